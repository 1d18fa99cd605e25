package ir.caldenix.quiz;

import io.socket.emitter.Emitter;

import matchmodel.Info;
import matchmodel.Match;

/**
 * kind 0, "number_of_online_users_changed": new lobby info. kind 1, "go_ready": every player has
 * the match's pictures; the match is about to start.
 */
final class ConnectErrorListener implements Emitter.Listener {
    private final Socket socket;
    private final int kind;

    ConnectErrorListener(Socket socket, int kind) {
        this.socket = socket;
        this.kind = kind;
    }

    @Override
    public void call(Object... args) {
        if (kind == 0) {
            Response<Info> response = Response.parse(socket, args, new InfoResponseType().getType());
            socket.handler.post(() -> socket.notifyInfo(response.getData()));
        } else {
            Response<Match> response = Response.parse(socket, args, new MatchResponseType().getType());
            socket.handler.post(() -> MatchEventHandler.update(socket, response.getData()));
        }
    }
}
