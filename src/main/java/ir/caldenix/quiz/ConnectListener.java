package ir.caldenix.quiz;

import io.socket.emitter.Emitter;

/**
 * "connect_error": a refusal with an error code goes through handleResponse (401 refreshes the
 * token, so it stays off the main thread); any other error waits for the client's own reconnect, bounded by the timeout.
 */
final class ConnectListener implements Emitter.Listener {
    private final Socket socket;

    ConnectListener(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object... args) {
        Response<Socket.ErrorInfo> response = null;
        try {
            if (args.length > 0 && args[0] != null) {
                response = Response.parse(socket, args, new ErrorResponseType().getType());
            }
        } catch (RuntimeException ignored) {
            // not a JSON refusal: a transport error
        }
        if (response != null && response.getData() != null) {
            // on this thread: a 401 renews the token over the network
            socket.handleResponse("connect", new Response<>(response.getData().getCode()));
            return;
        }
        socket.handler.post(() -> {
            if (!socket.reconnecting) {
                socket.reconnecting = true;
                socket.handler.postDelayed(socket.timeoutTask, DisconnectHandler.RECONNECT_TIMEOUT_MS);
            }
        });
    }
}
