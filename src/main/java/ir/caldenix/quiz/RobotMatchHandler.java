package ir.caldenix.quiz;

import io.socket.emitter.Emitter;

/** "match_by_robot": no player was free, so the match is against the server's robot; it starts as any match. */
final class RobotMatchHandler implements Emitter.Listener {
    private final DownloadListener download;

    RobotMatchHandler(Socket socket) {
        download = new DownloadListener(socket, 0);
    }

    @Override
    public void call(Object... args) {
        download.call(args);
    }
}
