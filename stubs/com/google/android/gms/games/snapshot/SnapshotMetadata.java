/*
 * Stand-in for Google Play Games' SnapshotMetadata (com.google.android.gms.games.snapshot). A
 * played time of -1 means none was ever committed.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final String uniqueName;
    private final long playedTime;

    public SnapshotMetadata(String uniqueName, long playedTime) {
        this.uniqueName = uniqueName;
        this.playedTime = playedTime;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public SnapshotMetadata freeze() {
        // Returns itself here, not a copy.
        return this;
    }
}
