// Stands in for the Bugly crash-report SDK (com.tencent.bugly.Bugly); does nothing, so no run reports to the internet.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
    }
}
