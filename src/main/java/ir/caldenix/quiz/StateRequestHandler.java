package ir.caldenix.quiz;

import io.socket.client.Ack;

import matchmodel.ServerState;

/**
 * The answer to "state": the player, the lobby info and the match the server has this player in.
 * A refusal goes through handleResponse.
 */
final class StateRequestHandler implements Ack {
    private final Socket socket;

    StateRequestHandler(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void call(Object... args) {
        Response<ServerState> response = Response.parse(socket, args, new StateResponseType().getType());
        socket.handler.post(() -> {
            if (!response.isSuccessful()) {
                socket.handleResponse("state", response);
                return;
            }
            ServerState state = response.getData();
            socket.player = state.getPlayer();
            socket.notifyPlayer(state.getPlayer());
            socket.notifyInfo(state.getInfo());
            if (state.getMatch() != null) {
                MatchEventHandler.update(socket, state.getMatch());
            }
        });
    }
}
