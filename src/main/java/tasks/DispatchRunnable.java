package tasks;

import ir.caldenix.R;
import ir.caldenix.quiz.Socket;

/** A task posted on a handler; kind says which. */
public final class DispatchRunnable implements Runnable {
    private final Object target;
    private final int kind;

    public DispatchRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // The quiz connection did not come back in time: the session ends.
            case 11: {
                Socket socket = (Socket) target;
                socket.fail(socket.context.getString(R.string.quiz_error_connection));
            }
            break;
        }
    }
}
