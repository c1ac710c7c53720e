// Stand-in for the JPush client SDK (cn.jpush.android.api): no push service is reached, it keeps the settings only.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static boolean debugMode;
    private static Context context;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        if (debugMode) {
            Log.d("JPush", "init " + context.getPackageName());
        }
    }
}
