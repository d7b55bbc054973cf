/*
 * Menu screen that leads into the time-trial game. onCreate sets up an analytics tracker and the
 * StartApp ad SDK, then loads the layout, applies the bundled font and wires the one button to
 * open gameTimeTrial while closing this screen. Back returns to LaunchActivity.
 */
package evbelia.themathgame;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class chooseGame extends AppCompatActivity {

    TextView timeTrialTip;
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    @Override
    public void onBackPressed() {
        // Opens LaunchActivity explicitly and then finishes, so back leads to the launch screen
        // rather than to whatever activity was below this one.
        startActivity(new Intent(this, LaunchActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are static fields, so each onCreate of this class replaces the analytics instance
        // and tracker set by any earlier instance.
        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.setScreenName("Choose Game");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        //Start App
        StartAppSDK.init(this, getString(R.string.startApp_AppID), true);
        StartAppAd.disableSplash();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_game);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Strawberry Muffins Demo.ttf");
        Button timeTrialButton = (Button) findViewById(R.id.timeTrial);
        timeTrialTip = (TextView) findViewById(R.id.startGameTip);

        timeTrialButton.setTypeface(typeface);
        timeTrialTip.setTypeface(typeface);

        timeTrialButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(chooseGame.this, gameTimeTrial.class);
                        startActivity(intent);
                        // Finishing drops the menu from the back stack; gameTimeTrial comes back
                        // to it by starting a new chooseGame.
                        finish();
                    }
                });
        // The tip resource is parsed as HTML, so markup in it shows as styled text.
        timeTrialTip.setText(Html.fromHtml(getString(R.string.startGame_tip)));
    }
}
