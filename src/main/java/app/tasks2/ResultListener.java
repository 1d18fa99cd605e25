/*
 * Callback that receives a finished Result; each implementation decides what to do with it.
 */
package app.tasks2;

public interface ResultListener<TResult> {
    void onResult(Result result);
}
