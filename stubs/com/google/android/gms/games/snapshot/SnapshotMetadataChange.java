/*
 * Stand-in for Google Play Games' SnapshotMetadataChange (com.google.android.gms.games.snapshot):
 * the metadata that a commit changes.
 */
package com.google.android.gms.games.snapshot;

/**
 * Carries only played time; the real change also holds description, cover image and progress.
 */
public class SnapshotMetadataChange {
    private final Long playedTimeMillis;

    private SnapshotMetadataChange(Long playedTimeMillis) {
        this.playedTimeMillis = playedTimeMillis;
    }

    public Long getPlayedTimeMillis() {
        return playedTimeMillis;
    }

    public static final class Builder {
        private Long playedTimeMillis;

        public Builder setPlayedTimeMillis(long playedTimeMillis) {
            this.playedTimeMillis = playedTimeMillis;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(playedTimeMillis);
        }
    }
}
