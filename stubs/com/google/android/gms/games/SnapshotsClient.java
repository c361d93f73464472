/*
 * Stand-in for Google Play Games' SnapshotsClient (com.google.android.gms.games), the saved-games
 * server, which no registry here serves. It keeps each player's snapshots in memory by unique name,
 * with their contents and played time. When a snapshot is committed after another commit of it
 * since it was opened, the later commit becomes a conflict, which every open returns until
 * resolveConflict stores the chosen copy.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every player's saved games in static maps that last only as long as the process, where
 * Play Games keeps them on its servers; every call returns a task that is already complete.
 */
public class SnapshotsClient {
    private static final Map<String, Map<String, Saved>> SERVER = new HashMap<>();
    // Each open snapshot, with the version of the saved copy it was opened at.
    private static final Map<Snapshot, Integer> OPEN = new IdentityHashMap<>();
    private final Map<String, Saved> saved;

    SnapshotsClient(String playerId) {
        synchronized (SERVER) {
            saved = SERVER.computeIfAbsent(playerId, id -> new LinkedHashMap<>());
        }
    }

    /**
     * conflictPolicy is ignored: a pending conflict is always handed to the caller, which Play
     * Games does only under the manual resolution policy, while other policies resolve it on the
     * server.
     */
    public Task<DataOrConflict<Snapshot>> open(String uniqueName, boolean createIfNotFound, int conflictPolicy) {
        synchronized (SERVER) {
            Saved copy = saved.get(uniqueName);
            if (copy == null && !createIfNotFound) {
                return Tasks.forException(new IOException("Snapshot not found: " + uniqueName));
            }
            if (copy == null) {
                copy = new Saved();
                saved.put(uniqueName, copy);
            }
            if (copy.conflicting == null) {
                return Tasks.forResult(new DataOrConflict<>(openCopy(uniqueName, copy), null));
            }
            SnapshotConflict conflict = new SnapshotConflict(uniqueName, openCopy(uniqueName, copy), copy.conflicting,
                    new SnapshotContents(copy.data));
            return Tasks.forResult(new DataOrConflict<>(null, conflict));
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        synchronized (SERVER) {
            Integer openedAt = OPEN.remove(snapshot);
            if (openedAt == null) {
                return Tasks.forException(new IllegalStateException("Snapshot is not open"));
            }
            String uniqueName = snapshot.getMetadata().getUniqueName();
            Long playedTime = metadataChange.getPlayedTimeMillis();
            Snapshot committed = new Snapshot(new SnapshotMetadata(uniqueName,
                    playedTime != null ? playedTime : snapshot.getMetadata().getPlayedTime()), snapshot.getSnapshotContents());
            Saved copy = saved.get(uniqueName);
            if (openedAt != copy.version) {
                copy.conflicting = committed;
            } else {
                copy.store(committed);
            }
            return Tasks.forResult(committed.getMetadata());
        }
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        synchronized (SERVER) {
            OPEN.remove(snapshot);
            return Tasks.forResult(null);
        }
    }

    /**
     * Stores the chosen snapshot, which stays open to be committed.
     */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        synchronized (SERVER) {
            Saved copy = saved.get(conflictId);
            if (copy == null || copy.conflicting == null) {
                return Tasks.forException(new IllegalStateException("No conflict " + conflictId));
            }
            copy.conflicting = null;
            copy.store(snapshot);
            OPEN.put(snapshot, copy.version);
            return Tasks.forResult(new DataOrConflict<>(snapshot, null));
        }
    }

    /**
     * forceReload is ignored; the list always comes from memory, with no cache to bypass.
     */
    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        synchronized (SERVER) {
            List<SnapshotMetadata> metadata = new ArrayList<>();
            for (Map.Entry<String, Saved> entry : saved.entrySet()) {
                metadata.add(new SnapshotMetadata(entry.getKey(), entry.getValue().playedTime));
            }
            return Tasks.forResult(new AnnotatedData<>(new SnapshotMetadataBuffer(metadata)));
        }
    }

    /**
     * All arguments are ignored, and the intent opens no picker; Play Games builds a selection
     * screen from them.
     */
    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT"));
    }

    private Snapshot openCopy(String uniqueName, Saved copy) {
        Snapshot snapshot = new Snapshot(new SnapshotMetadata(uniqueName, copy.playedTime), new SnapshotContents(copy.data));
        OPEN.put(snapshot, copy.version);
        return snapshot;
    }

    private static final class Saved {
        byte[] data = new byte[0];
        long playedTime = -1;
        int version;
        Snapshot conflicting;

        void store(Snapshot snapshot) {
            try {
                data = snapshot.getSnapshotContents().readFully();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            playedTime = snapshot.getMetadata().getPlayedTime();
            version++;
        }
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;
        private final SnapshotContents resolutionContents;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot, SnapshotContents resolutionContents) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
            this.resolutionContents = resolutionContents;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }

        public SnapshotContents getResolutionSnapshotContents() {
            return resolutionContents;
        }
    }
}
