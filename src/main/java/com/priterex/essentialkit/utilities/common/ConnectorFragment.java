/*
 * Lets code without its own UI get an activity result. launchIntent attaches a headless fragment,
 * its onCreate starts the intent, and onActivityResult reports the outcome and detaches the
 * fragment. GoogleAuth shows the sign-in screen this way.
 */
package com.priterex.essentialkit.utilities.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.priterex.essentialkit.utilities.common.interfaces.IFragmentResultListener;

/**
 * A headless fragment that starts an intent for a result, hands the result to its listener and
 * then removes itself.
 */
public class ConnectorFragment extends Fragment {
    private static final int REQUEST_CODE = 1;
    private Intent intent;
    private IFragmentResultListener listener;

    public static void launchIntent(Intent intent, Activity activity, IFragmentResultListener listener) {
        ConnectorFragment fragment = new ConnectorFragment();
        fragment.intent = intent;
        fragment.listener = listener;
        // The fragment is added with no container, so it has no view; commit runs later on the
        // main looper, so the intent starts only then.
        activity.getFragmentManager().beginTransaction().add(fragment, "ConnectorFragment").commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is passed on unchecked; any resultCode other than RESULT_OK is reported as
        // false.
        listener.onResult(requestCode, data, resultCode == Activity.RESULT_OK);
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
