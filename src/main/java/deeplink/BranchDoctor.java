/*
 * Logging helpers for a diagnostic check under one debug log tag, plus a lookup of app links in
 * the attached config.
 */
package deeplink;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public final class BranchDoctor {
    public static BranchDoctor instance;
    public Object config;

    /**
     * For example, logError("No key", "url") logs "** ERROR ** : No key" followed by a second line
     * ending in "url".
     */
    public static void logError(String str, String str2) {
        StringBuilder sb = new StringBuilder("** ERROR ** : ");
        sb.append(str);
        sb.append("\nPlease follow the link for more info ");
        sb.append(str2);
        Log.d("BranchSDK_Doctor", sb.toString());
    }

    public static void logStep(String str) {
        Log.d("BranchSDK_Doctor", str.concat(" ... "));
    }

    public static void logPassed() {
        Log.d("BranchSDK_Doctor", "Passed");
    }

    /**
     * Exact, case-sensitive match against the config's app links; a null or empty string returns
     * false, and config must hold a BranchConfig or the cast throws.
     */
    public boolean hasAppLink(String str) {
        if (!TextUtils.isEmpty(str)) {
            ArrayList links = ((BranchConfig) this.config).appLinks;
            if (links != null) {
                Iterator it = links.iterator();
                while (it.hasNext()) {
                    if (str.equals((String) it.next())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
