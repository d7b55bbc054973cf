/*
 * Shows the player's lifetime statistics and high score, and connects to Google Play Games to post
 * a score to the math leaderboard and open its ranking view. onCreate sets up analytics and ads,
 * reads fromWhere and score from the launching intent, styles and wires the views, then fills them
 * from the last saved row via ScoreStore. The sign-in callbacks inherited from the base activity
 * switch between the sign-in, sign-out and ranking buttons. On success they submit either the
 * just-played score or the stored high score. fromWhere also decides where Back leads.
 */
package evbelia.themathgame;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.text.DecimalFormat;

public class HighScoreLeaderboard extends BaseGameActivity {

    private ScoreStore scoreStore;
    /**
     * score is the value handed in by the caller; the other four hold the last saved lifetime
     * figures and stay 0 when no saved row is accepted.
     */
    private int score,highScore,totalQuestions,totalCorrect,totalWrong;
    private Typeface typeface;
    private String fromWhere;
    TextView signInText,signOutText;
    private double correctPercentage;
    TextView lifetimeQuestionsLabel,lifetimeWrongLabel,lifetimeCorrectLabel,lifetimeCorrectPercentageLabel,userHighScoreLabel;
    TextView lifetimeQuestionsValue,lifetimeWrongValue,lifetimeCorrectValue,lifetimeCorrectPercentageValue,lifetimeReport,userHighScoreValue;
    private Button viewRankingButton;
    public static Tracker tracker;
    public static GoogleAnalytics analytics;

    @Override
    public void onSignInFailed() {
        // Signed-out layout: only the sign-in button shows, and the ranking button is hidden.
        findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        findViewById(R.id.sign_out_button).setVisibility(View.GONE);
        findViewById(R.id.viewRankingbutton).setVisibility(View.GONE);
    }

