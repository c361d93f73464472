/*
 * Stand-in for Google Play Games' PlayersClient (com.google.android.gms.games).
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Gives the account id as player, with no server call.
 */
public class PlayersClient {
    private final String playerId;

    PlayersClient(String playerId) {
        this.playerId = playerId;
    }

    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player(playerId));
    }
}
