/*
 * Acts as a zero-argument function that returns the running app's package name, read from the
 * stored Context, as a string value. A null or non-empty argument array fails the preconditions.
 */
package app.analytics;

import common.Preconditions;

import android.content.Context;

public final class PackageNameFunction implements FunctionInterface {
    public final Context context;

    public PackageNameFunction(Context context) {
        this.context = context;
    }

    @Override
    public TypedValue2 evaluate(EvaluationContext evaluationContext, TypedValue2... args) {
        Preconditions.checkArgument(args != null);
        Preconditions.checkArgument(args.length == 0);
        return new StringValue(context.getPackageName());
    }
}
