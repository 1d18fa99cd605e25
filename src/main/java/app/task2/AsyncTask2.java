package app.task2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Background task base. When the task ends, its result goes to {@link #callback}: an
 * {@link AuthResult} is unwrapped into onSuccess(data, message) or onError/onFailure(message,
 * error); any other result is passed to onSuccess as it is.
 */
public abstract class AsyncTask2<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public ResultCallback callback;

    private ProgressDialog progressDialog;

    /** Whether the user may cancel the task from its progress dialog. */
    public boolean isCancelable() {
        return false;
    }

    public boolean isRetryable() {
        return false;
    }

    /** A silent task shows no progress dialog, even when started with a context. */
    public boolean isSilent() {
        return false;
    }

    public boolean isSkipped() {
        return false;
    }

    public boolean shouldRetain() {
        return false;
    }

    @Override
    public abstract Result doInBackground(Params... params);

    /** Runs the task on the shared thread pool. */
    @SuppressWarnings("unchecked")
    public AsyncTask2<Params, Progress, Result> start() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
        return this;
    }

    /** Runs the task with a progress dialog over the given screen while it works. */
    public AsyncTask2<Params, Progress, Result> start(Context context) {
        return execute(context);
    }

    /** Runs the task with a progress dialog over the given screen while it works. */
    public AsyncTask2<Params, Progress, Result> execute(Context context) {
        if (context != null && !isSilent()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(isCancelable());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(dialog -> cancel(true));
            progressDialog.show();
        }
        return start();
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onStart();
            callback.onStarted();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Result result) {
        dismissProgress();
        if (callback == null) {
            return;
        }
        if (result instanceof AuthResult) {
            AuthResult<?> authResult = (AuthResult<?>) result;
            if (authResult.success) {
                callback.onSuccess(authResult.data, authResult.message);
            } else {
                String message = authResult.errorMessage();
                callback.onError(message, authResult.error);
                callback.onFailure(message, authResult.error);
            }
        } else {
            callback.onSuccess(result, null);
        }
        callback.onFinish();
    }

    @Override
    public void onCancelled() {
        dismissProgress();
        if (callback != null) {
            callback.onCancel();
            callback.onCancelled();
            callback.onFinish();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
