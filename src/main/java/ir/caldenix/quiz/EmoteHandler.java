package ir.caldenix.quiz;

import io.socket.emitter.Emitter;

/** "emoji": an emote from a player of the current match. */
final class EmoteHandler implements Emitter.Listener {
    private final Socket socket;

    EmoteHandler(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object... args) {
        socket.handler.post(() -> socket.onEmote(args));
    }
}
