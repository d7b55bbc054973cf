// Stand-in for the Play Games sign-in base activity, which no registry here serves. Sign-in is an
// outside service: this stand-in signs in at once when asked, and reports the state through g()
// (not signed in) and h() (signed in) as the real one does on each start.
package com.google.a.a.a;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.games.c_2;

public abstract class a extends FragmentActivity {

    private final c_2.Client client = new c_2.Client();
    private boolean signedIn;

    /** Called when the player is not signed in. */
    public abstract void g();

    /** Called when the player has signed in. */
    public abstract void h();

    @Override
    protected void onStart() {
        super.onStart();
        if (signedIn) {
            h();
        } else {
            g();
        }
    }

    /** The client that the games calls take. */
    public c_2.Client k() {
        return client;
    }

    /** Signs in. */
    public void l() {
        signedIn = true;
        h();
    }

    /** Signs out. */
    public void m() {
        signedIn = false;
    }
}
