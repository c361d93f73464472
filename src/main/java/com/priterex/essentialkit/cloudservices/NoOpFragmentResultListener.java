/*
 * A fragment result listener that ignores every result, for callers that need a listener but no
 * callback.
 */
package com.priterex.essentialkit.cloudservices;

import android.content.Intent;

import com.priterex.essentialkit.utilities.common.interfaces.IFragmentResultListener;

public final class NoOpFragmentResultListener implements IFragmentResultListener {
    @Override
    public final void onResult(int requestCode, Intent intent, boolean isResultOk) {
    }
}
