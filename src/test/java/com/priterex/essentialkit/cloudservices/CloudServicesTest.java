/*
 * Drives CloudServices and SnapshotLoader under Robolectric with Google Play Games saved games,
 * checking local storage, sync, merging, conflict choice, player switches, backups and timed
 * background syncs. Each test gets a fresh player id, and snapshotName is built from it.
 * newServices sends every user-changed and external-change callback into events as "user <id>" or
 * "<reason> [keys]". Results arrive through the main looper, so the helpers call idle() after each
 * operation before reading them, and waitUntil polls while a background sync works. Every
 * CloudServices created is kept so the @After step can push its sync interval far out.
 */
package com.priterex.essentialkit.cloudservices;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.priterex.essentialkit.socialauth.GoogleAuth;
import com.priterex.essentialkit.utilities.common.BytesWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest {
    /**
     * The key under which the tests expect copies of the player's other snapshots: a JSON object
     * mapping each snapshot name to its Base64 contents.
     */
    private static final String BACKUP_KEY = "ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP";
    /**
     * Every CloudServices from newServices, so quietBackgroundSyncs can reach them after the test.
     */
    private final List<CloudServices> created = new ArrayList<>();
    /**
     * Shared by the listeners set in newServices and by the open helper's failure path; tests
     * compare the whole list, so order matters.
     */
    private final List<String> events = new ArrayList<>();
    private String playerId;
    private Activity activity;

    @Before
    public void setUp() {
        // nanoTime makes the id, and with it the snapshot name, differ between tests.
        playerId = "player-" + System.nanoTime();
        // Clears any account left by an earlier test before setting this test's one.
        GoogleSignIn.setDeviceAccount(null);
        GoogleSignIn.setDeviceAccount(playerId);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void quietBackgroundSyncs() {
        for (CloudServices services : created) {
            // An interval this large keeps a background sync started here from running during
            // later tests.
            services.setSyncInterval(1e9f);
        }
    }

    private CloudServices newServices() {
        CloudServices services = new CloudServices(activity);
        services.setUserChangedListener(id -> events.add("user " + id));
        // Keys arrive as an array, so Arrays.toString gives the "[coins]" form the assertions use.
        services.setExternalDataChangedListener((reason, keys) -> events.add(reason + " " + Arrays.toString(keys)));
        created.add(services);
        return services;
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now, where Play services callbacks and fragment
        // transactions arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts a sync, drains the looper and returns the listener calls joined by commas, such as
     * "success" or "failure: <message>"; an empty string means no callback arrived.
     */
    private static String sync(CloudServices services) {
        Outcome outcome = new Outcome();
        services.syncronize(outcome);
        idle();
        return String.join(",", outcome.calls);
    }

    /** Runs the main looper while the background sync thread works, until the condition holds or 10 s pass. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        // The condition is checked before each idle, so one that already holds returns at once; on
        // timeout the loop just ends and the caller's assert reports it.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(50);
        }
    }

    private void signIn() {
        // Non-interactive, so only the silent sign-in runs and no sign-in screen is started.
        GoogleAuth.getInstance(activity).Authenticate(false);
        idle();
    }

    private String snapshotName() {
        // The name under which the tests expect CloudServices to keep the signed-in player's data.
        return "cpnp-snapshot-" + playerId;
    }

    private Snapshot open(String name, boolean createIfNotFound) {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals; it stays null when opening fails.
        Snapshot[] opened = new Snapshot[1];
        new SnapshotLoader(activity).openSnapshot(name, createIfNotFound, 1, new ICloudServices.IOpenSnapshotListener() {
            @Override
            public void onSuccess(Snapshot snapshot) {
                opened[0] = snapshot;
            }

            @Override
            public void onFailure(String message) {
                events.add("open failed: " + message);
            }
        });
        idle();
        return opened[0];
    }

    private static String read(Snapshot snapshot) throws Exception {
        // readFully gives the raw bytes; snapshots written by CloudServices parse as JSON text in
        // these tests.
        return new String(snapshot.getSnapshotContents().readFully(), UTF_8);
    }

    /**
     * Commits data with the given played time; the conflict tests rely on played time to pick the
     * copy that wins.
     */
    private String commit(Snapshot snapshot, byte[] data, long playedTime) {
        Outcome outcome = new Outcome();
        new SnapshotLoader(activity).commitSnapshot(snapshot,
                new SnapshotMetadataChange.Builder().setPlayedTimeMillis(playedTime).build(), data, outcome);
        idle();
        return String.join(",", outcome.calls);
    }

    /** Another device: reads the player's snapshot, sets one key, and commits it with a new tag. */
    private void commitFromOtherDevice(Snapshot snapshot, String key, Object value, long playedTime) throws Exception {
        // Changes one key on top of the saved JSON and gives the tag key a new value; the first
        // test expects getSnapshot to leave that key out.
        JSONObject data = new JSONObject(read(snapshot)).put(key, value).put("cpnp-snapshot-tag-key", System.nanoTime());
        assertEquals("success", commit(snapshot, data.toString().getBytes(UTF_8), playedTime));
    }

    @Test
    public void valuesOfEachKindStayOnTheDeviceAndShowInTheSnapshotWithoutTags() throws Exception {
        CloudServices services = newServices();
        services.setBool("music", true);
        services.setLong("coins", 250);
        services.setDouble("volume", 2.5);
        services.setString("name", "Ada");
        services.setByteArray("level", new BytesWrapper(new byte[] {1, 2, 3}));
        assertEquals("success", sync(services));

        // This instance has not synced, so the values it reads must come from storage on the
        // device.
        CloudServices restarted = newServices();
        assertTrue(restarted.getBool("music"));
        assertEquals(250, restarted.getLong("coins"));
        assertEquals(2.5, restarted.getDouble("volume"), 0);
        assertEquals("Ada", restarted.getString("name"));
        assertArrayEquals(new byte[] {1, 2, 3}, restarted.getByteArray("level").getBytes());
        JSONObject snapshot = new JSONObject(restarted.getSnapshot());
        // Exactly the five keys set above; no tag key or other bookkeeping entry shows.
        assertEquals(5, snapshot.length());
        assertFalse(snapshot.has("cpnp-snapshot-tag-key"));
    }

    @Test
    public void missingValuesReadAsDefaultsAndPlainStringsAsTheirBytes() {
        CloudServices services = newServices();
        assertFalse(services.getBool("missing"));
        assertEquals(0, services.getLong("missing"));
        assertNull(services.getString("missing"));
        // A missing byte array comes back as a wrapper holding null, not as a null wrapper.
        assertNull(services.getByteArray("missing").getBytes());
        services.setString("text", "hi");
        // A value stored as a string reads back as its UTF-8 bytes.
        assertArrayEquals("hi".getBytes(UTF_8), services.getByteArray("text").getBytes());
    }

    @Test
    public void removeKeyAndRemoveAllKeys() {
        CloudServices services = newServices();
        services.setString("a", "1");
        services.setLong("b", 2);
        services.removeKey("a");
        assertNull(services.getString("a"));
        assertEquals(2, services.getLong("b"));
        services.removeAllKeys();
        assertEquals("{}", services.getSnapshot());
    }

    @Test
    public void syncronizeSignsInMergesAndCommitsWithThePlayedTime() throws Exception {
        CloudServices services = newServices();
        services.setString("name", "Ada");
        assertEquals("success", sync(services));
        // The first sync reports the player first, then InitialSync with every local key.
        assertEquals(Arrays.asList("user " + playerId, "InitialSync [name]"), events);

        Snapshot saved = open(snapshotName(), false);
        assertEquals("Ada", new JSONObject(read(saved)).getString("name"));
        assertTrue(saved.getMetadata().getPlayedTime() >= 0);
    }

    @Test
    public void syncronizeWithNoAccountOnTheDeviceFails() {
        GoogleSignIn.setDeviceAccount(null);
        String result = sync(newServices());
        // The result doubles as the assert message, so a mismatch shows what came back.
        assertTrue(result, result.startsWith("failure: Unable to login to google play services : "));
    }

    @Test
    public void callsMadeWhileASyncRunsQueueAndAllFinish() {
        CloudServices services = newServices();
        Outcome first = new Outcome();
        Outcome second = new Outcome();
        services.syncronize(first);
        // Called before the first sync finishes; both listeners must still get success, and the
        // player is reported only once.
        services.syncronize(second);
        idle();
        assertEquals(Arrays.asList("success"), first.calls);
        assertEquals(Arrays.asList("success"), second.calls);
        assertEquals(1, events.stream().filter(e -> e.startsWith("user")).count());
    }

    @Test
    public void anotherDevicesCommitReachesTheLocalCopyWithServerSync() throws Exception {
        CloudServices services = newServices();
        services.setLong("coins", 5);
        services.setString("name", "Ada");
        assertEquals("success", sync(services));
        // Another device raises coins from 5 to 999 with a played time of 1000 ms.
        commitFromOtherDevice(open(snapshotName(), false), "coins", 999, 1000);
        events.clear();

        assertEquals("success", sync(services));
        // Only the changed key is reported, as ServerSync, and the unchanged name keeps its value.
        assertEquals(Arrays.asList("ServerSync [coins]"), events);
        assertEquals(999, services.getLong("coins"));
        assertEquals("Ada", services.getString("name"));
    }

    @Test
    public void aSyncWithNoChangeOnTheServerTellsNothing() {
        CloudServices services = newServices();
        services.setLong("coins", 5);
        assertEquals("success", sync(services));
        events.clear();
        assertEquals("success", sync(services));
        // Nothing changed on the server, so neither listener may be called.
        assertTrue(events.isEmpty());
    }

    @Test
    public void snapshotDataThatIsNotJsonLeavesTheLocalData() {
        CloudServices services = newServices();
        services.setString("name", "Ada");
        assertEquals("success", sync(services));
        // Raw text over the saved JSON: the next sync must still succeed and keep the local
        // values.
        assertEquals("success", commit(open(snapshotName(), false), "not json".getBytes(UTF_8), 1000));

        assertEquals("success", sync(services));
        assertEquals("Ada", services.getString("name"));

        // Neither JSON nor Base64, whose decoder refuses it.
        assertEquals("success", commit(open(snapshotName(), false), "plain text".getBytes(UTF_8), 2000));
        assertEquals("success", sync(services));
        assertEquals("Ada", services.getString("name"));
    }

    @Test
    public void aConflictKeepsTheCopyWithTheLongerPlayedTime() throws Exception {
        CloudServices services = newServices();
        services.setLong("coins", 5);
        assertEquals("success", sync(services));
        Snapshot shortSession = open(snapshotName(), false);
        Snapshot longSession = open(snapshotName(), false);
        commitFromOtherDevice(shortSession, "coins", 1, 10);
        // Both handles were opened from the same saved version, so the second commit conflicts;
        // 10,000,000 ms beats 10 ms, so coins must become 2 both locally and on the server.
        commitFromOtherDevice(longSession, "coins", 2, 10_000_000);

        assertEquals("success", sync(services));
        assertEquals(2, services.getLong("coins"));
        assertEquals(2, new JSONObject(read(open(snapshotName(), false))).getLong("coins"));
    }

    @Test
    public void theUserChangedListenerHearsEachPlayerAndASwitchEmptiesTheLocalData() {
        // A first CloudServices signs the player in, so the next one starts with an account
        // already signed in.
        assertEquals("success", sync(newServices()));
        events.clear();

        // Signed in before this CloudServices was created.
        CloudServices services = newServices();
        services.setString("name", "Ada");
        assertEquals("success", sync(services));
        assertEquals("user " + playerId, events.get(0));

        String otherPlayer = playerId + "-other";
        // After the device account changes, the next sync reports the new player first and empties
        // the local data, so name reads null.
        GoogleSignIn.setDeviceAccount(otherPlayer);
        events.clear();
        assertEquals("success", sync(services));
        assertEquals("user " + otherPlayer, events.get(0));
        assertNull(services.getString("name"));
    }

    @Test
    public void backupsHoldThePlayersSnapshotsUntilRemoved() throws Exception {
        signIn();
        // A snapshot under another name, made before any CloudServices exists.
        assertEquals("success", commit(open("slot-1", true), "hello".getBytes(UTF_8), 100));

        CloudServices services = newServices();
        assertEquals("success", sync(services));
        JSONObject backups = new JSONObject(services.getString(BACKUP_KEY));
        // Exactly one entry, slot-1, holding its contents Base64 encoded; printing the object as
        // the message shows any extra entry.
        assertEquals(backups.toString(), 1, backups.length());
        assertEquals("hello", new String(Base64.decode(backups.getString("slot-1"), Base64.DEFAULT), UTF_8));

        services.removeKey(BACKUP_KEY);
        assertNull(services.getString(BACKUP_KEY));
    }

    @Test
    public void afterTheFirstSyncItSyncsAgainEachInterval() throws Exception {
        CloudServices services = newServices();
        // 0.2 s, so a background sync should pull the other device's change without any call to
        // syncronize.
        services.setSyncInterval(0.2f);
        services.setLong("coins", 5);
        assertEquals("success", sync(services));
        commitFromOtherDevice(open(snapshotName(), false), "coins", 42, 1000);

        waitUntil(() -> services.getLong("coins") == 42);
        assertEquals(42, services.getLong("coins"));
    }

    @Test
    public void aBackgroundSyncWithNoSignedInAccountAsksThePlayerToSignIn() throws Exception {
        CloudServices services = newServices();
        services.setSyncInterval(0.2f);
        assertEquals("success", sync(services));
        GoogleSignIn.setDeviceAccount(null);
        // The account is gone and coins changes locally, so the next background sync has something
        // to push and no one to push it as.
        services.setLong("coins", 7);

        // With no account, the background sync is expected to start the Google sign-in screen
        // through the activity.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());

        GoogleSignIn.setDeviceAccount(playerId);
        // The account returns before RESULT_OK is delivered, so the sign-in resolves to the player
        // and the pending coins value must reach the server.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> read(open(snapshotName(), false)).contains("\"coins\":7"));
        assertEquals(7, new JSONObject(read(open(snapshotName(), false))).getLong("coins"));
    }

    @Test
    public void snapshotLoaderOpensLoadsCommitsAndDiscards() throws Exception {
        signIn();
        Snapshot slot = open("slot-1", true);
        assertEquals("success", commit(slot, "one".getBytes(UTF_8), 100));
        // A committed snapshot is closed, so committing it again reports this failure.
        assertEquals("failure: Snapshot is not open", commit(slot, "again".getBytes(UTF_8), 100));
        assertEquals("success", commit(open("slot-2", true), "two".getBytes(UTF_8), 200));
        Outcome discarded = new Outcome();
        // Discarding drops the open handle; slot-1 still reads "one" below, so its saved data
        // stays.
        new SnapshotLoader(activity).discardSnapshot(open("slot-1", false), discarded);
        List<String> loaded = new ArrayList<>();
        // Expected to list only slot-1, so the names passed are left out of the result.
        new SnapshotLoader(activity).loadSnapshots(new String[] {"slot-2"}, new ICloudServices.ILoadSnapshotsListener() {
            @Override
            public void onSuccess(List<SnapshotMetadata> snapshots) {
                snapshots.forEach(metadata -> loaded.add(metadata.getUniqueName()));
            }

            @Override
            public void onFailure(String message) {
                loaded.add("failure: " + message);
            }
        });
        idle();
        assertEquals(Arrays.asList("success"), discarded.calls);
        assertEquals(Arrays.asList("slot-1"), loaded);
        assertEquals("one", read(open("slot-1", false)));
        assertNull(open("missing", false));
        // open records this message in events, and the helper returns null.
        assertEquals(Arrays.asList("open failed: Snapshot not found: missing"), events);
    }

    @Test
    public void snapshotLoaderHandsOnTheResolvedSnapshotOfAConflict() throws Exception {
        signIn();
        Snapshot first = open("slot", true);
        Snapshot second = open("slot", true);
        assertEquals("success", commit(first, "long".getBytes(UTF_8), 5000));
        // Both handles share one base version; 5000 ms against 10 ms makes "long" the resolved
        // copy.
        assertEquals("success", commit(second, "short".getBytes(UTF_8), 10));

        Snapshot resolved = open("slot", false);
        assertEquals("long", read(resolved));
        // Committing null data is accepted and still applies the new played time.
        assertEquals("success", commit(resolved, null, 6000));
        assertEquals(6000, open("slot", false).getMetadata().getPlayedTime());
    }

    @Test
    public void featureName() {
        assertEquals("Cloud Services", newServices().getFeatureName());
    }

    /**
     * Implements both listener types, which share the same two methods, and records each call in
     * order for comparison as strings.
     */
    static final class Outcome implements ICloudServices.ISyncronizeListener, ICloudServices.ICloseSnapshotListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onFailure(String message) {
            calls.add("failure: " + message);
        }
    }
}
