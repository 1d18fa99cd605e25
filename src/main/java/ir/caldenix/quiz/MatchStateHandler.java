package ir.caldenix.quiz;

import io.socket.emitter.Emitter;

/**
 * kind 1, "match_dead": the match broke off on the server; the session fails with the server's
 * code. kind 0, "rematch_timed_out": no answer to a rematch; the session closes.
 */
final class MatchStateHandler implements Emitter.Listener {
    private final Socket socket;
    private final int kind;

    MatchStateHandler(Socket socket, int kind) {
        this.socket = socket;
        this.kind = kind;
    }

    @Override
    public void call(Object... args) {
        if (kind == 0) {
            socket.handler.post(socket::close);
            return;
        }
        Response<Socket.ErrorInfo> response = Response.parse(socket, args, new ErrorResponseType().getType());
        int code = response.getData() != null ? response.getData().getCode() : response.getCode();
        socket.handler.post(() -> socket.fail(socket.errorMessage(code)));
    }
}
