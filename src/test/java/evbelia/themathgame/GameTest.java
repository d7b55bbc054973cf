/*
 * Drives the Time Trial game screen and its QuestionGenerator under Robolectric, with a paused
 * main looper whose clock moves only through idle calls. Shared helpers reach the game the way a
 * player does: chooseGame is started with HomeTest's helpers, and its Time Trial click supplies
 * the game's intent. Other helpers read the question text to work out the right answer, click a
 * right or wrong option, and resume from the pause dialog. The tests then trace the countdown,
 * combo scoring and time bonuses, pausing and quitting, sounds, and the score merge at time-up,
 * plus the generator's ranges, operators, options and division.
 */
package evbelia.themathgame;

import static evbelia.themathgame.HomeTest.assertOpens;
import static evbelia.themathgame.HomeTest.nextStarted;
import static evbelia.themathgame.HomeTest.start;
import static evbelia.themathgame.HomeTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Ids of the four answer buttons in screen order; answer() clicks the first one that fits what
     * it is asked for.
     */
    static final int[] OPTIONS = {R.id.option1Btn, R.id.option2Btn, R.id.option3Btn, R.id.option4Btn};

    /** Questions are made inline, and frames take no time, so the clock moves only as a test says. */
    @Before
    public void runQuestionTasksInlineOnAnExactClock() {
        // Runs AsyncTask bodies on the calling thread, so a new question is in place as soon as
        // the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A zero frame delay keeps choreographer frames from advancing the clock, so timer values
        // depend only on the idle() calls.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due; this
     * is how tests move both the countdown and the game clock.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the game from chooseGame's Time Trial button; with countdown, runs it to the first question. */
    static ActivityController<gameTimeTrial> play(boolean countdown) {
        chooseGame menu = start(chooseGame.class);
        menu.findViewById(R.id.timeTrial).performClick();
        // nextStarted pops the intent chooseGame started, and building from it gives the game the
        // same intent a real tap would.
        ActivityController<gameTimeTrial> game = Robolectric.buildActivity(gameTimeTrial.class, nextStarted(menu)).setup();
        if (countdown) {
            // 2500 ms covers the three 500 ms countdown messages plus the final 1000 ms, as traced
            // in the first test.
            idle(2500);
        }
        return game;
    }

    /** The right answer to the question on screen, worked out from its text. */
    static int rightAnswer(gameTimeTrial game) {
        // Question text has the form "a op b = ?", so splitting on spaces puts the operands at 0
        // and 2 and the sign at 1; for "7 / 2 = ?" the answer is 3.
        String[] question = text(game, R.id.ques).split(" ");
        int a = Integer.parseInt(question[0]), b = Integer.parseInt(question[2]);
        switch (question[1]) {
            case "+": return a + b;
            case "-": return a - b;
            case "x": return a * b;
            // Floors a negative quotient at 0, matching applyOperator's division.
            case "/": return Math.max(a / b, 0);
        }
        throw new AssertionError(question[1]);
    }

    static void answer(gameTimeTrial game, boolean right) {
        int expected = rightAnswer(game);
        for (int id : OPTIONS) {
            TextView option = game.findViewById(id);
            // Picks the first option whose match with the expected value equals right, so
            // right=false takes the first wrong option; every option must parse as an integer.
            if ((Integer.parseInt(option.getText().toString()) == expected) == right) {
                option.performClick();
                // Idling lets the click's posted work run, so the next question and the updated
                // score are on screen when answer() returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no option fits, for example when asking for a right answer that none
        // of the options holds.
        fail("no such option for " + text(game, R.id.ques));
    }

    static String timer(gameTimeTrial game) {
        return text(game, R.id.timerText);
    }

    static void resumeFrom(Dialog paused, gameTimeTrial game) {
        // Checks that this is the pause dialog and that it shows the current score before
        // resuming, so a wrong dialog fails here rather than at the click.
        assertEquals(game.getString(R.string.paused), ((TextView) paused.findViewById(R.id.dialogHeader)).getText().toString());
        assertEquals("Your score: " + game.score, ((TextView) paused.findViewById(R.id.yourScore)).getText().toString());
        paused.findViewById(R.id.resumeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countdownThenFirstQuestionWithFourOptionsAndA31SecondClock() {
        gameTimeTrial game = play(false).get();
        assertFalse(game.findViewById(R.id.ques).isShown());
        // Each message appears after another 500 ms; after 1500 ms "Go..!" is up, and 1000 ms more
        // hides the counter and shows the question.
        for (String message : new String[]{"On Your marks !", "Get Set...", "Go..!"}) {
            idle(500);
            assertEquals(message, text(game, R.id.launchCounter));
        }
        idle(1000);
        assertEquals(View.GONE, game.findViewById(R.id.launchCounter).getVisibility());
        // Both operands of the first question lie in 1 to 10, the range for zero right answers.
        assertTrue(text(game, R.id.ques), text(game, R.id.ques).matches("([1-9]|10) [-+/x] ([1-9]|10) = \\?"));
        List<String> options = new ArrayList<>();
        for (int id : OPTIONS) {
            assertTrue(game.findViewById(id).isShown());
            options.add(text(game, id));
        }
        assertTrue(options.contains(String.valueOf(rightAnswer(game))));
        // The clock starts at 31 and has not yet ticked when the first question appears.
        assertEquals("31", timer(game));
    }

    @Test
    public void rightAnswersRaiseTheComboToFiveAndAddTimeAndAWrongOneResetsIt() {
        gameTimeTrial game = play(true).get();
        idle(1000);
        assertEquals("30", timer(game));
        // Running scores for six right answers in a row: the combo rises 1, 2, 3, 4, 5 and then
        // stays at 5, so the gains are 1, 2, 3, 4, 5, 5.
        int[] scores = {1, 3, 6, 10, 15, 20};
        for (int i = 0; i < scores.length; i++) {
            answer(game, true);
            assertEquals(String.valueOf(scores[i]), text(game, R.id.correct).trim());
            assertEquals("Combo x" + Math.min(i + 1, 5), text(game, R.id.multiplier));
            // One second has passed (30), and each right answer adds two: 32, 34, up to 42 after
            // the sixth.
            assertEquals(String.valueOf(32 + 2 * i), timer(game));
        }
        // A wrong answer keeps the score at 20, drops the combo to 0 and takes one second off,
        // from 42 to 41.
        answer(game, false);
        assertEquals("20", text(game, R.id.correct));
        assertEquals("Combo x0", text(game, R.id.multiplier));
        assertEquals("41", timer(game));
        answer(game, true);
        assertEquals("21", text(game, R.id.correct));

        // The option is disabled between the click and the next looper idle, and enabled again
        // after it.
        TextView option = game.findViewById(OPTIONS[0]);
        option.performClick();
        assertFalse(option.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(option.isEnabled());
    }

    @Test
    public void pauseLeavingAndBackStopTheClockUntilTheGameGoesOn() {
        ActivityController<gameTimeTrial> controller = play(true);
        gameTimeTrial game = controller.get();
        // A right answer lifts the clock from 31 to 33, and three seconds bring it to 30, a known
        // value to compare against after each stop.
        answer(game, true);
        idle(3000);
        assertEquals("30", timer(game));

        // Pausing hides the question, and five idle seconds must not move the clock.
        game.findViewById(R.id.pauseButton).performClick();
        assertFalse(game.findViewById(R.id.ques).isShown());
        idle(5000);
        resumeFrom(ShadowDialog.getLatestDialog(), game);
        assertTrue(game.findViewById(R.id.ques).isShown());
        assertEquals("30", timer(game));

        // Leaving and coming back shows the pause dialog on return, and the five seconds spent
        // away do not count.
        controller.pause().stop();
        idle(5000);
        controller.restart().start().resume();
        resumeFrom(ShadowDialog.getLatestDialog(), game);
        assertEquals("30", timer(game));

        // Pausing, then leaving and returning, puts a second pause dialog over the first; the
        // newer one is resumed first, and both must be dismissed.
        game.findViewById(R.id.pauseButton).performClick();
        Dialog paused = ShadowDialog.getLatestDialog();
        controller.pause().stop().restart().start().resume();
        resumeFrom(ShadowDialog.getLatestDialog(), game);
        resumeFrom(paused, game);

        // The quit dialog holds the clock while it is open; choosing to stay keeps 30, and one
        // more second shows 29, proving the clock runs again.
        game.onBackPressed();
        idle(5000);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        HomeTest.click(quit, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("30", timer(game));
        idle(1000);
        assertEquals("29", timer(game));

        game.onBackPressed();
        HomeTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertOpens(game, chooseGame.class);
        // After quitting, a full minute passes with no time-up screen started, so quitting stopped
        // the clock.
        idle(60000);
        assertNull(nextStarted(game));
    }

    @Test
    public void backOrLeavingDuringTheCountdownLetsItStartTheClockAndQuittingStopsIt() {
        gameTimeTrial game = play(false).get();
        // Quitting at time zero of the countdown: a minute later nothing has been started, so the
        // countdown never reaches the game clock.
        game.onBackPressed();
        HomeTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertOpens(game, chooseGame.class);
        idle(60000);
        assertNull(nextStarted(game));

        ActivityController<gameTimeTrial> controller = play(false);
        game = controller.get();
        // Half a second in, the first message is up; the test then presses back, stays, leaves and
        // returns, and resumes.
        idle(500);
        game.onBackPressed();
        HomeTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        controller.pause().stop().restart().start().resume();
        resumeFrom(ShadowDialog.getLatestDialog(), game);
        // 2000 ms more completes the 2500 ms countdown, so the clock is set to 31 and not yet
        // ticking.
        idle(2000);
        assertFalse(game.isFinishing());
        assertEquals("31", timer(game));
    }

    @Test
    public void soundsPlayOnlyWithSoundSwitchedOnInSettings() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records, in order, the shadow of every MediaPlayer the app creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        for (int sound : new int[]{R.raw.right_coin, R.raw.wrong, R.raw.high_score}) {
            // Each sound needs registered media info before the shadow player accepts its data
            // source; here each is 100 ms long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://evbelia.themathgame/" + sound),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        settings screen = start(settings.class);
        // Sound starts off, so one click turns it on.
        screen.findViewById(R.id.soundBtn).performClick();
        gameTimeTrial game = play(true).get();
        answer(game, true);
        answer(game, false);
        idle(60000);
        List<Integer> played = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            played.add(player.getSourceResId());
        }
        // A right answer, a wrong one, and time-up with a score above the empty store's best
        // create players for these three sounds, in this order.
        assertEquals(Arrays.asList(R.raw.right_coin, R.raw.wrong, R.raw.high_score), played);

        // A second click switches sound off; the same round then creates no new player, so the
        // count stays 3.
        start(settings.class).findViewById(R.id.soundBtn).performClick();
        game = play(true).get();
        answer(game, true);
        answer(game, false);
        idle(60000);
        assertEquals(3, players.size());
    }

    @Test
    public void timeUpMergesTheRoundIntoTheStoreAndOpensPostGame() {
        ScoreStore store = new ScoreStore(RuntimeEnvironment.getApplication()).open();
        // The stored row is 1, best 2, 100 questions, 70 right, 30 wrong, the same field order the
        // leaderboard stats read.
        store.saveScore(1, 2, 100, 70, 30);
        gameTimeTrial game = play(true).get();
        answer(game, true);
        answer(game, true);
        answer(game, false);
        idle(60000);
        // The round scored 1 + 2 = 3, so the merged best is max(2, 3) = 3; the other fields become
        // 100 + 4 questions, 70 + 2 right and 30 + 1 wrong.
        assertArrayEquals(new int[]{1, 3, 104, 72, 31}, store.readLatestScore());
        Intent results = assertOpens(game, postGame.class);
        assertEquals(4, results.getIntExtra("totalQuestions", -1));
        assertEquals(1, results.getIntExtra("wrongAnswer", -1));
        // "blah" carries the best that was stored before this round, 2.
        assertEquals(2, results.getIntExtra("blah", -1));
        assertEquals(3, results.getIntExtra("score", -1));

        game = play(true).get();
        answer(game, false);
        idle(60000);
        // A single wrong answer adds 2 questions and 1 wrong, and its score of 0 leaves the best
        // at 3, which the next round receives as "blah".
        assertArrayEquals(new int[]{1, 3, 106, 72, 32}, store.readLatestScore());
        assertEquals(3, nextStarted(game).getIntExtra("blah", -1));

        ScoreDbHelper helper = new ScoreDbHelper(game);
        // Upgrading the schema from version 1 to 2 keeps the stored row.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertArrayEquals(new int[]{1, 3, 106, 72, 32}, store.readLatestScore());
    }

    @Test
    public void operandRangesWidenWithRightAnswers() {
        QuestionGenerator generator = new QuestionGenerator();
        // Pairs with rightAnswers below: up to 10 right answers give 1..10, 11 gives 10..20, 45
        // gives 20..80, 100 gives 0..600, 101 gives 1..700, and a negative count gives 0..0.
        int[][] expected = {{1, 10}, {1, 10}, {10, 20}, {20, 80}, {0, 600}, {1, 700}, {0, 0}};
        int[] rightAnswers = {0, 10, 11, 45, 100, 101, -1};
        for (int i = 0; i < rightAnswers.length; i++) {
            assertArrayEquals(String.valueOf(rightAnswers[i]), expected[i], generator.getOperandRange(rightAnswers[i]));
        }
    }

    @Test
    public void operatorsAreThePlusMinusDivideAndTimesSigns() {
        QuestionGenerator generator = new QuestionGenerator();
        HashSet<String> drawn = new HashSet<>();
        // Collects the distinct signs over 400 draws; the set must be exactly these four.
        for (int i = 0; i < 400; i++) {
            drawn.add(generator.randomOperator());
        }
        assertEquals(new HashSet<>(Arrays.asList("+", "-", "/", "x")), drawn);
    }

    @Test
    public void everyOperatorGetsFourOptionsHoldingTheRightAnswer() {
        QuestionGenerator generator = new QuestionGenerator();
        for (String operator : new String[]{"+", "-", "/", "x"}) {
            for (int i = 0; i < 50; i++) {
                // Uses operands in 1..30, 50 pairs per operator, checking each time that the right
                // answer sits among the four options.
                int a = generator.randomInt(1, 30), b = generator.randomInt(1, 30);
                int right = generator.applyOperator(a, b, operator);
                int[] options = generator.generateOptions(a, b, operator, right);
                assertEquals(4, options.length);
                assertTrue(a + operator + b, Arrays.stream(options).anyMatch(option -> option == right));
            }
        }
    }

    @Test
    public void divisionTruncatesAndGivesZeroForANegativeQuotientOrAZeroDivisor() {
        QuestionGenerator generator = new QuestionGenerator();
        assertEquals(3, generator.applyOperator(7, 2, "/"));
        // -6 / 3 would be -2, which becomes 0; 5 / 0 gives 0 instead of throwing.
        assertEquals(0, generator.applyOperator(-6, 3, "/"));
        assertEquals(0, generator.applyOperator(5, 0, "/"));
        assertEquals(12, generator.applyOperator(3, 4, "x"));
        // Subtraction keeps negative results; only division floors at 0.
        assertEquals(-1, generator.applyOperator(3, 4, "-"));
    }

    @Test
    public void comboBonusAddsOnlyCombosOneToFive() {
        // Built with new rather than through Robolectric, because addComboBonus needs no
        // lifecycle.
        gameTimeTrial game = new gameTimeTrial();
        // 10 + 3 and 10 + 5 add the combo; 0 and 6 fall outside 1..5 and add nothing.
        assertEquals(13, game.addComboBonus(10, 3));
        assertEquals(15, game.addComboBonus(10, 5));
        assertEquals(10, game.addComboBonus(10, 0));
        assertEquals(10, game.addComboBonus(10, 6));
    }
}
