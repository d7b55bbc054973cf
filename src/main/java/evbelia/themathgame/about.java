/*
 * About screen: shows the app version read from the package manager and a set of contact and
 * policy lines built from HTML string resources with clickable links. The email line also opens a
 * mail chooser with a preset recipient and subject. Back returns to a freshly started launcher and
 * closes this screen. The analytics setup mirrors the other screens under its own screen name.
 */
package evbelia.themathgame;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class about extends android.support.v7.app.AppCompatActivity {

    TextView emailText,blogUrlText,twitterText,contactText,versionText;
    TextView appNameText,feedbackText,privacyPolicyText,websiteText;
    String mailSubject,emailAddress,chooseClientTitle;
    /**
     * Left null if the package lookup throws, and then passed as is into the version text.
     */
    public String versionName;
    public static Tracker tracker;
    public static GoogleAnalytics analytics;
    @Override
    public void onBackPressed()
    {
        // Starts the launcher explicitly, because the launcher finished itself when it opened this
        // screen.
        startActivity(new Intent(this, LaunchActivity.class));
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.setScreenName("About");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        try {
            // Flag 0 asks for basic package info only, which already carries versionName.
            versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
        }

        versionText = (TextView)findViewById(R.id.versionCode);
        blogUrlText = (TextView)findViewById(R.id.blogurl);
        twitterText = (TextView)findViewById(R.id.twitter);
        emailText = (TextView)findViewById(R.id.emailId);
        websiteText = (TextView)findViewById(R.id.website);
        feedbackText = (TextView)findViewById(R.id.feedback);
        privacyPolicyText= (TextView)findViewById(R.id.privacyPolicy);
        contactText = (TextView)findViewById(R.id.contactView);
        appNameText = (TextView)findViewById(R.id.appName);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Strawberry Muffins Demo.ttf");
        versionText.setTypeface(tf);
        blogUrlText.setTypeface(tf);
        twitterText.setTypeface(tf);
        emailText.setTypeface(tf);
        websiteText.setTypeface(tf);
        feedbackText.setTypeface(tf);
        privacyPolicyText.setTypeface(tf);
        contactText.setTypeface(tf);
        appNameText.setTypeface(tf);

        emailAddress = getString(R.string.email);
        mailSubject = getString(R.string.mail_subject);
        chooseClientTitle = getString(R.string.mail_choose_client);
        // versionName fills the format argument of the versionName string resource.
        versionText.setText(getString(R.string.versionName,versionName));

        // LinkMovementMethod makes the link spans produced by Html.fromHtml respond to taps;
        // without it the links render but do nothing.
        blogUrlText.setMovementMethod(LinkMovementMethod.getInstance());
        blogUrlText.setText(Html.fromHtml(getString(R.string.blog_getInTouch)));

        twitterText.setMovementMethod(LinkMovementMethod.getInstance());
        twitterText.setText(Html.fromHtml(getString(R.string.blog_twitter)));

        emailText.setMovementMethod(LinkMovementMethod.getInstance());
        emailText.setText(Html.fromHtml(getString(R.string.blog_emailid)));

        // Besides any link in its text, a tap opens a chooser for an email to emailAddress with
        // mailSubject; the message/rfc822 type limits the chooser to apps that handle email.
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, chooseClientTitle));
            }
        });

        websiteText.setMovementMethod(LinkMovementMethod.getInstance());
        websiteText.setText(Html.fromHtml(getString(R.string.blog_website)));

        privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyText.setText(Html.fromHtml(getString(R.string.blog_privacyPolicy)));
    }
}
