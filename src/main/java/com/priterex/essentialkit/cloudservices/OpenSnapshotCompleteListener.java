/*
 * Handles the result of a Play Games snapshot open and returns either an opened snapshot or a
 * failure message to the caller's listener. A conflict is settled with resolveConflict, whose
 * result goes through ConflictResolveCompleteListener back into onComplete, so repeated conflicts
 * are resolved until data or a failure arrives. The services field, if set, routes success through
 * CloudServices.continueOpeningSnapshot with the same listener.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.utilities.Logger;

/**
 * Handles the result of opening a snapshot. On conflict it keeps whichever copy has the longer
 * played time. Opened for CloudServices, the snapshot continues opening there; opened without one,
 * as SnapshotLoader does, the opened or resolved snapshot goes straight to the listener.
 */
public final class OpenSnapshotCompleteListener implements OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>> {
    /**
     * Null when the two-argument constructor is used.
     */
    public final CloudServices services;
    public final SnapshotsClient client;
    public final ICloudServices.IOpenSnapshotListener listener;

    public OpenSnapshotCompleteListener(CloudServices services, SnapshotsClient client, ICloudServices.IOpenSnapshotListener listener) {
        this.services = services;
        this.client = client;
        this.listener = listener;
    }

    public OpenSnapshotCompleteListener(SnapshotsClient client, ICloudServices.IOpenSnapshotListener listener) {
        this(null, client, listener);
    }

    final void continueOpening(Snapshot snapshot) {
        if (services == null) {
            listener.onSuccess(snapshot);
        } else {
            services.continueOpeningSnapshot(snapshot,this.listener);
        }
    }

    @Override
    public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
        if (task.isSuccessful()) {
            SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict = task.getResult();
            if (dataOrConflict.isConflict()) {

                // There is conflict between two snapshots.
                SnapshotsClient.SnapshotConflict conflict = dataOrConflict.getConflict();

                Snapshot snapshotA = conflict.getConflictingSnapshot();
                Snapshot snapshotB = conflict.getSnapshot();

                try {
                    // Logs the raw contents of the conflicting, current and resolution snapshots;
                    // a read error is only printed and does not stop the resolution.
                    Logger.debug("SnapshotA :" + new String(snapshotA.getSnapshotContents().readFully()));
                    Logger.debug("SnapshotB :" + new String(snapshotB.getSnapshotContents().readFully()));
                    Logger.debug("SnapshotConflict :" + new String(conflict.getResolutionSnapshotContents().readFully()));
                } catch (Exception e ){
                    e.printStackTrace();
                }

                Snapshot resolvedSnapshot;

                // Keep the snapshot with the longer played time
                long  playedTimeA = snapshotA.getMetadata().getPlayedTime();
                long  playedTimeB = snapshotB.getMetadata().getPlayedTime();
                // A tie keeps the snapshot from getSnapshot. For example, 5000 ms against 5000 ms
                // keeps snapshotB.
                if (playedTimeA > playedTimeB) {
                    resolvedSnapshot = snapshotA;
                } else {
                    resolvedSnapshot = snapshotB;
                }

                // This listener handles the resolve result, so a fresh conflict goes through the
                // same comparison.
                client.resolveConflict(conflict.getConflictId(), resolvedSnapshot).addOnCompleteListener(new ConflictResolveCompleteListener(this, resolvedSnapshot));
            } else {
                Snapshot snapshot = dataOrConflict.getData();
                continueOpening(snapshot);
            }
        } else {
            Logger.error("Error while loading: " + task.getException().getMessage());
            // An open failure goes straight to the listener, skipping CloudServices even when it
            // is set.
            listener.onFailure(task.getException().getMessage());
        }
    }
}
