/*
 * Filters the snapshot metadata list from a completed load task, dropping entries whose unique
 * name is in a given ignore list. It hands frozen copies of the remaining entries to a load
 * listener and then closes the buffer. On failure it passes only the exception message.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.utilities.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class LoadSnapshotsCompleteListener implements OnCompleteListener<AnnotatedData<SnapshotMetadataBuffer>> {

    public final String[] ignoredNames;
    public final ICloudServices.ILoadSnapshotsListener listener;

    public LoadSnapshotsCompleteListener(String[] ignoredNames, ICloudServices.ILoadSnapshotsListener listener) {
        this.ignoredNames = ignoredNames;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<AnnotatedData<SnapshotMetadataBuffer>> task) {
        if (task.isSuccessful()) {
            SnapshotMetadataBuffer buffer = task.getResult().get();
            // Wrapped as a list so that membership is an exact, case-sensitive string match on
            // each unique name; an empty array keeps every entry.
            List<String> ignoredNames = Arrays.asList(this.ignoredNames);
            ArrayList<SnapshotMetadata> snapshots = new ArrayList<SnapshotMetadata>();
            Iterator<SnapshotMetadata> iterator = buffer.iterator();

            while (iterator.hasNext()) {
                SnapshotMetadata snapshot = iterator.next();
                String uniqueName = snapshot.getUniqueName();
                if (ignoredNames.contains(uniqueName)) {
                    Logger.debug("Skipping the snapshotmeta as its ignored : " + uniqueName);
                } else {
                    // freeze() makes a copy that stays usable after the buffer is closed below.
                    snapshots.add(snapshot.freeze());
                }
            }

            this.listener.onSuccess(snapshots);
            // The buffer is closed only after the listener returns, and the list the listener
            // received holds frozen copies rather than buffer-backed entries.
            buffer.close();
        } else {
            this.listener.onFailure(task.getException().getMessage());
        }
    }
}
