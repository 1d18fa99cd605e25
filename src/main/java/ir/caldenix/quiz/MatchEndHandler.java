package ir.caldenix.quiz;

import io.socket.emitter.Emitter;

import matchmodel.Match;

/** "match_end": the final match, with every round's result and the players' scores. */
final class MatchEndHandler implements Emitter.Listener {
    private final Socket socket;

    MatchEndHandler(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object... args) {
        Response<Match> response = Response.parse(socket, args, new MatchResponseType().getType());
        socket.handler.post(() -> MatchEventHandler.update(socket, response.getData()));
    }
}
