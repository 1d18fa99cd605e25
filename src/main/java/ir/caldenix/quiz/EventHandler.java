/*
 * Handles match events by the kind fixed at construction; case 0 parses on the calling thread, and
 * all state, log and listener changes are posted to the socket's handler. Other kinds do nothing.
 */
package ir.caldenix.quiz;

import io.socket.emitter.Emitter;

import matchlog.EventLogger;

import matchmodel.Match;

/**
 * kind 0, "question": the match with the next question. kind 1, "match_closed": the session ends.
 * kind 2, "back_to_waiting": the match is dropped and the player waits in the lobby again.
 */
final class EventHandler implements Emitter.Listener {
    private final Socket socket;
    private final int kind;

    EventHandler(Socket socket, int kind) {
        this.socket = socket;
        this.kind = kind;
    }

    @Override
    public void call(Object... args) {
        switch (kind) {
            case 0: {
                Response<Match> response = Response.parse(socket, args, new MatchResponseType().getType());
                socket.handler.post(() -> {
                    // Writes, for example, "question 3" for round 3 to the match's log before the
                    // match is updated.
                    EventLogger.get(response.getData().getId()).log("question " + response.getData().getQuestion().getRound());
                    MatchEventHandler.update(socket, response.getData());
                });
            }
            // Ends case 0; without it, a question would fall through and close the session.
            break;
            case 1:
                socket.handler.post(socket::close);
                break;
            case 2:
                socket.handler.post(() -> {
                    // No current match means no log to close; listeners still hear null.
                    if (socket.match != null) {
                        EventLogger.get(socket.match.getId()).close();
                        EventLogger.set(null);
                    }
                    socket.match = null;
                    socket.notifyMatch(null);
                });
                break;
        }
    }
}
