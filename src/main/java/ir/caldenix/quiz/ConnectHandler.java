/*
 * Marks the socket CONNECTED whenever the emitter calls it, doing the work on the socket handler's
 * thread.
 */
package ir.caldenix.quiz;

import io.socket.emitter.Emitter;

/** "connect": the session is up. */
final class ConnectHandler implements Emitter.Listener {
    private final Socket socket;

    ConnectHandler(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object... args) {
        socket.handler.post(() -> {
            // State is set first, so anything reading socket.state during the notification sees
            // CONNECTED.
            socket.state = Socket.State.CONNECTED;
            socket.notifyState(Socket.State.CONNECTED);
        });
    }
}
