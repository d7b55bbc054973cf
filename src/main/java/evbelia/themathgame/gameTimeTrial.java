/*
 * Runs a timed arithmetic quiz. onCreate hides the game panel and starts a Handler-driven
 * countdown, which asks the first question and calls startGame to show the panel, start the clock
 * and wire the buttons. QuestionTask builds each question off the UI thread through
 * QuestionGenerator and writes it into the four option buttons; a tap copies that button's label
 * into selectedAnswer, and checkAnswer scores it, shifts the clock and asks the next question.
 * Pause, back, onPause, onStop and onRestart all stop or restart the single questionTimer from
 * remainingMillis. When time runs out, saveScores merges this game into ScoreStore and postGame
 * opens with the tallies.
 */
package evbelia.themathgame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.concurrent.atomic.AtomicInteger;

public class gameTimeTrial extends AppCompatActivity {

    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    /**
     * Supplies operand ranges, operators, answers and the four options; it is created once in
     * onCreate and used from QuestionTask's worker thread.
     */
    private QuestionGenerator generator;
    TextView timerText;
    TextView questionText;
    TextView correctText;
    TextView launchCounterText;
    TextView pauseButton;
    TextView multiplierText;
    String operator = null;
    /**
     * Set to 1 when the clock runs out or the player confirms quitting; from then on onBackPressed
     * skips the quit dialog.
     */
    int gameOver = 0;
    /**
     * selectedAnswer holds the tapped button's parsed label and is compared with correctAnswer;
     * QuestionTask resets these values and fills in the operands and the answer.
     */
    int selectedAnswer, firstOperand, secondOperand, correctAnswer = 0;
    private Typeface typeface;
    private long timeLimit;
    private CountDownTimer questionTimer;
    private ScoreStore scoreHelper;
    /**
     * Time left at the last onTick, so it can lag the real clock by up to the 1000 ms tick
     * interval.
     */
    private long remainingMillis = 0;
    private Banner banner;
    /**
     * answeredCount counts right answers and is passed to getOperandRange; wrongCount counts wrong
     * ones; totalQuestions counts every question requested, including one left unanswered at
     * time-out.
     */
    int answeredCount = 0;
    int wrongCount = 0;
    int totalQuestions = 0;
    /**
     * Current streak, capped at 5 in checkAnswer; it is both the number of points a right answer
     * adds and the colour index for multiplierText.
     */
    int combo = 0;
    /**
     * Filled in by saveScores with the best score stored before this game, then passed on to
     * postGame.
     */
    int bestScore = 0;
    /**
     * Index into the countdown messages, advanced after each Handler run; runs past the last
     * message throw an index error that is caught and ignored.
     */
    int countdownStep = 0;
    int score = 0;

    /**
     * Row read from ScoreStore: index 1 is the best score, 2 total questions, 3 right answers and
     * 4 wrong answers; index 0 is not read.
     */
    private int[] stats = new int[5];

    /**
     * Option values for the current question, replaced by the array QuestionGenerator returns;
     * entry i is shown on optionButtons[i].
     */
    private int[] options = new int[4];

    private Button[] optionButtons = new Button[4];

    String soundPrefsName = "SoundStatus";
    /**
     * 1 turns sound on; onCreate reads it from the SoundStatus preferences, and it defaults to 0
     * (off).
     */
    private int soundEnabled = 0;

    /**
     * Only a bonus of 1 to 5 adds points, equal to the bonus; any other value, such as 0 after a
     * wrong answer, returns preScore unchanged. E.g. score 10 with a streak of 3 gives 13.
     */
    public int addComboBonus(int preScore, int bonus) {
        int postScore = preScore;

        switch (bonus) {
            case 1:
                postScore = preScore + 1;
                break;
            case 2:
                postScore = preScore + 2;
                break;
            case 3:
                postScore = preScore + 3;
                break;
            case 4:
                postScore = preScore + 4;
                break;
            case 5:
                postScore = preScore + 5;
                break;
        }
        return postScore;
    }

