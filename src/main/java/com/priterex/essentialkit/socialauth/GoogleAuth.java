package com.priterex.essentialkit.socialauth;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.common.ConnectorFragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Signs the player in to Google Play Games and tells its listeners the signed-in player.
 */
public class GoogleAuth {
    private static GoogleAuth instance;
    /**
     * Linked set: a listener added twice is called once, in the order it was first added.
     */
    private final Set<IAuthenticationListener> listeners = new LinkedHashSet<>();
    private Context context;

    /**
     * One instance serves the application, working with the context of its latest caller.
     */
    public static synchronized GoogleAuth getInstance(Context context) {
        // A differing application context gets a fresh instance, and listeners added to the old
        // one are no longer called.
        if (instance == null || instance.context.getApplicationContext() != context.getApplicationContext()) {
            instance = new GoogleAuth();
        }
        // Replaced on every call so Authenticate uses the latest caller's context; interactive
        // sign-in works only when that is an Activity.
        instance.context = context;
        return instance;
    }

    public void addListener(IAuthenticationListener listener) {
        listeners.add(listener);
    }

    public boolean hasLastSignedInAccount() {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    /**
     * The player of the account signed in now, whether or not this instance signed it in; null
     * when no account is signed in.
     */
    public String getPlayerId() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return null;
        }
        Task<Player> task = Games.getPlayersClient(context, account).getCurrentPlayer();
        // getCurrentPlayer is asynchronous; a task that is not yet finished counts as unsuccessful
        // here, so this can return null while an account exists.
        return task.isSuccessful() ? task.getResult().getPlayerId() : null;
    }

    /**
     * Signs in silently first. When that fails and interactive is set, the sign-in screen is shown
     * from the Activity.
     */
    public void Authenticate(boolean interactive) {
        final GoogleSignInClient client = GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        client.silentSignIn().addOnCompleteListener(task -> {
            // When the sign-in screen cannot or may not be shown, the failed silent task goes on
            // so listeners still hear the failure.
            if (task.isSuccessful() || !interactive || !(context instanceof Activity)) {
                onSignInComplete(task);
                return;
            }
            ConnectorFragment.launchIntent(client.getSignInIntent(), (Activity) context,
                    (requestCode, data, isResultOk) -> onSignInComplete(GoogleSignIn.getSignedInAccountFromIntent(data)));
        });
    }

    private void onSignInComplete(Task<GoogleSignInAccount> task) {
        if (!task.isSuccessful()) {
            Logger.error("Google sign-in failed : " + task.getException().getMessage());
            // Iterating a copy lets a listener add listeners from inside its callback.
            for (IAuthenticationListener listener : new ArrayList<>(listeners)) {
                listener.onFailure(task.getException().getMessage());
            }
            return;
        }
        Games.getPlayersClient(context, task.getResult()).getCurrentPlayer().addOnCompleteListener(playerTask -> {
            // Sign-in itself worked, so onSuccess fires even when fetching the player failed and
            // player is null.
            Player player = playerTask.isSuccessful() ? playerTask.getResult() : null;
            for (IAuthenticationListener listener : new ArrayList<>(listeners)) {
                listener.onSuccess(player);
            }
        });
    }
}
