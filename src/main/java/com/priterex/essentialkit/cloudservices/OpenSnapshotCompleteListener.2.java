package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.utilities.Logger;

public final class OpenSnapshotCompleteListener implements OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>> {
    public final SnapshotsClient client;
    public final ICloudServices.IOpenSnapshotListener listener;

    public OpenSnapshotCompleteListener(SnapshotsClient client, ICloudServices.IOpenSnapshotListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
        if (task.isSuccessful()) {
            SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();

            if (result.isConflict()) {
                SnapshotsClient.SnapshotConflict conflict = result.getConflict();
                final Snapshot snapshot = conflict.getSnapshot();
                Snapshot conflictSnapshot = conflict.getConflictingSnapshot();
                final Snapshot resolvedSnapshot;
                // Keep the snapshot with the longer played time
                if (conflictSnapshot.getMetadata().getPlayedTime() > snapshot.getMetadata().getPlayedTime()) {
                    resolvedSnapshot = conflictSnapshot;
                } else {
                    resolvedSnapshot = snapshot;
                }

                client.resolveConflict(conflict.getConflictId(), resolvedSnapshot).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        listener.onSuccess(resolvedSnapshot);
                    }
                });
            } else {
                Snapshot snapshot = result.getData();
                listener.onSuccess(snapshot);
            }
        } else {
            Logger.error("Error while loading: " + task.getException().getMessage());
            listener.onFailure(task.getException().getMessage());
        }
    }
}
