package ir.caldenix.quiz;

import io.socket.emitter.Emitter;

import matchlog.EventLogger;

import matchmodel.Match;

/**
 * kind 0, "download_resources": a match was made; it becomes the current match, its log is opened
 * and its pictures are fetched. kind 1, "kick_out": the server ends this player's session.
 */
final class DownloadListener implements Emitter.Listener {
    private final Socket socket;
    private final int kind;

    DownloadListener(Socket socket, int kind) {
        this.socket = socket;
        this.kind = kind;
    }

    @Override
    public void call(Object... args) {
        if (kind == 0) {
            Response<Match> response = Response.parse(socket, args, new MatchResponseType().getType());
            Match match = response.getData();
            socket.handler.post(() -> {
                socket.match = match;
                EventLogger.set(new EventLogger(match.getId()));
                socket.notifyMatch(match);
                socket.downloadResources(match);
            });
        } else {
            Response<Socket.ErrorInfo> response = Response.parse(socket, args, new ErrorResponseType().getType());
            int code = response.getData() != null ? response.getData().getCode() : response.getCode();
            socket.handler.post(() -> socket.fail(socket.errorMessage(code)));
        }
    }
}
