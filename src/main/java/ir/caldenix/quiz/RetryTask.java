package ir.caldenix.quiz;

/** Tries the connection again: a new client when the session is closed, else a state request. */
final class RetryTask implements Runnable {
    private final Socket socket;

    RetryTask(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        socket.connect();
    }
}
