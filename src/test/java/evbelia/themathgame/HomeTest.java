/*
 * Tests the home screen and the menu screens it opens, and supplies the static helpers that the
 * game and post-game tests import. The helpers build an activity through Robolectric's full setup,
 * pop the next intent an activity started, and assert that a screen was opened and its caller
 * finished. They also read TextView text and click dialog buttons, idling afterwards. The tests
 * follow each button's intent, the share and rate intents, the double back press, the help and
 * about links, the sound switch's stored state, and the progress reset.
 */
package evbelia.themathgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static final String PACKAGE = "evbelia.themathgame";
    /**
     * The web store page for this package; the share message and the rate fallback both use it.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=" + PACKAGE;

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so views are laid out and
        // shown before the test touches them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static LaunchActivity home() {
        Context app = RuntimeEnvironment.getApplication();
        // Opens home with the launcher intent that the package manager resolves, the way a
        // launcher tap would.
        return start(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(PACKAGE));
    }

    static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns from the shadow's queue; null means nothing more
        // was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Asserts that from started the screen to and is finishing; returns the intent that started it. */
    static Intent assertOpens(Activity from, Class<?> to) {
        Intent next = nextStarted(from);
        assertEquals(to.getName(), next.getComponent().getClassName());
        // Opening a screen without finishing the one that opened it fails here.
        assertTrue(from.isFinishing());
        return next;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertLinked(TextView view) {
        // LinkMovementMethod makes the URL spans respond to taps.
        assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
        Spanned shown = (Spanned) view.getText();
        // No '<' in the shown text means the HTML markup was parsed rather than shown raw.
        assertFalse(shown.toString(), shown.toString().contains("<"));
        // Only the first URL span is checked against the expected host.
        assertTrue(shown.getSpans(0, shown.length(), URLSpan.class)[0].getURL().contains("app.example"));
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so the button's handler, and anything it posts, run before the caller checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeButtonsOpenTheirScreensAndFinishHome() {
        int[] buttons = {R.id.play, R.id.score, R.id.settings, R.id.help, R.id.aboutButton};
        Class<?>[] targets = {chooseGame.class, HighScoreLeaderboard.class, settings.class, help.class, about.class};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh home is built each time, since every click finishes it.
            LaunchActivity home = home();
            home.findViewById(buttons[i]).performClick();
            Intent next = assertOpens(home, targets[i]);
            if (buttons[i] == R.id.score) {
                // Only the score button adds an extra, marking home as the leaderboard's origin so
                // that back returns there.
                assertEquals("homePage", next.getStringExtra("fromWhere"));
            }
        }
    }

    @Test
    public void shareAppSendsMessageWithStoreLink() {
        LaunchActivity home = home();
        home.findViewById(R.id.share_App).performClick();
        Intent share = nextStarted(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The message resource, one space, then the store page.
        assertEquals(home.getString(R.string.share_msg) + " " + STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAppOpensMarketOrElseTheWebStorePage() {
        Uri market = Uri.parse("market://details?id=" + PACKAGE);
        LaunchActivity home = home();
        // With checkActivities on, starting an intent that no activity resolves throws, which is
        // what drives the fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new android.content.pm.ActivityInfo();
        handler.activityInfo.packageName = "store";
        handler.activityInfo.name = "store.Web";
        // At first only the web page resolves, so the market intent fails and the click falls back
        // to the web page.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), handler);
        home.findViewById(R.id.rate_App).performClick();
        assertEquals(Uri.parse(STORE_PAGE), nextStarted(home).getData());

        // Once the market URI resolves too, the click uses it; the final null shows that each
        // click started exactly one intent.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), handler);
        home.findViewById(R.id.rate_App).performClick();
        assertEquals(market, nextStarted(home).getData());
        assertNull(nextStarted(home));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        LaunchActivity home = home();
        // The first press only shows the back-again toast.
        home.onBackPressed();
        assertEquals(home.getString(R.string.back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Exactly 2000 ms later the window has passed, so this press counts as a new first press.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        // 1999 ms after that press falls inside the window and finishes home.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void chooseGameShowsTipAndOpensTimeTrial() {
        LaunchActivity home = home();
        home.findViewById(R.id.play).performClick();
        chooseGame menu = start(chooseGame.class, nextStarted(home));
        String tip = text(menu, R.id.startGameTip);
        // Only the start of the tip is checked.
        assertTrue(tip, tip.startsWith("Time Trial: answer"));
        menu.findViewById(R.id.timeTrial).performClick();
        assertOpens(menu, gameTimeTrial.class);
    }

    @Test
    public void backFromEachMenuScreenGoesHome() {
        // Back on each of these screens returns home and finishes the screen.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(chooseGame.class, help.class, about.class, settings.class)) {
            Activity activity = start(screen);
            activity.onBackPressed();
            assertOpens(activity, LaunchActivity.class);
        }
    }

    @Test
    public void helpRendersItsHtmlWithTappableLinks() {
        LaunchActivity home = home();
        home.findViewById(R.id.help).performClick();
        help screen = start(help.class, nextStarted(home));
        assertLinked(screen.findViewById(R.id.help_topic));
    }

    @Test
    public void aboutShowsVersionLinksAndMailsThroughAChooser() {
        LaunchActivity home = home();
        home.findViewById(R.id.aboutButton).performClick();
        about screen = start(about.class, nextStarted(home));
        assertEquals("Version 1.0", text(screen, R.id.versionCode));
        for (int id : new int[]{R.id.blogurl, R.id.twitter, R.id.emailId, R.id.website, R.id.privacyPolicy}) {
            assertLinked(screen.findViewById(id));
        }
        // Tapping the address opens a chooser, titled from the mail_choose_client string, that
        // wraps a send intent.
        screen.findViewById(R.id.emailId).performClick();
        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(screen.getString(R.string.mail_choose_client), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // The recipient is the single address from the email string resource.
        assertArrayEquals(new String[]{screen.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(screen.getString(R.string.mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void soundSwitchStoresItsStateAndShowsIt() {
        LaunchActivity home = home();
        home.findViewById(R.id.settings).performClick();
        Intent open = nextStarted(home);
        // open is kept so that a second screen can be built from the same intent below.
        settings screen = start(settings.class, open);
        TextView sound = screen.findViewById(R.id.soundBtn);
        // Sound starts off when nothing is stored.
        assertEquals(screen.getString(R.string.soundOff), sound.getText().toString());
        sound.performClick();
        // The switch writes 1 for on and 0 for off under soundStatus in the SoundStatus
        // preferences.
        assertEquals(1, screen.getSharedPreferences("SoundStatus", Context.MODE_PRIVATE).getInt("soundStatus", -1));
        assertEquals(screen.getString(R.string.soundOn), sound.getText().toString());
        assertEquals(R.drawable.sound_on_blank, shadowOf(sound.getBackground()).getCreatedFromResId());
        // A new settings screen reads the stored state and shows on.
        assertEquals(screen.getString(R.string.soundOn), text(start(settings.class, open), R.id.soundBtn));
        sound.performClick();
        assertEquals(0, screen.getSharedPreferences("SoundStatus", Context.MODE_PRIVATE).getInt("soundStatus", -1));
        assertEquals(screen.getString(R.string.soundOff), sound.getText().toString());
        assertEquals(R.drawable.sound_off_blank, shadowOf(sound.getBackground()).getCreatedFromResId());
    }

    @Test
    public void resetProgressAsksFirstAndYesLeavesOneZeroedRow() {
        ScoreStore store = new ScoreStore(RuntimeEnvironment.getApplication()).open();
        // Row 1 with best 50, 9 questions, 7 right, 2 wrong.
        store.saveScore(1, 50, 9, 7, 2);
        settings screen = start(settings.class);

        screen.findViewById(R.id.resetProgress).performClick();
        // Answering no leaves the row untouched.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertArrayEquals(new int[]{1, 50, 9, 7, 2}, store.readLatestScore());

        screen.findViewById(R.id.resetProgress).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.resetSuccess), ShadowToast.getTextOfLatestToast());
        // Answering yes leaves exactly one row in ScoreTable, with id 1 and every count 0.
        android.database.Cursor rows = new ScoreDbHelper(screen).getReadableDatabase().rawQuery("SELECT * FROM ScoreTable", null);
        assertEquals(1, rows.getCount());
        assertArrayEquals(new int[]{1, 0, 0, 0, 0}, store.readLatestScore());
    }
}
