/*
 * Relays the result of a snapshot discard-and-close task to a close listener: success calls
 * onSuccess, and failure passes the task exception's message to onFailure.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class DiscardSnapshotCompleteListener implements OnCompleteListener<Void> {
    public final ICloudServices.ICloseSnapshotListener listener;

    public DiscardSnapshotCompleteListener(ICloudServices.ICloseSnapshotListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            this.listener.onSuccess();
        } else {
            this.listener.onFailure(task.getException().getMessage());
        }
    }
}
