package ir.caldenix.quiz;

import io.socket.emitter.Emitter;

/**
 * "connect", also after a reconnect: pending retry and timeout posts are dropped and the server is
 * asked for the player's state, which puts the player back where the server has them.
 */
final class ConnectedHandler implements Emitter.Listener {
    private final Socket socket;

    ConnectedHandler(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object... args) {
        socket.handler.post(() -> {
            socket.handler.removeCallbacks(socket.retryTask);
            socket.handler.removeCallbacks(socket.timeoutTask);
            socket.reconnecting = false;
            socket.requestState();
        });
    }
}
