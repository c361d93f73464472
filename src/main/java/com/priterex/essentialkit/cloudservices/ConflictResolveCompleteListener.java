package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ConflictResolveCompleteListener implements OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>> {
    public final OpenSnapshotCompleteListener parent;
    public final Snapshot snapshot;

    public ConflictResolveCompleteListener(OpenSnapshotCompleteListener parent, Snapshot snapshot){
        this.parent = parent;
        this.snapshot = snapshot;
    }

    @Override
    public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
        // The resolve task's result is handled like an open's: its snapshot continues opening,
        // a new conflict is resolved again, and a failure reaches the listener.
        parent.onComplete(task);
    }
}
