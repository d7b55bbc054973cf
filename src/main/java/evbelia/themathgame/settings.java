/*
 * Settings screen with two controls. The sound toggle stores 0 or 1 under "soundStatus" in the
 * "SoundStatus" preferences. The reset button, after a yes in a confirmation dialog, wipes the
 * score store and writes a zeroed row. onCreate reads the stored sound value once into
 * soundStatus, which sets the button's look and decides which value the next tap writes.
 */
package evbelia.themathgame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class settings extends AppCompatActivity {
    private Typeface typeface;
    private TextView settingsTitle;
    private Button soundButton;
    private Button resetProgressButton ;
    private int soundStatus;
    private ScoreStore scoreStore;
    String preferencesName="SoundStatus";
    SharedPreferences preferences,writablePreferences;
    public static Tracker tracker;
    public static GoogleAnalytics analytics;

    /**
     * Clears the score store and saves a zeroed row, so readers such as the post-game updateScores
     * still find a stored row, with a high score of 0. The success toast is shown before that row
     * is written.
     */
    public void resetScores(){
        scoreStore=new ScoreStore(this);
        scoreStore.open();
        scoreStore.clearScores();
        Toast.makeText(this,getString(R.string.resetSuccess),Toast.LENGTH_SHORT).show();
        scoreStore.saveScore(1,0,0,0,0);
        scoreStore.close();
    }

    @Override
    public void onBackPressed(){
        // Back always opens the launch screen and finishes this one.
        startActivity(new Intent(this,LaunchActivity.class));
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = GoogleAnalytics.getInstance(this);
        // The period is in seconds: 30 minutes.
        analytics.setLocalDispatchPeriod(30 * 60);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");

        tracker.setScreenName("Settings");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);


        StartAppSDK.init(this, getString(R.string.startApp_AppID),true);

        StartAppAd.disableSplash();
        preferences=getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // The default of 0 means sound counts as off until the user turns it on; any nonzero
        // stored value is treated as on below.
        soundStatus = preferences.getInt("soundStatus", 0);

        setContentView(R.layout.activity_settings);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Strawberry Muffins Demo.ttf");
        settingsTitle = (TextView) findViewById(R.id.settingsTitle);
        resetProgressButton = (Button) findViewById(R.id.resetProgress);
        soundButton = (Button) findViewById(R.id.soundBtn);

        settingsTitle.setTypeface(typeface);
        resetProgressButton.setTypeface(typeface);
        soundButton.setTypeface(typeface);

        if(soundStatus==0){
            soundButton.setBackgroundResource(R.drawable.sound_off_blank);
            soundButton.setText(getString(R.string.soundOff));
        }
        else {
            soundButton.setBackgroundResource(R.drawable.sound_on_blank);
            soundButton.setText(getString(R.string.soundOn));
        }

        resetProgressButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Only the positive button calls resetScores; the negative button leaves scores
                // untouched.
                new AlertDialog.Builder(settings.this)
                        .setTitle(getString(R.string.resetProgress))
                        .setMessage(getString(R.string.resetProgressConfirm))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resetScores();
                            }
                        })
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .show();
            }
        });
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the opposite value and then re-reads it into soundStatus. apply() updates
                // the in-memory preferences at once, and both preference fields use the same file
                // name, so the re-read sees the new value and the next tap flips it back.
                if(soundStatus==0){
                    writablePreferences=getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = writablePreferences.edit();
                    editor.putInt("soundStatus", 1);
                    editor.apply();
                    soundButton.setBackgroundResource(R.drawable.sound_on_blank);
                    soundButton.setText(getString(R.string.soundOn));
                    soundStatus=preferences.getInt("soundStatus", 0);
                }
                else {
                    // Any nonzero soundStatus ends up here and is written back as 0, showing the
                    // off state.
                    writablePreferences=getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = writablePreferences.edit();
                    editor.putInt("soundStatus", 0);
                    editor.apply();
                    soundButton.setBackgroundResource(R.drawable.sound_off_blank);
                    soundButton.setText(getString(R.string.soundOff));
                    soundStatus=preferences.getInt("soundStatus", 0);
                }
            }
        });

    }
}
