/*
 * Tells whether this process runs in the foreground, as an int flag.
 */
package com.priterex.essentialkit.utilities;

import android.app.ActivityManager;
import android.content.Context;

public class ApplicationUtil {
    /**
     * 1 while the app is in the foreground, 0 otherwise.
     */
    public static int getAppState(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills info for the calling process; only IMPORTANCE_FOREGROUND gives 1,
        // so a visible or background process gives 0.
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 1 : 0;
    }
}
