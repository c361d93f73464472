/*
 * Stand-in for Google Sign-In's account (com.google.android.gms.auth.api.signin); its id is the
 * id of its Play Games player.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
