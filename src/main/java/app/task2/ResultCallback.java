package app.task2;

/**
 * Hears how a background task ends. Every method has an empty default, so a listener overrides
 * only the events it cares about.
 */
public interface ResultCallback<T> {

    default void onStart() {
    }

    default void onStarted() {
    }

    default void onSuccess(T result, String message) {
    }

    default void onError(String message, Throwable error) {
    }

    default void onFailure(String message, Throwable error) {
    }

    default void onCancel() {
    }

    default void onCancelled() {
    }

    default void onDismiss() {
    }

    default void onFinish() {
    }
}
