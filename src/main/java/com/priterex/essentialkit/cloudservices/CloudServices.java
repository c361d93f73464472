/*
 * Keeps game data as a key-value copy on the device and syncs it with a Google Play Games
 * saved-game snapshot that belongs to the signed-in player. A sync runs syncronize, then
 * syncronizeInternal, then initialise to sign in through GoogleAuth. The first time only,
 * loadSnapshotsBackup collects the other snapshots' contents. After that startOpeningSnapshot
 * calls openSnapshot, OpenSnapshotCompleteListener hands the opened snapshot to
 * continueOpeningSnapshot, which merges it into the local copy, and closeSnapshot writes back and
 * commits played time. onSyncronizeFinished reports to every waiting listener and, after the first
 * successful sync, starts a background thread that repeats the sync. Getters and setters touch
 * only the local copy, so writes reach the server at the next sync.
 */
package com.priterex.essentialkit.cloudservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.socialauth.GoogleAuth;
import com.priterex.essentialkit.socialauth.IAuthenticationListener;
import com.priterex.essentialkit.utilities.ApplicationUtil;
import com.priterex.essentialkit.utilities.ConvertUtil;
import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.StringUtil;
import com.priterex.essentialkit.utilities.common.BytesWrapper;
import com.priterex.essentialkit.utilities.common.ConnectorFragment;
import com.priterex.essentialkit.utilities.common.annotations.SkipInCodeGenerator;
import com.priterex.essentialkit.utilities.common.interfaces.IFeature;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudServices implements IFeature, IAuthenticationListener {
    /**
     * The snapshot name is this prefix, a dash and the player id, so each player gets a separate
     * snapshot.
     */
    private final String snapshotPrefixName = "cpnp-snapshot";
    private final String TAG = "CloudServices";
    /**
     * Stamped into the local copy on every commit that writes new contents.
     */
    private final int CLOUD_SERVICES_VERSION_CODE = 2;
    /**
     * Marks values written by setByteArray, so getByteArray can tell Base64 data from plain
     * strings.
     */
    private final String BASE_64_PREFIX = "BASE64";
    /**
     * In milliseconds. The default 30000 is 30 s, and setSyncInterval takes seconds.
     */
    private long syncInterval = 30000;
    private Context context;
    /**
     * Set by continueOpeningSnapshot. Cleared when closeSnapshot starts a commit and when the
     * player changes, and reused by openSnapshot while it is set.
     */
    private Snapshot currentOpenedSnapshot = null;
    /**
     * Start of the span whose length is added as played time. Reset after each successful commit.
     */
    private long lastSyncTimestamp = 0;
    /**
     * When the last sync finished, whether it succeeded or not. The background thread measures the
     * interval from it.
     */
    private long lastSyncronizeTimestamp;
    /**
     * Volatile because the background sync thread reads it outside the synchronized method.
     */
    private volatile boolean isSyncronizing;
    private Thread syncronizeCaller;
    /**
     * Player id seen by the previous openSnapshot, used to detect an account switch.
     */
    private String previousAccountId = null;
    private SnapshotData localSnapshot;
    private ICloudServices.IInitialiseListener currentInitialiseListener;
    private List<ICloudServices.ISyncronizeListener> syncronizeListeners = new ArrayList<>();
    /**
     * Until the first snapshot opens successfully, every open is handled as an InitialSync.
     */
    private boolean initialSyncSuccessful;
    private ICloudServices.IOnUserChangedListener userChangedListener;
    private GoogleAuth googleAuth;
    /**
     * Chosen per open by openSnapshot and continueOpeningSnapshot, then passed to the external
     * change listener.
     */
    private ExternalChangeReason changeReason;
    private ICloudServices.IExternalDataChangedListener externalDataChangedListener;
    private SnapshotLoader snapshotLoader;
    /**
     * JSON text mapping snapshot names to Base64 contents, returned for the reserved backup key.
     */
    private String backupData = null;
    /**
     * Becomes true when the backup fetch ends, on success or failure, so later syncs skip the
     * fetch.
     */
    private boolean fetchedBakcups;

    public CloudServices(Context context) {
        this.context = context;

        // Starts the first played-time span when the object is built.
        lastSyncTimestamp = System.currentTimeMillis();
        // The local copy persists under this store name, so data written before a sync survives in
        // it.
        this.localSnapshot = new SnapshotData(new PersistentDataStore(context, "CloudServicesLocalCopy"));
        snapshotLoader = new SnapshotLoader(context);
    }

    /**
     * Needs a snapshot left open by continueOpeningSnapshot. Played time committed is the remote
     * total plus this session. For example, remote 120000 ms and session 30000 ms commit 150000
     * ms. Contents are rewritten only when the local copy has unsaved writes, while the played
     * time is always committed.
     */
    private void closeSnapshot(final long timePlayed, final ICloudServices.ICloseSnapshotListener listener) {
        if (currentOpenedSnapshot != null) {
            Logger.debug("Preparing to commit snapshot...");
            // Commit
            long  remoteTimePlayed = currentOpenedSnapshot.getMetadata().getPlayedTime();
            Logger.debug("Past played Time : " + remoteTimePlayed + " Current Session Time : " + timePlayed);
            // A negative played time from the metadata is treated as 0, so it can't reduce the
            // total.
            if (remoteTimePlayed < 0) {
                remoteTimePlayed = 0;
            }

            long totalTimePlayed = remoteTimePlayed + timePlayed;

            final Snapshot snapshot = currentOpenedSnapshot;

            // Steps to undo if there is an error
            final long previousTag = localSnapshot.getTag();

            if (localSnapshot.isWriteDirty()) {
                Logger.debug("New changes found... committing...");
                // The commit time in milliseconds becomes the version tag that the next open
                // compares with hasSameTag.
                final long newTag = System.currentTimeMillis();
                localSnapshot.setTag(newTag);
                localSnapshot.setVersionCode(CLOUD_SERVICES_VERSION_CODE);
                String data = localSnapshot.toString(true);

                byte[] bytes = data.getBytes(StringUtil.CHAR_SET);
                snapshot.getSnapshotContents().writeBytes(bytes);
                Logger.debug("Committed");
            }
            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().setPlayedTimeMillis(totalTimePlayed).build();
            Logger.debug("Total Played Time - " + totalTimePlayed + "Played time for this session - " + timePlayed);
            Logger.debug("Closing snapshot...");
            final SnapshotsClient snapshotsClient = getSnapshotClient();
            snapshotsClient.commitAndClose(snapshot, metadataChange).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                @Override
                public void onComplete(Task<SnapshotMetadata> task) {
                    Logger.debug("Finished closing snapshot...");
                    if (task.isSuccessful()) {
                        // The next commit then counts only the time since this one.
                        lastSyncTimestamp = System.currentTimeMillis();
                        // Flags are cleared only on success, so after a failure the same changes
                        // are written again on the next close.
                        localSnapshot.clearDirtyFlags();
                        // Data is committed successfully
                        listener.onSuccess();
                    } else {
                        Logger.debug("Error committing to snapshot");
                        // undo to the steps taken previously
                        localSnapshot.setTag(previousTag);
                        // discard the snapshot
                        snapshotsClient.discardAndClose(snapshot);
                        listener.onFailure(task.getException().getMessage());
                    }
                }
            });
            // Cleared as soon as the commit is requested, so the next openSnapshot opens a fresh
            // snapshot instead of reusing this one.
            currentOpenedSnapshot = null;
        } else {
            listener.onFailure("Open snapshot before saving.");
        }
    }

    /**
     * Called by OpenSnapshotCompleteListener once a snapshot is open or its conflict is resolved.
     * The remote bytes are parsed into a memory-backed copy. When the tags differ, or the reason
     * is InitialSync or UserChange, the remote values replace the local ones and the external
     * listener hears about them. The snapshot stays open in currentOpenedSnapshot for
     * closeSnapshot.
     */
    final void continueOpeningSnapshot(Snapshot snapshot, ICloudServices.IOpenSnapshotListener listener) {
        try {
            currentOpenedSnapshot = snapshot;
            byte[] bytes = this.currentOpenedSnapshot.getSnapshotContents().readFully();
            SnapshotData remoteSnapshot = new SnapshotData(new MemoryDataStore());
            remoteSnapshot.load(bytes);

            // Overrides the reason set by openSnapshot, so the first sync always merges and
            // notifies, even with equal tags.
            if (!initialSyncSuccessful) {
                changeReason = ExternalChangeReason.InitialSync;
            }

            if (!remoteSnapshot.hasSameTag(localSnapshot) ||
                    changeReason == ExternalChangeReason.InitialSync ||
                    changeReason == ExternalChangeReason.UserChange) {

                Logger.debug(String.format("Server version tag[%d] is different from local version tag[%d]", remoteSnapshot.getTag(), localSnapshot.getTag()));
                // Must run before updateFrom, because after the update the two copies no longer
                // differ.
                List<String> changedKeys = remoteSnapshot.getChangedKeys(localSnapshot, false);
                localSnapshot.updateFrom(remoteSnapshot);
                Logger.debug("Updated local Copy with server copy");

                // Check for conflicts and notify
                if (changedKeys.size() > 0 || changeReason == ExternalChangeReason.InitialSync || changeReason == ExternalChangeReason.UserChange) {
                    Logger.debug("Found conflicting keys : " + changedKeys.size() + " Change reason : " + changeReason);
                    // Raise event for external changes
                    if (externalDataChangedListener != null) {
                        externalDataChangedListener.onChange(changeReason, changedKeys.toArray(new String[changedKeys.size()]));
                    } else {
                        Logger.warning("No external data changed listener found. Set one with setExternalDataChangedListener");
                    }
                }
            }

            // Success is reported whether or not a merge happened.
            listener.onSuccess(snapshot);
        } catch (Exception e) {
            Logger.error("Error while reading Snapshot. Try again later..." + e);
            listener.onFailure(e.getMessage());
        }
    }

    private SnapshotsClient getSnapshotClient() {
        // Builds a client for the last signed-in account on each call, so it follows account
        // changes.
        return Games.getSnapshotsClient(context, GoogleSignIn.getLastSignedInAccount(context));
    }

    private String getSnapshotName() {
        // For a player id abc this gives cpnp-snapshot-abc.
        return snapshotPrefixName + "-" + GoogleAuth.getInstance(context).getPlayerId();
    }

    /**
     * With no signed-in account, this object registers as the auth listener and starts sign-in on
     * the UI thread; the result comes back through onSuccess(Player) or onFailure. Sign-in is
     * interactive only when silent is false. The context must be an Activity for the cast. An
     * existing account succeeds at once.
     */
    private void initialise(ICloudServices.IInitialiseListener listener, boolean silent) {
        Logger.debug("Connecting...");
        googleAuth = GoogleAuth.getInstance(context);
        currentInitialiseListener = listener;
        if (!googleAuth.hasLastSignedInAccount()) {
            googleAuth.addListener(this);
            ((Activity) context).runOnUiThread(() -> googleAuth.Authenticate(!silent));

        } else {
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /**
     * Reads the snapshots one at a time, removing each from the list, which is consumed. Each
     * content is stored Base64-encoded under its unique name, and the snapshot is then discarded.
     * A snapshot that fails to open, read or store is skipped.
     */
    private void loadSnapshotContents(final JSONObject contentDictionary, final List<SnapshotMetadata> snapshots, final ICloudServices.ILoadSnapshotsContentsListener listener) {
        // Recursion ends when the list is empty, and the listener always gets onSuccess with
        // whatever was collected.
        if (snapshots.size() > 0) {
            final SnapshotMetadata metadata = snapshots.remove(0);
            Logger.debug("Loading snapshot : " + metadata.getUniqueName());
            snapshotLoader.openSnapshot(metadata.getUniqueName(), false, 3, new ICloudServices.IOpenSnapshotListener() {
                @Override
                public void onSuccess(Snapshot snapshot) {
                    try {

                        byte[] data  = snapshot.getSnapshotContents().readFully();
                        // Each snapshot is closed without writing, after its contents are read.
                        getSnapshotClient().discardAndClose(snapshot);

                        String dataString = Base64.encodeToString(data, Base64.DEFAULT);

                        Logger.debug("Fetched contents of : " + metadata.getUniqueName());
                        contentDictionary.put(metadata.getUniqueName(), dataString);
                        // The next snapshot opens only after this one finishes, so the opens run
                        // one after another.
                        loadSnapshotContents(contentDictionary, snapshots, listener);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        loadSnapshotContents(contentDictionary, snapshots, listener);
                    }
                }

                @Override
                public void onFailure(String message) {
                    loadSnapshotContents(contentDictionary, snapshots, listener);
                }
            });

        } else {
            listener.onSuccess(contentDictionary);
        }
    }

    private void loadSnapshotsBackup(final ICloudServices.IActionCompleteListener listener) {
        // An empty prefix array is passed, as given, to SnapshotLoader.loadSnapshots.
        String[] filterPrefixes = new String[] {};
        Logger.debug("LoadSnapshots");
        snapshotLoader.loadSnapshots(filterPrefixes, new ICloudServices.ILoadSnapshotsListener() {
            @Override
            public void onSuccess(List<SnapshotMetadata> snapshots) {
                final JSONObject contentDictionary = new JSONObject();
                loadSnapshotContents(contentDictionary, snapshots, new ICloudServices.ILoadSnapshotsContentsListener() {
                    @Override
                    public void onSuccess(JSONObject contentDictionary) {
                        Logger.debug("Setting ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP");
                        backupData = contentDictionary.toString();
                        fetchedBakcups = true;
                        listener.onComplete();
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                Logger.error("Failed fetching backups with error : " + message);
                // A failed fetch still counts as done and completes the listener, so the sync goes
                // on and backupData keeps its earlier value.
                fetchedBakcups = true;
                listener.onComplete();
            }
        });
    }

    /**
     * Sets the change reason before opening. It is ServerSync by default, or UserChange when the
     * player id differs from the previous open, including the very first open. The local copy is
     * emptied only on a switch from an earlier account, and a still-open snapshot is reused
     * instead of opened again.
     */
    private void openSnapshot(final ICloudServices.IOpenSnapshotListener listener) {
        Logger.debug("Opening snapshot...");

        changeReason = ExternalChangeReason.ServerSync;

        // returns null if player is not available
        String playerId = GoogleAuth.getInstance(context).getPlayerId();
        if (playerId == null) {
            listener.onFailure("Player not available!");
            return;
        }

        if (previousAccountId == null || !previousAccountId.equals(playerId)) {
            if (userChangedListener != null) {
                userChangedListener.onChange(playerId);
            }
            changeReason = ExternalChangeReason.UserChange;

            currentOpenedSnapshot = null;
            if (previousAccountId != null) {
                // The previous player's values are dropped before the new player's snapshot is
                // merged in.
                localSnapshot.load(new JSONObject());
            }
        }

        previousAccountId = playerId;

        final String snapshotName = getSnapshotName();
        final SnapshotsClient snapshotsClient = getSnapshotClient();
        if (currentOpenedSnapshot != null) {
            Logger.debug("Already opened the snapshot. Yet to get saved.");
            continueOpeningSnapshot(currentOpenedSnapshot, listener);
        } else {
            try {
                // The snapshot is created if it does not exist yet.
                snapshotsClient.open(snapshotName, true, 1)
                        .addOnCompleteListener(new OpenSnapshotCompleteListener(this, snapshotsClient, listener));
            } catch (Exception e) {
                listener.onFailure(e.getMessage());
            }
        }
    }

    private void showSavedGamesUI() {
        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(context, GoogleSignIn.getLastSignedInAccount(context));
        // The title is Saved Slots, adding and deleting are allowed, and at most 5 snapshots are
        // shown. NoOpFragmentResultListener receives the result.
        snapshotsClient.getSelectSnapshotIntent("Saved Slots", true, true, 5).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                ConnectorFragment.launchIntent(intent, (Activity) context, new NoOpFragmentResultListener());
            }
        });
    }

    /**
     * Opening and closing happen back to back in one sync. Played time is the time since
     * lastSyncTimestamp, so a sync 45 s after the last commit adds 45000 ms. Each path ends in
     * onSyncronizeFinished.
     */
    private void startOpeningSnapshot() {
        openSnapshot(new ICloudServices.IOpenSnapshotListener() {
            @Override
            public void onSuccess(Snapshot snapshot) {

                if (!initialSyncSuccessful) {
                    // From here on, continueOpeningSnapshot keeps the reason set by openSnapshot.
                    initialSyncSuccessful = true;
                }

                closeSnapshot(System.currentTimeMillis() - lastSyncTimestamp, new ICloudServices.ICloseSnapshotListener() {
                    @Override
                    public void onSuccess() {
                        onSyncronizeFinished(null);
                    }

                    @Override
                    public void onFailure(String message) {
                        onSyncronizeFinished(message);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                onSyncronizeFinished(message);
            }
        });
    }

    /**
     * Synchronized so only one caller can start a sync. A listener that arrives during a running
     * sync is queued and told when that sync finishes, and no second sync starts. The backup fetch
     * runs before the snapshot open until it has once completed.
     */
    private synchronized void syncronizeInternal(ICloudServices.ISyncronizeListener syncronizeListener, boolean silent) {
        if (syncronizeListener != null) {
            this.syncronizeListeners.add(syncronizeListener);
        }
        if (isSyncronizing) {
            Logger.debug("Scynronize is already progresss...");
            return;
        }
        isSyncronizing = true;
        Logger.debug("Started syncronizing...");

        initialise(new ICloudServices.IInitialiseListener() {
            @Override
            public void onSuccess() {
                if (!fetchedBakcups) {
                    loadSnapshotsBackup(new ICloudServices.IActionCompleteListener() {
                        @Override
                        public void onComplete() {
                            startOpeningSnapshot();
                        }
                    });
                } else {
                    startOpeningSnapshot();
                }
            }

            @Override
            public void onFailed(String message) {
                // A failed sign-in ends the sync with an error for every queued listener.
                onSyncronizeFinished("Unable to login to google play services : " + message);
            }
        },  silent);
    }

    public boolean getBool(String key) {
        Object value = localSnapshot.getValue(key);
        // A missing key reads as false, and ConvertUtil converts any stored value.
        return value != null ? ConvertUtil.ToBoolean(value) : false;
    }

    /**
     * Values with the BASE64 prefix are decoded. Others, such as those written by setString,
     * become bytes in StringUtil.CHAR_SET. A missing key gives a wrapper around null.
     */
    public BytesWrapper getByteArray(String key) {
        String rawData = getString(key);
        if (rawData == null) {
            return new BytesWrapper(null);
        }

        byte[] data;
        if (rawData.startsWith(BASE_64_PREFIX)) {
            rawData = rawData.substring(BASE_64_PREFIX.length());
            data = Base64.decode(rawData, Base64.DEFAULT);
        } else {
            data = rawData.getBytes(StringUtil.CHAR_SET);
        }

        return new BytesWrapper(data);
    }

    public double getDouble(String key) {
        Object value = localSnapshot.getValue(key);
        // A missing key reads as 0.
        return value != null ? ConvertUtil.ToDouble(value) : 0;
    }

    @Override
    public String getFeatureName() {
        return "Cloud Services";
    }

    public long getLong(String key) {
        Object value = localSnapshot.getValue(key);
        // A missing key reads as 0.
        return value != null ? ConvertUtil.ToLong(value) : 0;
    }

    public String getSnapshot() {
        // Text form of the whole local copy.
        return localSnapshot.toString();
    }

    public String getString(String key) {

        // The reserved key reads the collected backup instead of the local copy; it is null until
        // the first fetch succeeds.
        if (key.equals("ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP")) {
            return backupData;
        }

        Object value = localSnapshot.getValue(key);
        // Numbers and booleans come back as their text forms, and a missing key gives null.
        return value != null ? String.valueOf(value) : null;
    }

    @Override
    @SkipInCodeGenerator
    public void onFailure(String statusMessage) {
        // An auth failure goes to the pending initialise listener once, and the listener is then
        // cleared so later auth events don't reach it.
        if (currentInitialiseListener != null) {
            currentInitialiseListener.onFailed(statusMessage);
        }
        currentInitialiseListener = null;
    }

    @Override
    @SkipInCodeGenerator
    public void onSuccess(Player player) {
        if (currentInitialiseListener != null) {
            // A null player means sign-out and is reported as a failure.
            if (player != null) {
                currentInitialiseListener.onSuccess();
            } else {
                currentInitialiseListener.onFailed("Signout of google play services. Call Syncronize manually again or sign-in again from game services");
            }
        }
        currentInitialiseListener = null;
    }

    /**
     * Listeners are notified newest first and removed as they go. A null or empty error counts as
     * success. After a successful sync, once initialSyncSuccessful is set, one background thread
     * starts and stays for the object's life.
     */
    public void onSyncronizeFinished(String error) {
        isSyncronizing = false;
        for (int i = syncronizeListeners.size() - 1; i >= 0; --i) {
            ICloudServices.ISyncronizeListener listener = syncronizeListeners.get(i);
            if (StringUtil.isNullOrEmpty(error)) {
                listener.onSuccess();
            } else {
                listener.onFailure(error);
            }
            syncronizeListeners.remove(listener);
        }
        Logger.debug("Finished syncronizing...  Error = " + error);
        lastSyncronizeTimestamp = System.currentTimeMillis();

        if (syncronizeCaller == null && StringUtil.isNullOrEmpty(error) && initialSyncSuccessful) {
            syncronizeCaller = new Thread(() -> {
                while (true) {
                    // Starts a non-silent sync when the interval has passed since the last finish,
                    // no sync is running and the app state is 1; otherwise it sleeps one interval.
                    // syncronizeInternal sets isSyncronizing before it returns, so the next pass
                    // sleeps.
                    if(System.currentTimeMillis() - lastSyncronizeTimestamp >= syncInterval && !isSyncronizing && ApplicationUtil.getAppState(context) == 1) {
                        Logger.debug("Syncronizing...");
                        syncronizeInternal(null, false);
                    } else {
                        try {
                            Thread.sleep(syncInterval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            syncronizeCaller.start();

        }
    }

    public void removeAllKeys() {
        // Each key the local copy reports is removed through removeKey.
        Iterator<String> keys = localSnapshot.getKeys(false);
        while (keys.hasNext()) {
            removeKey(keys.next());
        }
    }

    public void removeKey(String key) {
        // The reserved key also clears the collected backup, and the key is still removed from the
        // local copy.
        if (key.equals("ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP")) {
            backupData = null;
        }
        localSnapshot.remove(key);
    }

    public void setBool(String key, boolean value) {
        // Like the other setters, this changes only the local copy. The value reaches the server
        // when the next closeSnapshot finds unsaved writes.
        localSnapshot.setValue(key, value);
    }

    public void setByteArray(String key, BytesWrapper value) {
        // Bytes {1,2,3} encode to AQID, stored as BASE64AQID plus the line break that
        // Base64.DEFAULT adds; getByteArray decodes it back.
        String rawData = new String(Base64.encode(value.getBytes(), Base64.DEFAULT));
        localSnapshot.setValue(key, BASE_64_PREFIX + rawData);
    }

    public void setDouble(String key, double value) {
        localSnapshot.setValue(key, value);
    }

    public void setExternalDataChangedListener(ICloudServices.IExternalDataChangedListener externalDataChangedListener) {
        this.externalDataChangedListener = externalDataChangedListener;
    }

    public void setLong(String key, long value) {
        localSnapshot.setValue(key, value);
    }

    public void setString(String key, String value) {
        localSnapshot.setValue(key, value);
    }

    public void setSyncInterval(float syncInterval) {
        // Seconds to milliseconds, so 2.5 becomes 2500. The background thread uses the new value
        // on its next check or sleep.
        this.syncInterval = (long) (syncInterval * 1000);
    }

    public void setUserChangedListener(ICloudServices.IOnUserChangedListener userChangedListener) {
        this.userChangedListener = userChangedListener;
    }

    public void syncronize(ICloudServices.ISyncronizeListener syncronizeListener) {
        // Public entry point; sign-in is attempted without an interactive prompt.
        syncronizeInternal(syncronizeListener, true);
    }
}
