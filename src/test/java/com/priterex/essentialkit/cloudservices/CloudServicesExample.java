package com.priterex.essentialkit.cloudservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.priterex.essentialkit.utilities.common.BytesWrapper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game engine's part: creates CloudServices with an Activity, sets values and syncs them with
 * the player's saved game. Start it with: mvn -q test -Dtest=CloudServicesExample
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServicesExample {
    @Test
    public void run() {
        // The Google Play services stand-in's own call: an account on the device.
        GoogleSignIn.setDeviceAccount("example-player");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Built with an Activity so that a failed silent sign-in can show the sign-in screen.
        CloudServices services = new CloudServices(activity);
        System.out.println("feature: " + services.getFeatureName());
        services.setUserChangedListener(playerId -> System.out.println("user changed: " + playerId));
        services.setExternalDataChangedListener((reason, keys) ->
                System.out.println("external data changed: " + reason + " " + Arrays.toString(keys)));

        services.setBool("music", true);
        services.setLong("coins", 250);
        services.setDouble("volume", 0.75);
        services.setString("name", "Ada");
        // Bytes come back unchanged through getByteArray, as printed at the end.
        services.setByteArray("level", new BytesWrapper(new byte[] {1, 2, 3}));

        // The outcome is delivered through work posted to the main looper, so nothing prints until
        // the looper is idled below.
        services.syncronize(new ICloudServices.ISyncronizeListener() {
            @Override
            public void onSuccess() {
                System.out.println("syncronize: success");
            }

            @Override
            public void onFailure(String message) {
                System.out.println("syncronize: failure " + message);
            }
        });
        // The engine's main loop runs; here the main looper runs what was posted to it.
        shadowOf(Looper.getMainLooper()).idle();

        // Prints the stored values as JSON; the kit's cpnp-snapshot-tag-key is left out.
        System.out.println("getSnapshot: " + services.getSnapshot());
        System.out.println("getBool music: " + services.getBool("music"));
        System.out.println("getLong coins: " + services.getLong("coins"));
        System.out.println("getDouble volume: " + services.getDouble("volume"));
        System.out.println("getString name: " + services.getString("name"));
        System.out.println("getByteArray level: " + Arrays.toString(services.getByteArray("level").getBytes()));
        // After a sync this key holds the player's other snapshots as a JSON object of name to
        // Base64 contents, excluding the kit's own snapshot.
        System.out.println("backups: " + services.getString("ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP"));
    }
}
