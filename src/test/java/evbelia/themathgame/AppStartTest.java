/*
 * Smoke tests that the app's entry point and every other screen start under Robolectric. The first
 * test resolves the package's launcher intent, checks that it names LaunchActivity, and checks
 * that the built home screen shows all seven buttons and has an action bar. The second builds each
 * remaining activity through setup(), using the extras its callers put on the intent, and checks
 * that its window is on screen.
 */
package evbelia.themathgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentStartsHomeScreenWithItsButtons() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("evbelia.themathgame");
        // Fails if the launcher entry resolved from the package points at any class other than
        // LaunchActivity.
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        AppCompatActivity home = (AppCompatActivity) Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.play, R.id.score, R.id.settings, R.id.help, R.id.aboutButton, R.id.share_App, R.id.rate_App}) {
            assertTrue(home.findViewById(id).isShown());
        }
        assertNotNull(home.getSupportActionBar());
    }

    @Test
    public void everyOtherScreenOpensWithTheExtrasItsCallersSend() {
        Bundle round = new Bundle();
        round.putInt("totalQuestions", 5);
        round.putInt("wrongAnswer", 1);
        round.putInt("blah", 10);
        round.putInt("score", 4);
        Bundle fromHome = new Bundle();
        fromHome.putString("fromWhere", "homePage");
        // Each row pairs an activity class with the extras bundle to send, or null for none;
        // postGame gets a finished round (5 questions, 1 wrong, score 4), and the leaderboard is
        // told it came from the home page.
        Object[][] screens = {
                {chooseGame.class, null}, {help.class, null}, {about.class, null}, {settings.class, null},
                {gameTimeTrial.class, null}, {postGame.class, round}, {HighScoreLeaderboard.class, fromHome}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            if (screen[1] != null) {
                intent.putExtras((Bundle) screen[1]);
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // The class's simple name is the failure message, so a failing row names its screen.
            assertTrue(type.getSimpleName(), activity.getWindow().getDecorView().isShown());
        }
    }
}
