// Stand-in for the Play Games sign-in base activity, which no registry here serves. Sign-in is an
// outside service: this stand-in signs in at once when asked, and reports the state through
// onSignInFailed() and onSignInSucceeded() as the real one does on each start.
package com.google.example.games.basegameutils;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.games.Games;

public abstract class BaseGameActivity extends FragmentActivity {

    private final Games.Client client = new Games.Client();
    private boolean signedIn;

    /** Called when the player is not signed in. */
    public abstract void onSignInFailed();

    /** Called when the player has signed in. */
    public abstract void onSignInSucceeded();

    @Override
    protected void onStart() {
        super.onStart();
        if (signedIn) {
            onSignInSucceeded();
        } else {
            onSignInFailed();
        }
    }

    /** The client that the games calls take. */
    public Games.Client getApiClient() {
        return client;
    }

    /** Signs in. */
    public void beginUserInitiatedSignIn() {
        // Sign-in finishes at once, with no account picker or connection, and success is reported
        // before this method returns; the real helper connects asynchronously.
        signedIn = true;
        onSignInSucceeded();
    }

    /** Signs out. */
    public void signOut() {
        signedIn = false;
    }
}
