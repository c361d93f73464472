/*
 * Stand-in for Google Play Games' Player (com.google.android.gms.games).
 */
package com.google.android.gms.games;

public class Player {
    private final String playerId;

    Player(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }
}