    @Override
    public void onSignInSucceeded() {
        findViewById(R.id.sign_in_button).setVisibility(View.GONE);
        findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
        findViewById(R.id.viewRankingbutton).setVisibility(View.VISIBLE);

        // After a game the freshly played score is posted; from any other entry, such as the home
        // page which sends no score, the stored high score is posted instead.
        if(fromWhere.equals("afterGame")) {
            Games.Leaderboards.submitScore(getApiClient(), getString(R.string.math_leaderboard), score);
        }
        else
        {
            Games.Leaderboards.submitScore(getApiClient(), getString(R.string.math_leaderboard), highScore);
        }

         // The listener is attached only after a successful sign-in, because the leaderboard
         // intent is built from the connected API client; 2 is the request code reported back to
         // onActivityResult.
         viewRankingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),
                        getString(R.string.math_leaderboard)), 2);
            }
        });
    }


    /**
     * Opens the score database and copies the last saved row into the fields, deriving the rounded
     * correct percentage from them.
     */
    public void loadSavedScores()
    {
        scoreStore = new ScoreStore(this);
        scoreStore.open();
        int[] latestScores = scoreStore.readLatestScore();

        // The row is used only if its id, high score, total questions and total correct are all
        // nonzero; otherwise the fields keep the zeros set in onCreate. Requiring totalQuestions
        // to be nonzero also keeps the division below away from zero.
        if ((latestScores[0] != 0) && (latestScores[1] != 0) && (latestScores[2] != 0) && (latestScores[3] != 0)) {
            Log.d("fetchAndUpdateScores", "Saved Scores found");
            highScore = latestScores[1];
            totalQuestions = latestScores[2];
            totalCorrect = latestScores[3];
            totalWrong = latestScores[4];
            // Rounded to a whole percent: 7 correct of 9 gives 700 / 9 = 77.78, which Math.round
            // turns into 78, later shown as 78%.
            correctPercentage = Math.round((float) totalCorrect * 100 / totalQuestions);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back goes to the screen this one was opened from: the launcher for homePage, the game
        // chooser for afterGame; any other value leaves Back doing nothing.
        if(fromWhere.equals("homePage")) {
            startActivity(new Intent(this, LaunchActivity.class));
            this.finish();
        }
        else if(fromWhere.equals("afterGame")){
            startActivity(new Intent(this, chooseGame.class));
            this.finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Analytics hits for this screen are batched locally and dispatched every 1800 seconds;
        // exceptions, the advertising id and activity starts are tracked automatically.
        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.setScreenName("Highscore Leaderboard");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        StartAppSDK.init(this,getString(R.string.startApp_AppID), true);
        StartAppAd.disableSplash();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_score_leaderboard);

        // One typeface loaded from the app's assets is shared by every label, value and button
        // below.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Strawberry Muffins Demo.ttf");

        // Reset before loading so that a screen with no accepted saved row shows zeros.
        highScore = 0;
        correctPercentage = 0.0;
        totalQuestions = 0;
        totalCorrect = 0;
        totalWrong = 0;
        Bundle fromStartScreenBundle = getIntent().getExtras();
        // Both values come from the launching intent's extras; Bundle.getInt yields 0 when score
        // is absent, as when opened from the home page.
        fromWhere = fromStartScreenBundle.getString("fromWhere");
        score = fromStartScreenBundle.getInt("score");


        signInText = (TextView)findViewById(R.id.sign_in_button);
        signOutText = (TextView)findViewById(R.id.sign_out_button);


        lifetimeQuestionsLabel = (TextView)findViewById(R.id.LifetimeTotalQuestionsPlaceholder);
        lifetimeWrongLabel = (TextView)findViewById(R.id.LifetimeWrongPlaceholder);
        lifetimeCorrectLabel = (TextView)findViewById(R.id.LifetimeTotalCorrectPlaceholder);
        lifetimeQuestionsValue = (TextView)findViewById(R.id.LifetimeTotalQuestions);
        lifetimeCorrectValue = (TextView)findViewById(R.id.LifetimeTotalCorrect);
        lifetimeWrongValue = (TextView)findViewById(R.id.LifetimeTotalWrong);
        lifetimeReport = (TextView)findViewById(R.id.LifeTimeReport);

        lifetimeCorrectPercentageLabel = (TextView)findViewById(R.id.LifetimeTotalCorrectPercentagePlaceholder);
        lifetimeCorrectPercentageValue = (TextView)findViewById(R.id.LifetimeTotalCorrectPercentage);
        userHighScoreLabel = (TextView)findViewById(R.id.userHighScorePlaceholder);
        userHighScoreValue = (TextView)findViewById(R.id.userHighScore);
        viewRankingButton = (Button) findViewById(R.id.viewRankingbutton);
        lifetimeReport.setTypeface(typeface);
        lifetimeQuestionsLabel.setTypeface(typeface);
        lifetimeWrongLabel.setTypeface(typeface);
        lifetimeCorrectLabel.setTypeface(typeface);
        lifetimeQuestionsValue.setTypeface(typeface);
        lifetimeCorrectValue.setTypeface(typeface);
        lifetimeWrongValue.setTypeface(typeface);
        lifetimeCorrectPercentageLabel.setTypeface(typeface);
        lifetimeCorrectPercentageValue.setTypeface(typeface);
        userHighScoreLabel.setTypeface(typeface);
        userHighScoreValue.setTypeface(typeface);
        viewRankingButton.setTypeface(typeface);
        signOutText.setTypeface(typeface);
        signInText.setTypeface(typeface);


        signInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the Play Games sign-in flow; the outcome arrives later through
                // onSignInSucceeded or onSignInFailed.
                beginUserInitiatedSignIn();
            }
        });

        signOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the same signed-out layout that onSignInFailed() sets.
                signOut();
                findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
                findViewById(R.id.sign_out_button).setVisibility(View.GONE);
                findViewById(R.id.viewRankingbutton).setVisibility(View.GONE);
            }
        });

        loadSavedScores();
        // The pattern 0.# keeps at most one decimal and drops a trailing .0, so a percentage of
        // 78.0 is shown as 78%.
        DecimalFormat df = new DecimalFormat("0.#");
        userHighScoreValue.setText(""+highScore);
        lifetimeQuestionsValue.setText(""+totalQuestions);
        lifetimeCorrectValue.setText(""+totalCorrect);
        lifetimeWrongValue.setText(""+totalWrong);
        lifetimeCorrectPercentageValue.setText(df.format(correctPercentage)+"%");

    }
}
