/*
 * ConnectorFragment calls this once, with the returned data and whether it was RESULT_OK.
 */
package com.priterex.essentialkit.utilities.common.interfaces;

import android.content.Intent;

public interface IFragmentResultListener {
    void onResult(int requestCode, Intent data, boolean isResultOk);
}
