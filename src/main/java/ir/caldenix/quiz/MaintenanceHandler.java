package ir.caldenix.quiz;

import io.socket.emitter.Emitter;

/** "maintenance_mode": the server is down for maintenance; the session ends as on 503. */
final class MaintenanceHandler implements Emitter.Listener {
    private final Socket socket;

    MaintenanceHandler(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object... args) {
        socket.handler.post(() -> socket.fail(socket.errorMessage(503)));
    }
}
