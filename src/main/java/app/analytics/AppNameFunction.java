/*
 * Evaluates to the running app's user-visible label as a string value, as a zero-argument
 * function. It looks up its own package through the stored Context's PackageManager, and returns
 * an empty string when that package is not found.
 */
package app.analytics;

import common.Preconditions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AppNameFunction implements FunctionInterface {
    public final Context context;

    public AppNameFunction(Context context) {
        this.context = context;
    }

    @Override
    public TypedValue2 evaluate(EvaluationContext evaluationContext, TypedValue2... args) {
        Context context = this.context;
        // A null argument array or any argument at all fails these preconditions before the
        // package lookup runs.
        Preconditions.checkArgument(args != null);
        Preconditions.checkArgument(args.length == 0);
        ApplicationInfo applicationInfo;
        try {
            PackageManager packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return new StringValue(packageManager.getApplicationLabel(applicationInfo).toString());
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown own package gives an empty string rather than an error or an undefined
            // value.
            return new StringValue("");
        }
    }
}
