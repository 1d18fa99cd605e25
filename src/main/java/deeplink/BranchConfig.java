/*
 * Collects deep-link settings for the running app at construction: the package name, SDK key
 * lookups in manifest meta-data, and the URI scheme and app-link list parsed from the APK's
 * AndroidManifest.xml. The nested ManifestReader reads the manifest as a background task, and the
 * constructor blocks for at most 2500 ms waiting for it. When that wait fails or times out, the
 * fields keep their defaults: manifestRead false, uriScheme null and appLinks empty.
 */
package deeplink;

import attribution.BackgroundTask;
import attribution.JsonKey;
import attribution.ViewModelScope;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BranchConfig {
    public final String packageName;
    /**
     * Filled only in the constructor from the manifest's app-link array; it stays empty if no
     * array was read.
     */
    public final ArrayList appLinks = new ArrayList();
    /**
     * Set true when the background read finishes within the timeout, even if it produced no
     * manifest.
     */
    public boolean manifestRead = false;
    public JSONObject uriScheme;

    // Reads AndroidManifest.xml from the installed APK unless the device is low on memory.
    public final class ManifestReader extends BackgroundTask {
        @Override
        public final Object doInBackground(Object[] objArr) {
            Context context = ((Context[]) objArr)[0];
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            InputStream inputStream = null;
            // On a low-memory device the APK is never opened and null is returned.
            if (!memoryInfo.lowMemory) {
                JarFile jarFile = null;
                try {
                    // publicSourceDir is the APK path; the manifest entry is read as raw bytes and
                    // turned into JSON by readManifest.
                    jarFile = new JarFile(context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).publicSourceDir);
                    inputStream = jarFile.getInputStream(jarFile.getEntry("AndroidManifest.xml"));
                    // The buffer is sized by available() and filled with readFully, which throws
                    // if the stream ends earlier, sending control to the catch below.
                    byte[] bArr = new byte[inputStream.available()];
                    new DataInputStream(inputStream).readFully(bArr);
                    JSONObject manifest = ViewModelScope.readManifest(bArr);
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                        return manifest;
                    }
                    try {
                        jarFile.close();
                        return manifest;
                    } catch (IOException ignored) {
                        return manifest;
                    }
                } catch (Exception ignored) {
                    // Any exception while reading or parsing yields null after closing whatever
                    // was opened.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignoredClose) {
                            return null;
                        }
                    }
                    if (jarFile != null) {
                        try {
                            jarFile.close();
                        } catch (IOException ignoredClose) {
                        }
                    }
                } catch (Throwable th) {
                    // Throwables that are not Exceptions still close both streams before being
                    // rethrown.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (jarFile != null) {
                            jarFile.close();
                        }
                    } catch (IOException ignored) {
                    }
                    throw th;
                }
            }
            return null;
        }
    }

    public BranchConfig(Context context) {
        this.packageName = context.getPackageName();
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which fills metaData; a missing package
            // only prints the stack trace.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            BaseBundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                applicationInfo.metaData.getString("io.branch.sdk.BranchKey");
                applicationInfo.metaData.getString("io.branch.sdk.BranchKey.test");
            }
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
        JSONObject jSONObject = null;
        try {
            // get waits up to 2500 ms; a timeout, interruption or failed task goes to the empty
            // catch and leaves manifestRead false.
            jSONObject = (JSONObject) new ManifestReader().executeTask(new Context[]{context}).get(2500, TimeUnit.MILLISECONDS);
            this.manifestRead = true;
        } catch (Exception ignored) {
        }
        if (jSONObject != null) {
            this.uriScheme = jSONObject.optJSONObject(JsonKey.URIScheme.getKey());
            JSONArray optJSONArray = jSONObject.optJSONArray(JsonKey.AppLinks.getKey());
            if (optJSONArray != null) {
                // Each array position adds one string to appLinks, in array order.
                for (int i = 0; i < optJSONArray.length(); i++) {
                    this.appLinks.add(optJSONArray.optString(i));
                }
            }
        }
    }
}
