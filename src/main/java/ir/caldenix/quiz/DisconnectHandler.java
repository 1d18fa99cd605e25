package ir.caldenix.quiz;

import io.socket.emitter.Emitter;

/**
 * "disconnect" without close(): the client reconnects by itself; the session fails when it has
 * not come back before the timeout.
 */
final class DisconnectHandler implements Emitter.Listener {
    static final long RECONNECT_TIMEOUT_MS = 30_000;

    private final Socket socket;

    DisconnectHandler(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object... args) {
        socket.handler.post(() -> {
            if (socket.state == Socket.State.CLOSED) return;
            socket.state = Socket.State.CONNECTING;
            socket.notifyState(Socket.State.CONNECTING);
            if (!socket.reconnecting) {
                socket.reconnecting = true;
                socket.handler.postDelayed(socket.timeoutTask, RECONNECT_TIMEOUT_MS);
            }
        });
    }
}
