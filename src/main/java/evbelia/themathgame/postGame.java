/*
 * Shows the end-of-game summary from counts passed in the launching intent, and opens a
 * new-high-score dialog with share buttons when the score beats the high score that was passed in.
 * It then sends the player on to the leaderboard, another time-trial game or the game chooser. A
 * rewarded video ad starts loading as soon as the screen is created, and its load callbacks set
 * the flag that the reward button checks. A completed video adds a random bonus through
 * updateScores, which clears the score store and saves one rewritten row. Analytics and the ad SDK
 * are set up in onCreate before the layout is inflated.
 */
package evbelia.themathgame;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class postGame extends AppCompatActivity {
    TextView totalQuestionPlaceholder, totalWrongPlaceholder, totalScorePlaceholder;
    TextView totalQuestionsPostGame, totalWrongPostGame, totalScorePostGame, postGameScore, heading, rewardPointText;
    TextView playAgainLabel, shareScoreLabel;
    ImageView rewardPointButton;
    ImageView shareScoreButton,playAgainButton;
    Button viewHighScoreButton;
    private Typeface typeface;
    private ScoreStore scoreStore;
    /**
     * Built when the field is initialised, with this activity as its context; onCreate starts
     * loading a rewarded video into it and the reward button later shows it.
     */
    final StartAppAd rewardedAd = new StartAppAd(this);
    /**
     * Replaced by the array readLatestScore returns; updateScores reads slots 1 to 4 as high
     * score, questions, correct and wrong answers.
     */
    private int[] scores=new int[5];
    QuestionGenerator randomNumberGenerator = new QuestionGenerator();
    /**
     * bonus stays 0 until a rewarded video completes; score starts as the intent value and is
     * later overwritten by the result of updateScores.
     */
    int totalQuestions=0,wrongAnswers=0,highScore=0,score=0,bonus=0;
    /**
     * Set only by the ad load callbacks, so a tap while loading is still pending or has failed
     * gets the not-loaded toast.
     */
    boolean rewardedVideoLoaded = false;
    /**
     * Static, so every instance of this activity shares whichever tracker onCreate created last.
     */
    public static Tracker tracker;
    public static GoogleAnalytics analytics;

    @Override
    public void onBackPressed(){
        // Back always opens the game chooser and finishes this screen, rather than returning to
        // whatever started it.
        startActivity(new Intent(postGame.this,chooseGame.class));
        postGame.this.finish();
    }

    /**
     * Adds bonus to score, keeps the larger of that total and the stored high score, and saves it
     * with the stored question and answer counts unchanged. The kept value is returned so the
     * caller can show it.
     */
    public int updateScores() {
        scoreStore = new ScoreStore(postGame.this);
        scoreStore.open();
        scores=scoreStore.readLatestScore();
        int curHighScore=scores[1],storedQuestions=scores[2],storedCorrect=scores[3],storedWrong=scores[4];
        Log.d("Fetched Details: ",curHighScore+","+storedQuestions+","+storedCorrect+","+storedWrong);
        int newScore=bonus+score;
        Log.d("fetchAndUpdateScores","Updating Scores");
        // Ties keep the stored value. Example: stored 50, score 30 and bonus 25 give 55, which
        // replaces 50. With bonus 10 the total of 40 loses, so 50 is saved and returned instead.
        if(curHighScore>=newScore){
            newScore=curHighScore;
        }
        // Clearing first leaves only the row saved below for later reads.
        scoreStore.clearScores();
        Log.d("Updated Details: ",newScore+","+storedQuestions+","+storedCorrect+","+storedWrong);
        scoreStore.saveScore(1,newScore,storedQuestions, storedCorrect, storedWrong);
        scoreStore.close();
        return newScore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = GoogleAnalytics.getInstance(this);
        // The period is in seconds, so hits are batched and sent every 30 minutes.
        analytics.setLocalDispatchPeriod(30 * 60);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.setScreenName("Post Game");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // The ad SDK must be initialised before the rewarded ad is requested just below; the
        // splash ad is switched off.
        StartAppSDK.init(this, getString(R.string.startApp_AppID),true);
        StartAppAd.disableSplash();

        // Loading starts at once so the video can be ready by the time the reward button is
        // tapped.
        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideoLoaded=true;
            }
            @Override
            public void onFailedToReceiveAd(Ad ad) {
                rewardedVideoLoaded=false;
                Log.e("MainActivity", "Failed to load rewarded video with reason: " + ad.getErrorMessage());
            }
        });
        setContentView(R.layout.activity_post_game);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Strawberry Muffins Demo.ttf");
        totalQuestionPlaceholder = (TextView) findViewById(R.id.totalQuestionPlaceholder);
        totalWrongPlaceholder = (TextView) findViewById(R.id.totalWrongPlaceholder);
        totalScorePlaceholder = (TextView) findViewById(R.id.totalScorePlaceholder);
        totalQuestionsPostGame = (TextView) findViewById(R.id.totalQuestionsPostGame);
        totalWrongPostGame = (TextView) findViewById(R.id.totalWrongPostGame);
        totalScorePostGame = (TextView) findViewById(R.id.totalScorePostGame);
        viewHighScoreButton = (Button) findViewById(R.id.viewHighScoreTrial);
        postGameScore = (TextView) findViewById(R.id.postGameScore);
        heading = (TextView) findViewById(R.id.heading);
        rewardPointText = (TextView) findViewById(R.id.rewardPointText);
        rewardPointButton = (ImageView) findViewById(R.id.rewardPointButton);
        shareScoreButton = (ImageView) findViewById(R.id.shareScoreBtn) ;
        playAgainButton = (ImageView) findViewById(R.id.playAgainBtn) ;
        playAgainLabel = (TextView) findViewById(R.id.playAgainLabel);
        shareScoreLabel = (TextView) findViewById(R.id.shareScoreLabel);

        totalQuestionPlaceholder.setTypeface(typeface);
        totalQuestionsPostGame.setTypeface(typeface);
        totalWrongPlaceholder.setTypeface(typeface);
        totalWrongPostGame.setTypeface(typeface);
        totalScorePlaceholder.setTypeface(typeface);
        totalScorePostGame.setTypeface(typeface);
        viewHighScoreButton.setTypeface(typeface);
        postGameScore.setTypeface(typeface);
        heading.setTypeface(typeface);
        rewardPointText.setTypeface(typeface);
        shareScoreLabel.setTypeface(typeface);
        playAgainLabel.setTypeface(typeface);
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Rewarded video is offered only on Wi-Fi
        if (activeNetwork != null && activeNetwork.getType() != ConnectivityManager.TYPE_WIFI){
            // With no active network at all, activeNetwork is null and the reward button stays
            // visible; it is hidden only for a known connection that is not Wi-Fi.
            rewardPointButton.setVisibility(View.GONE);
            rewardPointText.setVisibility(View.GONE);
        }

        // A missing key reads as 0 from the Bundle; the previous high score arrives under the key
        // "blah".
        Bundle extras=getIntent().getExtras();
        totalQuestions=extras.getInt("totalQuestions");
        wrongAnswers=extras.getInt("wrongAnswer");
        highScore=extras.getInt("blah");
        score=extras.getInt("score");

        totalQuestionsPostGame.setText(totalQuestions+"");
        totalWrongPostGame.setText(wrongAnswers+"");
        totalScorePostGame.setText(score+"");
        postGameScore.setText(score+"");
        // Strictly greater: a score equal to the passed high score (for example 20 and 20) shows
        // no dialog.
        if(highScore<score){
            Dialog highScoreDialog = new Dialog(postGame.this);
            highScoreDialog.setContentView(R.layout.new_high_score);
            highScoreDialog.setTitle(getString(R.string.newhighscore));
            TextView dialogHeading = (TextView) highScoreDialog.findViewById(R.id.newHighScore);
            dialogHeading.setTypeface(typeface);

            TextView shareLabel = (TextView) highScoreDialog.findViewById(R.id.shareScore);
            shareLabel.setTypeface(typeface);

            TextView currentScore = (TextView) highScoreDialog.findViewById(R.id.userHighScore);
            currentScore.setTypeface(typeface);

            ImageView twitterShareButton = (ImageView) highScoreDialog.findViewById(R.id.twitterShare);
            // Uses the app's launch intent as an installed check. If the app is installed, the
            // score text is sent straight to that package's share target; otherwise a failure
            // toast is shown.
            twitterShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getPackageManager().getLaunchIntentForPackage("com.twitter.android")!=null) {
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setPackage("com.twitter.android");
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, "I scored " + score + " in The Math Game. Can You ? #TheMathGame \nDownload The Math Game today ! #Android #Games http://app.example/download");
                        startActivity(share);
                    }
                    else{
                        Toast.makeText(postGame.this,"Failed to Tweet :(",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            ImageView facebookShareButton = (ImageView) highScoreDialog.findViewById(R.id.facebookShare);
            // Same pattern as the button above, for a different app package.
            facebookShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getPackageManager().getLaunchIntentForPackage("com.facebook.katana")!=null) {
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setPackage("com.facebook.katana");
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, "I scored " + score + " in The Math Game. Can You ? #TheMathGame \nDownload The Math Game today ! #Android #Games http://app.example/download");
                        startActivity(share);
                    }
                    else{
                        Toast.makeText(postGame.this,"Failed to Post :(",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The dialog is filled in and shown only after both share handlers are attached.
            currentScore.setText(score+"");
            highScoreDialog.show();
            Toast.makeText(this,getString(R.string.returnToGame),Toast.LENGTH_SHORT).show();
        }
        viewHighScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the leaderboard it was opened after a game and passes the current score,
                // which includes any bonus already earned; this screen is finished, so Back will
                // not return here.
                Intent viewHighScore = new Intent(postGame.this, HighScoreLeaderboard.class);
                Bundle b = new Bundle();
                b.putString("fromWhere","afterGame");
                b.putInt("score", score);
                viewHighScore.putExtras(b);
                startActivity(viewHighScore);
                postGame.this.finish();
            }
        });

        // Whatever the outcome, each tap ends by hiding the button and its label, so the reward
        // can be tried once per visit to this screen.
        rewardPointButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                try{
                if(rewardedVideoLoaded) {
                    rewardedAd.showAd();
                    // The bonus is granted only from onVideoCompleted.
                    rewardedAd.setVideoListener(new VideoListener() {
                        @Override
                        public void onVideoCompleted() {
                            // updateScores adds this bonus to score and persists the larger of the
                            // total and the stored high score. The returned value replaces score
                            // and is shown in gold (RGB 255, 215, 0).
                            bonus = randomNumberGenerator.randomInt(10, 40);
                            int updatedScores=updateScores();
                            score=updatedScores;
                            postGameScore.setText(updatedScores+"");
                            postGameScore.setTextColor(Color.rgb(255, 215, 0));
                        }
                    });
                }
                else{
                    Toast.makeText(postGame.this,getString(R.string.adNotLoaded),Toast.LENGTH_SHORT).show();
                }
                }catch (NullPointerException nullPointerException){
                    // Any NullPointerException while showing the ad is treated as the ad not being
                    // available, and the SDK state is logged.
                    Toast.makeText(postGame.this,getString(R.string.adNotLoaded),Toast.LENGTH_SHORT).show();
                    Log.d("RewardAd","AdNotLoaded Reason: "+rewardedAd.getState().toString());
                }
                rewardPointButton.setVisibility(View.GONE);
                rewardPointText.setVisibility(View.GONE);
            }
        });

        shareScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Generic share with no target package, so the system chooses the receiving app;
                // the text uses the current score, bonus included.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT,"I scored "+score+" in The Math Game. Can You ? #TheMathGame \nDownload The Math Game today ! #Android #Games http://app.example/download");
                share.setType("text/plain");
                startActivity(share);
            }
        });
        playAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play again always starts the time-trial game and finishes this screen.
                Intent gameScreen = new Intent(postGame.this, gameTimeTrial.class);
                startActivity(gameScreen);
                postGame.this.finish();
            }
        });

    }
}
