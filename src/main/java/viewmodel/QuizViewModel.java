package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import ir.caldenix.quiz.Socket;
import ir.caldenix.quiz.ui.VoiceData;
import matchmodel.Emote;
import matchmodel.Info;
import matchmodel.Match;
import matchmodel.Player;
import matchmodel.Result;
import model.MatchData;
import quizui.QuizController;

/**
 * The quiz screens' side of the match connection. It opens the one Socket when created and turns
 * what the socket reports into the screen to show (state), the finished match (results) and the
 * match, player, lobby info, round results and messages the fragments show.
 */
public final class QuizViewModel extends ViewModel implements QuizController.SocketListener {

	/** CONNECTING until the session is up, WAITING in the lobby, PLAYING a question, FINISHED after a match or a closed session. */
	public enum Screen {
		CONNECTING, WAITING, PLAYING, FINISHED
	}

	public final Socket socket = new Socket();
	public final MutableLiveData<Screen> state = new MutableLiveData<>(Screen.CONNECTING);
	public final MutableLiveData<VoiceData> events = new MutableLiveData<>();
	public final MutableLiveData<MatchData> results = new MutableLiveData<>();
	public final MutableLiveData<Match> match = new MutableLiveData<>();
	public final MutableLiveData<Player> player = new MutableLiveData<>();
	public final MutableLiveData<Info> info = new MutableLiveData<>();
	public final MutableLiveData<Result> roundResult = new MutableLiveData<>();
	public final MutableLiveData<String> message = new MutableLiveData<>();
	/** The last round answered, so a question is answered once. */
	public int answeredRound;

	public QuizViewModel() {
		socket.addListener(this);
		socket.connect();
	}

	/** Joins the lobby again: a closed session is opened anew, an open one asks for its state. */
	public final void play() {
		message.setValue(null);
		state.setValue(socket.canConnect() ? Screen.CONNECTING : Screen.WAITING);
		socket.connect();
	}

	/** Sends the choice for the current question; later taps on the same round are dropped. */
	public final void answer(int choice) {
		Match current = socket.match;
		if (current == null || current.getQuestion() == null || socket.client == null) {
			return;
		}
		int round = current.getQuestion().getRound();
		if (round == answeredRound) {
			return;
		}
		answeredRound = round;
		try {
			socket.client.emit("answer", new JSONObject().put("round", round).put("choice", choice));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public final void release() {
		socket.unregisterObserver(this);
		socket.close();
	}

	@Override
	public void onMatch(Match value) {
		match.setValue(value);
		if (value == null) {
			return;
		}
		if (value.isFinished()) {
			answeredRound = 0;
			state.setValue(Screen.FINISHED);
			Player own = socket.player;
			results.setValue(new MatchData(value, own != null ? own.getId() : 0));
		} else if (value.getQuestion() != null) {
			state.setValue(Screen.PLAYING);
		}
	}

	@Override
	public void onPlayer(Player value) {
		player.setValue(value);
	}

	@Override
	public void onInfo(Info value) {
		info.setValue(value);
	}

	@Override
	public void onState(Socket.State value) {
		if (value == Socket.State.CONNECTED) {
			state.setValue(Screen.WAITING);
		} else if (value == Socket.State.CLOSED) {
			answeredRound = 0;
			state.setValue(Screen.FINISHED);
		}
	}

	@Override
	public void onResult(Result value) {
		roundResult.setValue(value);
	}

	@Override
	public void onMessage(String value) {
		message.setValue(value);
	}

	@Override
	public void onEmote(Emote emote) {
		// the quiz screens show no emotes
	}
}
