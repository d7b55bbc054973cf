/*
 * Shows one help page. After setting up an analytics tracker, it loads the layout, applies the
 * bundled font and fills the text view from an HTML string resource. Back returns to
 * LaunchActivity and closes this screen.
 */
package evbelia.themathgame;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class help extends AppCompatActivity {


    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, LaunchActivity.class));
        finish();
    }
    TextView helpTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These are static fields, so each onCreate replaces the instance and tracker set by any
        // earlier instance of this class.
        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.setScreenName("Help");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Strawberry Muffins Demo.ttf");

        helpTopic = (TextView) findViewById(R.id.help_topic);
        helpTopic.setTypeface(typeface);
        // LinkMovementMethod makes links inside the HTML text respond to taps; without it they
        // would show but do nothing.
        helpTopic.setMovementMethod(LinkMovementMethod.getInstance());

        helpTopic.setText(Html.fromHtml(getString(R.string.help_topic_basic)));
    }
}
