/*
 * Runs saved-game snapshot operations against Google Play Games: listing metadata, opening by
 * name, committing new contents and discarding. Each call gets a snapshots client for the last
 * signed-in Google account and attaches a completion listener. That listener reports back to the
 * caller's listener asynchronously. The Snapshot passed to commitSnapshot or discardSnapshot is an
 * open one, and both calls close it.
 */
package com.priterex.essentialkit.cloudservices;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

public class SnapshotLoader {

    private Context context;

    public SnapshotLoader(Context context) {
        this.context = context;
    }

    /**
     * A new client is built on every call, using whichever account last signed in.
     */
    private SnapshotsClient getSnapshotClient() {
        return Games.getSnapshotsClient(context, GoogleSignIn.getLastSignedInAccount(context));
    }

    public void commitSnapshot(final Snapshot snapshot, SnapshotMetadataChange metadataChange, byte[] data, final ICloudServices.ICloseSnapshotListener listener) {
        final SnapshotsClient snapshotsClient = getSnapshotClient();

        // With null data the existing contents are committed unchanged, and only the metadata
        // change is applied.
        if (data != null) {
            // Set the data payload for the snapshot
            snapshot.getSnapshotContents().writeBytes(data);
        }

        snapshotsClient.commitAndClose(snapshot, metadataChange).addOnCompleteListener(new CommitSnapshotCompleteListener(listener, snapshotsClient, snapshot));
    }

    public void discardSnapshot(Snapshot snapshot, ICloudServices.ICloseSnapshotListener listener) {
        getSnapshotClient()
                .discardAndClose(snapshot)
                .addOnCompleteListener(new DiscardSnapshotCompleteListener(listener));
    }

    public void loadSnapshots(String[] ignoreSnapshots, ICloudServices.ILoadSnapshotsListener listener) {
        SnapshotsClient snapshotsClient = getSnapshotClient();
        // Passing true forces the list to be reloaded from the server instead of being served from
        // the local cache.
        Task<AnnotatedData<SnapshotMetadataBuffer>> task = snapshotsClient.load(true);
        task.addOnCompleteListener(new LoadSnapshotsCompleteListener(ignoreSnapshots, listener));
    }

    public void openSnapshot(String snapshotName, boolean createIfNotFound, int conflictPolicy, ICloudServices.IOpenSnapshotListener listener) {
        try {
            final SnapshotsClient snapshotsClient = getSnapshotClient();
            Task<SnapshotsClient.DataOrConflict<Snapshot>> task =
                    snapshotsClient.open(snapshotName, createIfNotFound, conflictPolicy);
            task.addOnCompleteListener(new OpenSnapshotCompleteListener(snapshotsClient, listener));
        } catch (Exception e) {
            listener.onFailure(e.getMessage());
        }
    }
}
