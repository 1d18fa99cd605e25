package ir.caldenix.quiz;

import io.socket.emitter.Emitter;

import matchmodel.Match;

/**
 * kind 0, "rematch_request" and kind 1, "one_user_responded": a new state of the current match.
 * kind 2, "waiting_timed_out": nobody was found to play with; the session closes.
 */
final class MatchEventHandler implements Emitter.Listener {
    private final Socket socket;
    private final int kind;

    MatchEventHandler(Socket socket, int kind) {
        this.socket = socket;
        this.kind = kind;
    }

    /** The server's copy replaces the match; the emotes kept on the client stay. */
    static void update(Socket socket, Match match) {
        if (socket.match != null && match != null) {
            match.emotes = socket.match.emotes;
        }
        socket.match = match;
        socket.notifyMatch(match);
    }

    @Override
    public void call(Object... args) {
        if (kind == 2) {
            socket.handler.post(socket::close);
            return;
        }
        Response<Match> response = Response.parse(socket, args, new MatchResponseType().getType());
        socket.handler.post(() -> update(socket, response.getData()));
    }
}
