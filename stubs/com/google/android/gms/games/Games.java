/*
 * Stand-in for Google Play Games' entry point (com.google.android.gms.games), not served by any
 * registry here: hands out the clients of a signed-in account.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(account.getId());
    }

    public static SnapshotsClient getSnapshotsClient(Context context, GoogleSignInAccount account) {
        return new SnapshotsClient(account.getId());
    }
}
