package app.task2;

/**
 * Outcome of a server call made through {@code WebService.execute/call}: the payload of the
 * {@code {status, data, message}} envelope on success, the error otherwise. {@code data},
 * {@code value} and {@code result} are the same payload; {@code getException()} is {@code error}.
 */
public class AuthResult<T> {

    public boolean success;

    public T data;

    public T value;

    public T result;

    public Throwable error;

    /** The envelope's message text, kept on success too (e.g. "word not found"). */
    public String message;

    public AuthResult() {
    }

    public AuthResult(boolean success, T data, Throwable error, String message) {
        this.success = success;
        this.data = data;
        this.value = data;
        this.result = data;
        this.error = error;
        this.message = message;
    }

    public static <T> AuthResult<T> success(T data) {
        return new AuthResult<>(true, data, null, null);
    }

    public static <T> AuthResult<T> of(T data) {
        return success(data);
    }

    /** A failed result that carries the error of another failed result. */
    public static <T> AuthResult<T> fail(AuthResult<?> other) {
        return new AuthResult<>(false, null, other.error, other.message);
    }

    public static <T> AuthResult<T> failure(AuthResult<?> other) {
        return fail(other);
    }

    public static <T> AuthResult<T> failure(Throwable error) {
        return new AuthResult<>(false, null, error, error != null ? error.getMessage() : null);
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isSuccessful() {
        return success;
    }

    public boolean getSuccessful() {
        return success;
    }

    public void setSuccessful(boolean successful) {
        this.success = successful;
    }

    public Throwable getException() {
        return error;
    }

    public String message() {
        return message;
    }

    /** The server's message, else the error's message. */
    public String errorMessage() {
        if (message != null) return message;
        if (error == null) return null;
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }
}
