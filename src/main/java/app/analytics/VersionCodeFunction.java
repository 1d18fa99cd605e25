/*
 * Acts as a zero-argument function that returns the app's version code as a number value, read
 * through the stored Context's PackageManager.
 */
package app.analytics;

import common.Preconditions;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class VersionCodeFunction implements FunctionInterface {
    public final Context context;

    public VersionCodeFunction(Context context) {
        // A null context is rejected here at construction rather than when evaluate runs.
        Preconditions.checkNotNull(context);
        this.context = context;
    }

    @Override
    public TypedValue2 evaluate(EvaluationContext evaluationContext, TypedValue2... args) {
        Context context = this.context;
        Preconditions.checkArgument(args != null);
        Preconditions.checkArgument(args.length == 0);
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The integer version code is widened to double, so 42 becomes 42.0.
            return new NumberValue((double) packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("Package name " + context.getPackageName() + " not found. " + e.getMessage());
            return UndefinedValue.NULL;
        }
    }
}