    /**
     * The pause button takes the second value; the timer, question, score and multiplier views,
     * the four options and the ad banner all take the third.
     */
    public void setPanelVisibility(int screenSwitch, int pauseButtonVisibility, int score_question_optionsVisibility) {
        timerText.setVisibility(score_question_optionsVisibility);

        questionText.setVisibility(score_question_optionsVisibility);
        correctText.setVisibility(score_question_optionsVisibility);

        pauseButton.setVisibility(pauseButtonVisibility);
        multiplierText.setVisibility(score_question_optionsVisibility);
        for (int i = 0; i < 4; i++)
            optionButtons[i].setVisibility(score_question_optionsVisibility);
        banner.setVisibility(score_question_optionsVisibility);
    }

    /**
     * Each call cancels the previous timer and builds a new one. onTick keeps
     * remainingMillis up to date, and pause, resume and the answer bonus or penalty restart from
     * it. The text shows whole seconds, e.g. 14999 ms shows "14".
     */
    public void startTimer(long millis) {
        if (questionTimer != null)
            questionTimer.cancel();
        questionTimer = new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {
                timerText.setText("" + millisUntilFinished / 1000);
                remainingMillis = millisUntilFinished;
            }

            // Time is up: the panel is hidden, gameOver stops the quit dialog from showing, the
            // scores are saved and postGame opens.
            public void onFinish() {
                timerText.setText(" 0 ");
                setPanelVisibility(View.VISIBLE, View.GONE, View.GONE);
                gameOver = 1;
                Toast.makeText(gameTimeTrial.this, "*** Time's Up ! ***", Toast.LENGTH_LONG).show();
                // Must run before the extras are built, because it sets bestScore to the
                // previously stored best.
                saveScores();
                Intent intent = new Intent(gameTimeTrial.this, postGame.class);
                Bundle extras = new Bundle();
                extras.putInt("totalQuestions", totalQuestions);
                extras.putInt("wrongAnswer", wrongCount);
                // The key "blah" carries bestScore, the best from before this game, so postGame
                // has to read it under that key.
                extras.putInt("blah", bestScore);
                extras.putInt("score", score);
                intent.putExtras(extras);
                startActivity(intent);
                finish();
            }
        }.start();
    }

    /**
     * Sets the multiplier text colour for a streak of 0 to 5; any other value leaves the colour as
     * it was.
     */
    public void setMultiplierColor(int combo) {
        switch (combo) {
            case 0:
                multiplierText.setTextColor(Color.WHITE);
                break;
            case 1:
                multiplierText.setTextColor(Color.rgb(250, 255, 175));  //yellow
                break;
            case 2:
                multiplierText.setTextColor(Color.rgb(202, 232, 159));  //green
                break;
            case 3:
                multiplierText.setTextColor(Color.rgb(204, 255, 188));
                break;
            case 4:
                multiplierText.setTextColor(Color.rgb(175, 255, 205));  //green light
                break;
            case 5:
                multiplierText.setTextColor(Color.rgb(159, 232, 166));
                break;
        }
    }

    public void playSound(int i) { //i=1 on right answer i=2 on new high score i=3 on wrong answer
        // Plays only when the sound setting is 1; each call creates a new MediaPlayer, which
        // releases itself when its clip ends.
        if (soundEnabled == 1) {
            MediaPlayer mp = MediaPlayer.create(this, i == 3 ? R.raw.wrong : i == 2 ? R.raw.high_score : i == 1 ? R.raw.right_coin : 0);
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The ring stream's current level is passed to setVolume for both channels.
            int actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            mp.setVolume(actualVolume, actualVolume);
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        }
    }


    /**
     * totalQuestions is counted when a question is requested, not when it is answered. E.g. the
     * countdown asks 1, then 5 right and 2 wrong answers each ask another, so a time-out after
     * that reports 8.
     */
    public void nextQuestion() {
        firstOperand = 0;
        secondOperand = 0;
        totalQuestions++;
        // Runs on the thread-pool executor instead of AsyncTask's default serial one; the task
        // writes the shared question fields that the buttons and checkAnswer read.
        new QuestionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void startCountdown() {
        final Handler handler = new Handler();
        final TextView launchCounter = (TextView) findViewById(R.id.launchCounter);
        // getAndDecrement returns 3, 2, 1, 0 and then −1, so the runnable runs five times, 500 ms
        // apart. Messages 0–2 show on the first three runs, and runs four and five hit the caught
        // index error, so "Go..!" stays up for 1 s. Run five hides the label and starts play about
        // 2.5 s after onCreate.
        final AtomicInteger count = new AtomicInteger(3);
        final String[] messages = {"On Your marks !", "Get Set...", "Go..!"};

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the chain if the activity is closing, e.g. after quitting during the
                // countdown, so no question or timer starts on a finished screen.
                if (isFinishing())
                    return;
                try {
                    launchCounter.setText(messages[countdownStep]);
                } catch (ArrayIndexOutOfBoundsException e) {
                }

                if (count.getAndDecrement() >= 0) {
                    handler.postDelayed(this, 500);
                    countdownStep++;
                } else {
                    launchCounter.setVisibility(View.GONE);
                    // nextQuestion comes first, so the first question is already being built while
                    // startGame shows the panel and starts the clock.
                    nextQuestion();
                    startGame();
                }
            }
        }, 500);
    }


    /**
     * Builds one question in three steps: the buttons are disabled on the UI thread, the values
     * are generated on a worker thread, and then the question is shown and the buttons re-enabled
     * on the UI thread.
     */
    public class QuestionTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            Log.d("Simple", "InPre");
            firstOperand = 0;
            secondOperand = 0;
            correctAnswer = 0;
            // Keeping the options disabled until onPostExecute stops a tap from being checked
            // against a question that is still being replaced.
            for (int i = 0; i < 4; i++)
                optionButtons[i].setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d("Simple", "doInBack");
            //Generating question here
            firstOperand = generator.randomInt(generator.getOperandRange(answeredCount)[0], generator.getOperandRange(answeredCount)[1]);
            secondOperand = generator.randomInt(generator.getOperandRange(answeredCount)[0], generator.getOperandRange(answeredCount)[1]);
            operator = generator.randomOperator();
            selectedAnswer = 0;
            correctAnswer = generator.applyOperator(firstOperand, secondOperand, operator);
            // options is replaced by the generator's array, which onPostExecute reads at indexes 0
            // to 3.
            options = generator.generateOptions(firstOperand, secondOperand, operator, correctAnswer);
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            Log.d("Simple", "onPost");
            questionText.setTextSize(40.0f);
            // The question shows as, e.g., "7 + 5 = ?", using whatever symbol randomOperator
            // returned.
            questionText.setText(Integer.toString(firstOperand) + " " + operator + " " + Integer.toString(secondOperand) + " = ?");
            Log.d(">> gen1", Integer.toString(firstOperand) + " " + operator + " " + Integer.toString(secondOperand) + " = ?");
            for (int i = 0; i < 4; i++) {
                optionButtons[i].setText(String.valueOf(options[i]));
                optionButtons[i].setEnabled(true);
            }
        }

    }

    public void startGame() {
        timerText.setVisibility(View.VISIBLE);
        questionText.setVisibility(View.VISIBLE);
        correctText.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        multiplierText.setVisibility(View.VISIBLE);
        for (int i = 0; i < 4; i++)
            optionButtons[i].setVisibility(View.VISIBLE);

        // Shows the score so far, which is 0 when the countdown makes the first call.
        correctText.setText("   " + score);
        // The first clock runs for timeLimit, which onCreate sets to 31000 ms.
        startTimer(timeLimit);

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing cancels the clock, and remainingMillis keeps the last tick for
                // resumeGame to restart from.
                questionTimer.cancel();
                setPanelVisibility(View.GONE, View.GONE, View.GONE);

                final Dialog dialog = new Dialog(gameTimeTrial.this);

                // The dialog is not cancelable, so Resume is the only way out, and Resume restarts
                // the clock.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.popup_layout);
                dialog.setTitle("Game Paused");

                TextView dialogHeader = (TextView) dialog.findViewById(R.id.dialogHeader);
                TextView yourScore = (TextView) dialog.findViewById(R.id.yourScore);
                dialogHeader.setTypeface(typeface);
                yourScore.setTypeface(typeface);

                dialogHeader.setText(getString(R.string.paused));
                yourScore.setText(String.format(getString(R.string.yourScore), score));

                TextView resumeButton = (TextView) dialog.findViewById(R.id.resumeButton);
                resumeButton.setTypeface(typeface);
                resumeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        resumeGame();
                    }
                });
                dialog.show();
            }
        });

        optionButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is read back from the button's label, so the label must stay the
                // plain integer that onPostExecute wrote.
                selectedAnswer = Integer.parseInt(optionButtons[0].getText().toString());
                checkAnswer();
            }
        });

        optionButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAnswer = Integer.parseInt(optionButtons[1].getText().toString());
                checkAnswer();
            }
        });

        optionButtons[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAnswer = Integer.parseInt(optionButtons[2].getText().toString());
                checkAnswer();
            }
        });

        optionButtons[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAnswer = Integer.parseInt(optionButtons[3].getText().toString());
                checkAnswer();
            }
        });

    }

    /**
     * A right answer raises the streak by 1 up to 5, adds the streak to the score and adds 2 s; a
     * wrong one resets the streak, counts a miss and removes 1 s. Both then ask for the next
     * question. E.g. from 0, six right answers in a row give 1, 3, 6, 10, 15 and 20.
     */
    public void checkAnswer() {
        try {

            if (selectedAnswer == correctAnswer) {
                combo = Math.min(combo + 1, 5);
                setMultiplierColor(combo);
                multiplierText.setText(String.format(getString(R.string.combo), combo));
                playSound(1);
                score = addComboBonus(score, combo);
                answeredCount++;
                // The clock restarts from the last tick's value plus 2000 ms; startTimer cancels
                // the old timer first.
                startTimer(remainingMillis + 2000);
                nextQuestion();
            } else {
                combo = 0;
                multiplierText.setText(String.format(getString(R.string.combo), combo));
                wrongCount++;
                playSound(3);
                // With less than a second left at the last tick, this starts the timer with zero
                // or less.
                startTimer(remainingMillis - 1000);
                nextQuestion();
            }

        } catch (NumberFormatException e1) {
            Log.d("NumberFormatException", "Error");
        }

        // Runs on both branches, so the score label always shows the current total.
        correctText.setText("" + score);
    }

    /**
     * Folds this game into the stored totals: the best score becomes the higher of the stored best
     * and this score, and the question, right and wrong counts are added on. E.g. with a stored
     * best of 40 and a game of 55, 55 is written, the high-score sound plays and bestScore stays
     * 40 for postGame.
     */
    public int saveScores() {
        scoreHelper = new ScoreStore(this);
        scoreHelper.open();

        stats = scoreHelper.readLatestScore();
        int oldScore = stats[1];
        int old_total_questions = stats[2];
        int old_ques_answered = stats[3];
        int old_wrong_ans = stats[4];

        Log.d("Fetched Details: ", "" + oldScore + "," + old_total_questions + "," + old_ques_answered + "," + old_wrong_ans);

        int updatedScore = oldScore;
        bestScore = oldScore;
        if (oldScore < score) {
            updatedScore = score;
            playSound(2);
        }

        Log.d("fetchAndUpdateScores", "Updating Scores");

        old_total_questions = old_total_questions + totalQuestions;
        old_ques_answered = old_ques_answered + answeredCount;
        old_wrong_ans = old_wrong_ans + wrongCount;
        // The old stored contents are cleared before the merged row is saved.
        scoreHelper.clearScores();

        Log.d("Updated Details: ", "" + updatedScore + "," + old_total_questions + "," + old_ques_answered + "," + old_wrong_ans);

        scoreHelper.saveScore(1, updatedScore, old_total_questions, old_ques_answered, old_wrong_ans);

        return updatedScore;
    }

    @Override
    public void onBackPressed() {
        // While play is on, the clock stops and a quit dialog opens; after game over, back goes
        // straight to chooseGame.
        if (gameOver != 1) {
            try {
                questionTimer.cancel();
            } catch (NullPointerException e) {
                Log.d("Exception", "Countdown Timer exception caught");
            }
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.quit))
                    .setMessage(getString(R.string.quitconfirm))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Set before leaving, so any later back press skips the quit dialog.
                            gameOver = 1;
                            Intent intent = new Intent(gameTimeTrial.this, chooseGame.class);
                            startActivity(intent);
                            finish();
                            try {
                                questionTimer.cancel();
                            } catch (NullPointerException e) {
                                Log.d("Exception", "Countdown Timer exception caught");
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "No" restores the game panel and restarts the clock from the last
                            // tick, as Resume does.
                            resumeGame();
                        }
                    })
                    .show();
        } else {
            startActivity(new Intent(this, chooseGame.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.setScreenName("Play Game: Time Trial");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        StartAppSDK.init(this, getString(R.string.startApp_AppID), false);
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_game_time_trial);

        SharedPreferences soundSettings = getSharedPreferences(soundPrefsName, Context.MODE_PRIVATE);
        soundEnabled = soundSettings.getInt("soundStatus", 0);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/Strawberry Muffins Demo.ttf");

        this.generator = new QuestionGenerator();
        answeredCount = 0;
        // 31000 ms is the starting clock that startGame uses.
        timeLimit = 31000;
        score = 0;

        timerText = (TextView) findViewById(R.id.timerText);
        questionText = (TextView) findViewById(R.id.ques);
        launchCounterText = (TextView) findViewById(R.id.launchCounter);
        correctText = (TextView) findViewById(R.id.correct);
        pauseButton = (TextView) findViewById(R.id.pauseButton);
        multiplierText = (TextView) findViewById(R.id.multiplier);
        optionButtons[0] = (Button) findViewById(R.id.option1Btn);
        optionButtons[1] = (Button) findViewById(R.id.option2Btn);
        optionButtons[2] = (Button) findViewById(R.id.option3Btn);
        optionButtons[3] = (Button) findViewById(R.id.option4Btn);
        banner = (Banner) findViewById(R.id.startAppBanner);

        timerText.setTypeface(typeface);
        questionText.setTypeface(typeface);
        correctText.setTypeface(typeface);
        launchCounterText.setTypeface(typeface);
        pauseButton.setTypeface(typeface);
        multiplierText.setTypeface(typeface);
        for (int i = 0; i < 4; i++)
            optionButtons[i].setTypeface(typeface);

        // The panel stays hidden until the countdown's last run calls startGame.
        setPanelVisibility(View.GONE, View.GONE, View.GONE);
        startCountdown();

    }

    @Override
    protected void onPause() {

        // Leaving the screen stops the clock, while remainingMillis keeps the last tick for
        // resumeGame.
        try {
            questionTimer.cancel();
        } catch (NullPointerException e) {
            Log.d("Exception", "Countdown Timer exception caught");
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        try {
            questionTimer.cancel();
        } catch (NullPointerException e) {
            Log.d("Exception", "Countdown Timer exception caught");
        }
        super.onStop();
    }

    /**
     * Shows the panel and the pause button again and continues the clock from the last tick.
     */
    public void resumeGame() {
        // During the countdown there is no clock to resume yet; the countdown starts it.
        if (questionTimer == null)
            return;
        setPanelVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        startTimer(remainingMillis);
    }

    @Override
    public void onRestart() {
        // When the screen comes back from the stopped state, a paused dialog opens; its Resume
        // continues the clock that onStop cancelled.
        final Dialog dialog = new Dialog(gameTimeTrial.this);

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_layout);
        dialog.setTitle("Game Paused");

        TextView dialogHeader = (TextView) dialog.findViewById(R.id.dialogHeader);
        TextView yourScore = (TextView) dialog.findViewById(R.id.yourScore);
        dialogHeader.setTypeface(typeface);
        yourScore.setTypeface(typeface);

        dialogHeader.setText(getString(R.string.paused));
        yourScore.setText(String.format(getString(R.string.yourScore), score));

        TextView resumeButton = (TextView) dialog.findViewById(R.id.resumeButton);
        resumeButton.setTypeface(typeface);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resumeGame();
            }
        });
        dialog.show();

        super.onRestart();
    }

}
