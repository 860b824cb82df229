// Stand-in for Tencent XG push's XGPushManager: only the member this app calls.
// Push is a service that can't be had here, so registerPush only records the registration
// (the last account, and a log line); no messages ever arrive.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {

    /** The account of the last registerPush call, null before any. */
    public static volatile String registeredAccount;

    public static void registerPush(Context context, String account) {
        registeredAccount = account;
        Log.i("XGPushManager", "registerPush account=" + account + " (recorded only, no push service here)");
    }
}
