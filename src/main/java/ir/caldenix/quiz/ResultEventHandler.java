package ir.caldenix.quiz;

import io.socket.emitter.Emitter;

import matchmodel.Result;

/**
 * kind 0, "result": the outcome of a round. kind 1, "rematch_rejected": the other player declined
 * a rematch; the session closes.
 */
final class ResultEventHandler implements Emitter.Listener {
    private final Socket socket;
    private final int kind;

    ResultEventHandler(Socket socket, int kind) {
        this.socket = socket;
        this.kind = kind;
    }

    @Override
    public void call(Object... args) {
        if (kind == 1) {
            socket.handler.post(socket::close);
            return;
        }
        Response<Result> response = Response.parse(socket, args, new ResultResponseType().getType());
        socket.handler.post(() -> socket.notifyResult(response.getData()));
    }
}
