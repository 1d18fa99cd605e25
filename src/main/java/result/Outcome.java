package result;

/** The result of a call: success with a value, or failure with an error message. */
public final class Outcome {
    public final boolean success;
    public final Object value;
    private final String errorMessage;

    private Outcome(boolean success, Object value, String errorMessage) {
        this.success = success;
        this.value = value;
        this.errorMessage = errorMessage;
    }

    public static Outcome success(Object value) {
        return new Outcome(true, value, null);
    }

    public static Outcome failure(String errorMessage) {
        return new Outcome(false, null, errorMessage);
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
