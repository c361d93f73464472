/*
 * Stand-in for Google Sign-In's client (com.google.android.gms.auth.api.signin): both ways of
 * signing in sign in the device's account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.signIn();
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
