/*
 * Groups the callback interfaces through which cloud-service work reports back: setup, sync,
 * opening, loading, committing and closing snapshots, player switches and data changed from
 * outside. Five of them pair a success call with a failure call carrying a message.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import java.util.List;

import org.json.JSONObject;

/**
 * The listeners through which cloud services report their results.
 */
public interface ICloudServices {
    interface IActionCompleteListener {
        void onComplete();
    }

    /**
     * The test's Outcome implements this together with ISyncronizeListener, since both have
     * onSuccess() and onFailure(String).
     */
    interface ICloseSnapshotListener {
        void onSuccess();

        void onFailure(String message);
    }

    interface IExternalDataChangedListener {
        /**
         * changedKeys names the keys whose values changed; the tests expect, for example,
         * InitialSync with [name] after the first sync.
         */
        void onChange(ExternalChangeReason reason, String[] changedKeys);
    }

    interface IInitialiseListener {
        void onSuccess();

        void onFailed(String message);
    }

    interface ILoadSnapshotsContentsListener {
        void onSuccess(JSONObject contentDictionary);
    }

    interface ILoadSnapshotsListener {
        void onSuccess(List<SnapshotMetadata> snapshots);

        void onFailure(String message);
    }

    interface IOnUserChangedListener {
        void onChange(String playerId);
    }

    interface IOpenSnapshotListener {
        void onSuccess(Snapshot snapshot);

        void onFailure(String message);
    }

    interface ISyncronizeListener {
        void onSuccess();

        void onFailure(String message);
    }
}
