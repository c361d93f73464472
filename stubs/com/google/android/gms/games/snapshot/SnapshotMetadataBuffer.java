/*
 * Stand-in for Google Play Games' SnapshotMetadataBuffer (com.google.android.gms.games.snapshot).
 */
package com.google.android.gms.games.snapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a list copy; close empties it rather than releasing a data holder.
 */
public class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata> {
    private final List<SnapshotMetadata> metadata;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> metadata) {
        this.metadata = new ArrayList<>(metadata);
    }

    @Override
    public Iterator<SnapshotMetadata> iterator() {
        return metadata.iterator();
    }

    public void close() {
        metadata.clear();
    }
}
