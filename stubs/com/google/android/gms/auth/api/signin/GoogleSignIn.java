/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), a sign-in service that no
 * registry here serves. The device holds at most one account, which the example or a test puts
 * there with setDeviceAccount; signing in succeeds only for that account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static GoogleSignInAccount deviceAccount;
    private static GoogleSignInAccount signedInAccount;

    /**
     * The stand-in's own call: puts the account of the given player on the device in place of the
     * one there. While an account is signed in, the new one is signed in instead; null signs out.
     */
    public static synchronized void setDeviceAccount(String playerId) {
        deviceAccount = playerId == null ? null : new GoogleSignInAccount(playerId);
        if (signedInAccount != null) {
            signedInAccount = deviceAccount;
        }
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Ignores the intent and signs in directly, unlike Google's, which reads the sign-in result.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return signIn();
    }

    static synchronized Task<GoogleSignInAccount> signIn() {
        if (deviceAccount == null) {
            return Tasks.forException(new Exception("Sign-in required: no account on the device"));
        }
        signedInAccount = deviceAccount;
        return Tasks.forResult(signedInAccount);
    }
}
