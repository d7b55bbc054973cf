/*
 * Home screen of the game: sets up analytics and ads, styles the menu buttons with a bundled font
 * and sends each one to its screen, finishing itself as it goes. The score button tags its intent
 * with fromWhere set to homePage, which the score screen reads to choose what to submit and where
 * Back returns. The share and rate icons hand off to other apps, with rating falling back from the
 * store app to the store web page. Back must be pressed twice within two seconds to exit.
 */
package evbelia.themathgame;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class LaunchActivity extends android.support.v7.app.AppCompatActivity {

    String shareMessage;
    /**
     * Set by the first Back press and cleared by a delayed task 2000 ms later; a second press
     * while it is true finishes the activity.
     */
    boolean backPressedOnce = false;
    Button playButton, scoreButton, settingsButton, helpButton;
    Button aboutButton;
    ImageView shareAppImage,rateAppImage;
    public static Tracker tracker;
    public static GoogleAnalytics analytics;

    /**
     * Utility method to verify that an intent can be started, and start it if it can be.
     *
     * @param intent intent to test
     * @return true if the intent can be started
     */
    private boolean tryStartActivity(Intent intent) {

        // Returns false instead of crashing when no installed app can handle the intent, letting
        // the caller try another target.
        boolean success = false;

        try {
            startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException e) {
            // Thrown when there is no app to handle the intent
        }

        return success;
    }

    @Override
    public void onBackPressed() {
        // Example: Back at 0 s shows the toast and arms the flag; Back at 1.5 s exits, while Back
        // at 3 s only shows the toast again because the flag was cleared at 2 s.
        if (backPressedOnce) {
            finish();
        } else {
            backPressedOnce
                    = true;
            Toast.makeText(this, R.string.back_again, Toast.LENGTH_SHORT).show();
            // The Handler is tied to the main thread's looper, so the reset runs on the same UI
            // thread as onBackPressed.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same analytics and ad setup as the other screens, under its own screen name; the static
        // tracker is replaced each time this screen is created.
        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.setScreenName("Launch Game");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        StartAppSDK.init(this,getString(R.string.startApp_AppID), true);
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_launch);
        shareMessage = getString(R.string.share_msg);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Strawberry Muffins Demo.ttf");
        playButton = (Button) findViewById(R.id.play);
        scoreButton = (Button) findViewById(R.id.score);
        settingsButton = (Button) findViewById(R.id.settings);
        helpButton = (Button) findViewById(R.id.help);
        shareAppImage = (ImageView) findViewById(R.id.share_App);
        rateAppImage = (ImageView) findViewById(R.id.rate_App);
        aboutButton = (Button) findViewById(R.id.aboutButton);
        playButton.setTypeface(tf);
        scoreButton.setTypeface(tf);
        settingsButton.setTypeface(tf);
        helpButton.setTypeface(tf);
        aboutButton.setTypeface(tf);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LaunchActivity.this, chooseGame.class);
                // CLEAR_TOP together with finish() keeps the launcher out of the back stack;
                // screens that return here do so by starting it anew.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LaunchActivity.this, settings.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LaunchActivity.this, HighScoreLeaderboard.class);
                Bundle b = new Bundle();
                // homePage tells the score screen to post the saved high score and to send Back
                // here; no score extra is added.
                b.putString("fromWhere", "homePage");
                i.putExtras(b);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LaunchActivity.this, help.class);
                startActivity(i);
                finish();
            }
        });
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LaunchActivity.this, about.class);
                startActivity(i);
                finish();
            }
        });

        shareAppImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The shared text is the localized message followed by the store web link built
                // from this app's package name.
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage + " " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                startActivity(intent);
            }
        });


        rateAppImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                // The market scheme opens the store app directly; if nothing handles it, the same
                // intent is retried with the https store page, and a second failure is ignored
                // without notice.
                goToMarket.setData(Uri.parse("market://details?id=" + getPackageName()));
                // Fall back to the web store page when no market app is installed
                if (!tryStartActivity(goToMarket)) {
                    goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    tryStartActivity(goToMarket);
                }
            }
        });
    }
}
