/*
 * Handles completion of a commit-and-close of a Google Play Games snapshot and forwards the
 * outcome to a close listener; on failure it also discards and closes the same snapshot through
 * the stored client.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.utilities.Logger;

public final class CommitSnapshotCompleteListener implements OnCompleteListener<SnapshotMetadata> {
    public final ICloudServices.ICloseSnapshotListener listener;
    public final SnapshotsClient client;
    public final Snapshot snapshot;

    public CommitSnapshotCompleteListener(ICloudServices.ICloseSnapshotListener listener, SnapshotsClient client, Snapshot snapshot) {
        this.listener = listener;
        this.client = client;
        this.snapshot = snapshot;
    }

    @Override
    public final void onComplete(Task<SnapshotMetadata> task) {
        Logger.debug("Finished closing snapshot...");
        if (task.isSuccessful()) {
            this.listener.onSuccess();
        } else {
            Logger.debug("Error committing to snapshot");

            // The discard is started without waiting for its result, so the failure reported next
            // reflects only the commit error, not the outcome of the discard.
            client.discardAndClose(snapshot);
            this.listener.onFailure(task.getException().getMessage());
        }
    }
}
