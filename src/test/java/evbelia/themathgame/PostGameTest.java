/*
 * Tests postGame, the results screen that ends a round, and the HighScoreLeaderboard screen that
 * both it and home lead to. results() opens postGame with a fixed round of 12 questions, 3 wrong
 * and score 14, against a given earlier best. network() sets the active network, and install()
 * sets which sharing apps resolve. The tests follow the high-score dialog, the share intents, the
 * play-again, leaderboard and back routes, the rewarded bonus and how updateScores merges it into
 * the store. On the leaderboard they check the lifetime stats, the back route and the score sent
 * after sign-in.
 */
package evbelia.themathgame;

import static evbelia.themathgame.HomeTest.assertOpens;
import static evbelia.themathgame.HomeTest.home;
import static evbelia.themathgame.HomeTest.nextStarted;
import static evbelia.themathgame.HomeTest.start;
import static evbelia.themathgame.HomeTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostGameTest {

    /**
     * The text every share intent must carry, with the score 14 from results() inside a fixed
     * message.
     */
    static final String SHARED = "I scored 14 in The Math Game. Can You ? #TheMathGame \n"
            + "Download The Math Game today ! #Android #Games http://app.example/download";

    static ScoreStore store() {
        return new ScoreStore(RuntimeEnvironment.getApplication()).open();
    }

    /** postGame as a finished round opens it: 12 questions, 3 wrong, score 14 against the best before. */
    static postGame results(int bestBefore) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), postGame.class);
        intent.putExtra("totalQuestions", 12);
        intent.putExtra("wrongAnswer", 3);
        // "blah" is the best before this round, and postGame compares the score 14 against it.
        intent.putExtra("blah", bestBefore);
        intent.putExtra("score", 14);
        return start(postGame.class, intent);
    }

    /** Sets the active network: a ConnectivityManager type, or -1 for none. */
    static void network(int type) {
        // -1 clears the active network; any other type becomes a connected network of that type.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void install(String packageName) {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        // Registers a launcher activity for the package, so queries for that package's launcher
        // intent find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    static void assertShares(Intent share, String packageName) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Null for the generic share, or else the package the share is aimed at.
        assertEquals(packageName, share.getPackage());
        assertEquals(SHARED, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    static boolean rewardShown(postGame screen) {
        // Both the reward button and its text must be shown.
        return screen.findViewById(R.id.rewardPointButton).isShown() && screen.findViewById(R.id.rewardPointText).isShown();
    }

    static HighScoreLeaderboard leaderboardFromRound() {
        // An earlier best of 20 beats the score 14, so no high-score dialog opens.
        postGame screen = results(20);
        screen.findViewById(R.id.viewHighScoreTrial).performClick();
        return start(HighScoreLeaderboard.class, nextStarted(screen));
    }

    static HighScoreLeaderboard leaderboardFromHome() {
        LaunchActivity home = home();
        home.findViewById(R.id.score).performClick();
        return start(HighScoreLeaderboard.class, nextStarted(home));
    }

    @Test
    public void roundResultsShowAndOnlyABetterScoreOpensTheHighScoreDialog() {
        // The score equals the earlier best, so there is no dialog and no toast.
        postGame screen = results(14);
        assertEquals("12", text(screen, R.id.totalQuestionsPostGame));
        assertEquals("3", text(screen, R.id.totalWrongPostGame));
        assertEquals("14", text(screen, R.id.totalScorePostGame));
        assertEquals("14", text(screen, R.id.postGameScore));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());

        // 14 beats 13, so the dialog shows the new best and the returnToGame string appears as a
        // toast.
        results(13);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("14", ((TextView) dialog.findViewById(R.id.userHighScore)).getText().toString());
        assertEquals(screen.getString(R.string.returnToGame), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogSharesToTwitterAndFacebookOnlyWhenInstalled() {
        // An earlier best of 0 makes sure the dialog opens.
        postGame screen = results(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.twitterShare).performClick();
        assertEquals("Failed to Tweet :(", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.facebookShare).performClick();
        assertEquals("Failed to Post :(", ShadowToast.getTextOfLatestToast());
        // Neither app resolves yet, so both taps only toast and start nothing.
        assertNull(nextStarted(screen));

        install("com.twitter.android");
        install("com.facebook.katana");
        dialog.findViewById(R.id.twitterShare).performClick();
        assertShares(nextStarted(screen), "com.twitter.android");
        dialog.findViewById(R.id.facebookShare).performClick();
        assertShares(nextStarted(screen), "com.facebook.katana");
    }

    @Test
    public void shareScorePlayAgainViewHighScoreAndBack() {
        postGame screen = results(20);
        screen.findViewById(R.id.shareScoreBtn).performClick();
        assertShares(nextStarted(screen), null);

        screen.findViewById(R.id.playAgainBtn).performClick();
        assertOpens(screen, gameTimeTrial.class);

        screen = results(20);
        screen.findViewById(R.id.viewHighScoreTrial).performClick();
        Intent leaderboard = assertOpens(screen, HighScoreLeaderboard.class);
        // "afterGame" marks the round as the origin, and the score extra carries 14.
        assertEquals("afterGame", leaderboard.getStringExtra("fromWhere"));
        assertEquals(14, leaderboard.getIntExtra("score", -1));

        screen = results(20);
        screen.onBackPressed();
        // Back from the results screen returns to chooseGame.
        assertOpens(screen, chooseGame.class);
    }

    @Test
    public void rewardControlsShowUnlessTheNetworkIsNotWifi() {
        // Mobile data hides the reward button; Wi-Fi, and no network at all, both leave it shown.
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(View.GONE, results(20).findViewById(R.id.rewardPointButton).getVisibility());
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(rewardShown(results(20)));
        network(-1);
        assertTrue(rewardShown(results(20)));
    }

    @Test
    public void watchedVideoAddsABonusAndStoresTheLargerBestInGold() {
        store().saveScore(1, 20, 50, 40, 10);
        network(ConnectivityManager.TYPE_WIFI);
        postGame screen = results(20);
        // The reward controls hide at once, and the bonus lands when the looper idles.
        screen.findViewById(R.id.rewardPointButton).performClick();
        assertFalse(rewardShown(screen));
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = screen.findViewById(R.id.postGameScore);
        int best = Integer.parseInt(shown.getText().toString());
        // The shown best is 14 plus a bonus between 10 and 40; for example 14 + 25 = 39, which
        // beats the stored 20.
        assertTrue(String.valueOf(best), best >= 14 + 10 && best <= 14 + 40);
        // rgb(255, 215, 0) is the gold the new best is shown in.
        assertEquals(Color.rgb(255, 215, 0), shown.getCurrentTextColor());
        // Only the best field changes; the question counts stay 50, 40, 10.
        assertArrayEquals(new int[]{1, best, 50, 40, 10}, store().readLatestScore());
    }

    @Test
    public void tapWithNoAdLoadedSaysSoAndHidesTheReward() {
        store().saveScore(1, 20, 50, 40, 10);
        network(-1);
        postGame screen = results(20);
        screen.findViewById(R.id.rewardPointButton).performClick();
        // With no network the tap toasts adNotLoaded, hides the reward, and leaves both the screen
        // and the store as they were.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.adNotLoaded), ShadowToast.getTextOfLatestToast());
        assertFalse(rewardShown(screen));
        assertEquals("14", text(screen, R.id.postGameScore));
        assertArrayEquals(new int[]{1, 20, 50, 40, 10}, store().readLatestScore());
    }

    @Test
    public void updateScoresKeepsTheLargerOfStoredBestAndScorePlusBonus() {
        postGame screen = results(20);
        // The bonus is set directly so the merge is exact: 14 + 30 = 44.
        screen.bonus = 30;
        // Each row gives the stored best, then the value kept: 20 and 44 both give 44, and 500
        // stays 500.
        int[][] storedThenKept = {{20, 44}, {44, 44}, {500, 500}};
        for (int[] row : storedThenKept) {
            ScoreStore store = store();
            // Clearing first leaves a single row, so readLatestScore sees the row just saved.
            store.clearScores();
            store.saveScore(1, row[0], 9, 7, 2);
            assertEquals(row[1], screen.updateScores());
            assertArrayEquals(new int[]{1, row[1], 9, 7, 2}, store().readLatestScore());
        }
    }

    @Test
    public void lifetimeStatsShowStoredTotalsAndTheRoundedRightPercentage() {
        HighScoreLeaderboard screen = leaderboardFromHome();
        int[] values = {R.id.userHighScore, R.id.LifetimeTotalQuestions, R.id.LifetimeTotalCorrect, R.id.LifetimeTotalWrong, R.id.LifetimeTotalCorrectPercentage};
        // An empty store shows zeros and 0% rather than failing on zero questions.
        String[] empty = {"0", "0", "0", "0", "0%"};
        for (int i = 0; i < values.length; i++) {
            assertEquals(empty[i], text(screen, values[i]));
        }
        store().saveScore(1, 50, 9, 7, 2);
        screen = leaderboardFromHome();
        // 7 right out of 9 is 77.8%, shown rounded as 78%.
        String[] stored = {"50", "9", "7", "2", "78%"};
        for (int i = 0; i < values.length; i++) {
            assertEquals(stored[i], text(screen, values[i]));
        }
    }

    @Test
    public void leaderboardBackGoesWhereItWasOpenedFrom() {
        HighScoreLeaderboard screen = leaderboardFromHome();
        screen.onBackPressed();
        assertOpens(screen, LaunchActivity.class);
        screen = leaderboardFromRound();
        screen.onBackPressed();
        // When opened after a round, back leads to chooseGame instead of home.
        assertOpens(screen, chooseGame.class);
    }

    static void assertSignedIn(HighScoreLeaderboard screen, boolean signedIn) {
        // Signed out shows only the sign-in button; signed in shows sign-out and the ranking
        // button.
        assertEquals(!signedIn, screen.findViewById(R.id.sign_in_button).isShown());
        assertEquals(signedIn, screen.findViewById(R.id.sign_out_button).isShown());
        assertEquals(signedIn, screen.findViewById(R.id.viewRankingbutton).isShown());
    }

    /** Signs in, opens the ranking and signs out; returns the score that the ranking carried. */
    static long signInAndViewRanking(HighScoreLeaderboard screen) {
        assertSignedIn(screen, false);
        screen.findViewById(R.id.sign_in_button).performClick();
        assertSignedIn(screen, true);
        screen.findViewById(R.id.viewRankingbutton).performClick();
        ShadowActivity.IntentForResult ranking = shadowOf(screen).getNextStartedActivityForResult();
        // The ranking is started for a result with request code 2 and the leaderboard id from the
        // math_leaderboard string.
        assertEquals(2, ranking.requestCode);
        assertEquals(screen.getString(R.string.math_leaderboard), ranking.intent.getStringExtra("leaderboardId"));
        screen.findViewById(R.id.sign_out_button).performClick();
        assertSignedIn(screen, false);
        // Read after sign-out, from the intent that was captured while signed in.
        return ranking.intent.getLongExtra("score", -1);
    }

    @Test
    public void signingInSubmitsTheRoundsScoreOrTheStoredBest() {
        store().saveScore(1, 50, 9, 7, 2);
        // From a round, the round's score of 14 is sent even though the store holds 50; from home,
        // the stored best of 50 is sent.
        assertEquals(14, signInAndViewRanking(leaderboardFromRound()));
        assertEquals(50, signInAndViewRanking(leaderboardFromHome()));
    }
}
