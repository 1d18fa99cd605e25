/*
 * Plays quiz matches end to end against a QuizMatchServer built in setUp with two players and
 * three questions. The tests reach that server in three ways: through the app's Socket, through
 * QuizViewModel and through the screens of QuizUpActivity. setUp stores the app as AppContext,
 * points Socket.serverUrl at the server and puts an account with auth token "token-app" (player 7)
 * in the AccountManager. startRival then joins player 8 with a plain socket.io client. Socket
 * callbacks land in the listener, which fills the lists below and hands open questions to
 * onQuestion; each test waits on those lists or on LiveData through StartRule.waitFor before
 * asserting.
 */
package ir.caldenix.quiz

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.quiz.ui.Leaderboard
import ir.caldenix.quiz.ui.ProfileActivity
import ir.caldenix.quiz.ui.ProfileFragment
import ir.caldenix.quiz.ui.QuizUpActivity
import ir.caldenix.quiz.ui.MatchResultFragment
import ir.caldenix.quiz.ui.QuizFragment
import ir.caldenix.quiz.ui.SummaryFragment
import io.socket.client.Ack
import io.socket.client.IO
import ir.caldenix.base.app.AppContext
import matchmodel.Emote
import matchmodel.Info
import matchmodel.Match
import matchmodel.Player
import matchmodel.Result
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quizserver.QuizMatchServer
import viewmodel.QuizViewModel
import java.util.concurrent.CopyOnWriteArrayList

// ProjApp is the application (the manifest names it); flags go to the stand-in API server on 127.0.0.1.
@RunWith(RobolectricTestRunner::class)
class QuizMatchTest {
    /**
     * Each test blocks in this rule's waitFor, given a label, a limit in milliseconds and a
     * condition.
     */
    @get:Rule
    val start = StartRule()
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: QuizMatchServer
    /**
     * The rival's socket.io client stays null in tests that never call startRival, hence the safe
     * call in tearDown.
     */
    private var rival: io.socket.client.Socket? = null

    /**
     * These lists are filled by the listener and read by the waitFor conditions and the
     * assertions; copy-on-write lists let those reads iterate while callbacks still append.
     * matches also keeps null updates.
     */
    private val matches = CopyOnWriteArrayList<Match?>()
    private val results = CopyOnWriteArrayList<Result>()
    private val states = CopyOnWriteArrayList<Socket.State>()
    private val messages = CopyOnWriteArrayList<String>()
    private var player: Player? = null
    /**
     * A test sets this before connecting. The listener calls it for each unfinished match update
     * that carries a question, so one round can reach it more than once.
     */
    private var onQuestion: (Match) -> Unit = {}

    private val listener = object : Socket.Listener {
        override fun onMatch(match: Match?) {
            matches.add(match)
            if (match?.question != null && !match.isFinished) onQuestion(match)
        }
        override fun onPlayer(player: Player?) { this@QuizMatchTest.player = player }
        override fun onInfo(info: Info?) {}
        override fun onState(state: Socket.State) { states.add(state) }
        override fun onResult(result: Result) { results.add(result) }
        override fun onMessage(message: String) { messages.add(message) }
        override fun onEmote(emote: Emote?) {}
    }

    @Before
    fun setUp() {
        AppContext.appContext = app
        // Each player is a token, an id and a nickname; each question is a text, the index of its
        // right choice, then the choices. The right indexes 1, 0, 2 are the ones startRival sends,
        // and the taps "4", "Rome", "red" in the activity test are indexes 1, 1, 2.
        server = QuizMatchServer()
            .addPlayer("token-app", 7, "sara")
            .addPlayer("token-rival", 8, "rival")
            .addQuestion("2 + 2", 1, "3", "4", "5")
            .addQuestion("The capital of France", 0, "Paris", "Rome")
            .addQuestion("A colour", 2, "dog", "tree", "red")
        // Points the app's Socket at this server.
        Socket.serverUrl = server.url()
        val account = Account("CaldeNix", "caldenix.ir")
        val manager = AccountManager.get(app)
        // The profile id 7 and the auth token "token-app" both match the first player added above,
        // so the app plays as 7; the refused-session tests overwrite only the token.
        manager.addAccountExplicitly(account, null, Bundle().apply {
            putString("user_profile", "{\"id\":7,\"nickname\":\"sara\",\"caldenix_id\":\"ab12\"}")
            putString("refresh_token", "refresh-1")
        })
        manager.setAuthToken(account, "CaldeNix", "token-app")
    }

    @After
    fun tearDown() {
        rival?.disconnect()
        server.close()
    }

    /** A second player of the stand-in: always answers right. */
    private fun startRival() {
        // Only the websocket transport is used, and the token in the query makes the server treat
        // this client as player 8.
        val options = IO.Options().apply {
            transports = arrayOf("websocket")
            query = "access_token=token-rival"
        }
        val client = IO.socket(server.url(), options)
        // Answers each download_resources request with resources_downloaded, as a ready client
        // would.
        client.on("download_resources") { client.emit("resources_downloaded") }
        client.on("question") { args ->
            val question = (args[0] as JSONObject).getJSONObject("data").getJSONObject("question")
            val round = question.getInt("round")
            val correct = intArrayOf(1, 0, 2)[round - 1]
            client.emit("answer", JSONObject().put("round", round).put("choice", correct))
        }
        // Once connected, it asks for the state with an empty acknowledgement callback.
        client.on("connect") { client.emit("state", Ack { }) }
        client.connect()
        rival = client
    }

    @Test
    fun matchAgainstAnotherPlayerRunsToItsEnd() {
        val socket = Socket()
        socket.registerObserver(listener)
        // the app's player answers round 1 right, round 2 wrong, round 3 right
        val choices = intArrayOf(1, 1, 2)
        // A round is answered only the first time onQuestion sees it; later updates of the same
        // question find it already in the set.
        val answered = HashSet<Int>()
        onQuestion = { match ->
            val round = match.question.round
            if (answered.add(round)) {
                // Choice 1 in round 2 is wrong, because that question's right index is 0.
                socket.client.emit("answer", JSONObject().put("round", round).put("choice", choices[round - 1]))
            }
        }
        // The app connects before the rival exists.
        socket.connect()
        startRival()

        start.waitFor("the end of the match", 45_000) { matches.any { it?.isFinished == true } }

        assertEquals(7, player!!.id)
        assertTrue(states.contains(Socket.State.CONNECTED))
        // Exactly one result per round, in round order.
        assertEquals(listOf(1, 2, 3), results.map { it.round })
        // answers is keyed by player id: player 7 chose index 1 in round 1.
        assertEquals(1, results[0].answers[7])
        // Round 2's right index is 0 while player 7 chose 1, so this is the round the app missed.
        assertEquals(0, results[1].correct)
        assertEquals(1, results[1].answers[7])
        val end = matches.last { it?.isFinished == true }!!
        assertEquals(3, end.results.size)
        // With two right answers player 7 ends on 20 and the rival on 30 with three, which is ten
        // per right answer as this assertion expects.
        assertEquals(mapOf(7 to 20, 8 to 30), end.players.associate { it.id to it.score })
        // Nothing came through onMessage during a normal match.
        assertTrue(messages.isEmpty())

        socket.close()
        // close() leaves the socket CLOSED and reports that to the listener as the last state.
        assertEquals(Socket.State.CLOSED, socket.state)
        assertEquals(Socket.State.CLOSED, states.last())
    }

    @Test
    fun refusedTokenThatCannotBeRenewedEndsTheSessionWithAMessage() {
        // The server knows only the two tokens added in setUp, so this one is refused. The test
        // expects the session to close with exactly one message and no match update.
        AccountManager.get(app).setAuthToken(Account("CaldeNix", "caldenix.ir"), "CaldeNix", "stale-token")
        val socket = Socket()
        socket.registerObserver(listener)
        socket.connect()

        start.waitFor("the session to end", 45_000) { states.contains(Socket.State.CLOSED) }

        assertNotNull(messages.singleOrNull())
        assertTrue(matches.isEmpty())
        assertEquals(Socket.State.CLOSED, socket.state)
    }

    @Test
    fun matchPlayedThroughTheQuizViewModelEndsInItsResult() {
        // The rival joins first; no connect call follows, so building QuizViewModel starts the
        // connection itself.
        startRival()
        val viewModel = QuizViewModel()
        val screens = ArrayList<QuizViewModel.Screen>()
        // Only changes of screen are recorded, so a value repeated by LiveData is not counted
        // twice.
        viewModel.state.observeForever { if (screens.lastOrNull() != it) screens.add(it) }
        // round 1 right, round 2 wrong, round 3 right; "one_user_responded" brings each question
        // again and the view model must not answer it twice
        val choices = mapOf(1 to 1, 2 to 1, 3 to 2)
        viewModel.match.observeForever { match ->
            if (match?.question != null && !match.isFinished) viewModel.answer(choices.getValue(match.question.round))
        }

        start.waitFor("the end of the match", 45_000) { viewModel.results.value != null }

        val data = viewModel.results.value!!
        assertEquals(listOf(QuizViewModel.Screen.CONNECTING, QuizViewModel.Screen.WAITING, QuizViewModel.Screen.PLAYING, QuizViewModel.Screen.FINISHED), screens)
        assertEquals(7, data.playerId)
        assertEquals(listOf(1, 1, 2), data.match.results.map { it.answers[7] })
        // Player 7 lost 20 to 30, and a loss is expected to come out as -1.
        assertEquals(-1, data.outcome())

        // play() moves straight back to WAITING without waiting on the server.
        viewModel.play()
        assertEquals(QuizViewModel.Screen.WAITING, viewModel.state.value)
        // release() closes the view model's socket.
        viewModel.release()
        assertEquals(Socket.State.CLOSED, viewModel.socket.state)
    }

    @Test
    fun refusedSessionLeavesTheViewModelInTheLobbyWithTheMessage() {
        AccountManager.get(app).setAuthToken(Account("CaldeNix", "caldenix.ir"), "CaldeNix", "stale-token")
        val viewModel = QuizViewModel()

        // A refused session ends on FINISHED too; unlike a played match, it has a message and no
        // results.
        start.waitFor("the session to end", 45_000) { viewModel.state.value == QuizViewModel.Screen.FINISHED }

        assertNotNull(viewModel.message.value)
        assertNull(viewModel.results.value)
        viewModel.release()
    }

    /**
     * The quiz screens are stacked (QuizUpActivity adds each over the last): the top one covers the ones under it
     * and takes their taps, so a match shows one screen at a time.
     */
    private fun assertOnlyTopScreenShows(activity: QuizUpActivity) {
        // The fragment added last is the top screen.
        val top = activity.currentFragment!!.requireView()
        // An opaque background hides the screens underneath. Being clickable stops its taps from
        // reaching them.
        assertEquals(PixelFormat.OPAQUE, top.background.opacity)
        assertTrue(top.isClickable)
    }

    /**
     * QuizUpActivity started by an intent as Android would: the lobby, the questions tapped like a player
     * would (right, wrong, right), the result, then the player's profile page and back to the lobby.
     */
    @Test
    fun matchPlayedOnQuizUpActivityShowsTheResultAndTheProfile() {
        // setup() takes the activity through create, start and resume, as a launch from this
        // intent would.
        val controller = Robolectric.buildActivity(QuizUpActivity::class.java, Intent(app, QuizUpActivity::class.java)).setup()
        val activity = controller.get()
        // The rival connects only after the lobby has shown.
        start.waitFor("the lobby", 45_000) { activity.currentFragment is SummaryFragment }
        startRival()
        // These are the button texts to tap each round: "4" is right, "Rome" is wrong (Paris is
        // right) and "red" is right, the same choices 1, 1, 2 as the other tests.
        val taps = mapOf(1 to "4", 2 to "Rome", 3 to "red")
        val tapped = HashSet<Int>()
        // This condition also taps. Each poll looks for the current question's buttons, taps once
        // per round, and ends once the result screen has a view.
        start.waitFor("the result screen", 45_000) {
            val screen = activity.currentFragment
            val quiz = screen as? QuizFragment
            val choices = quiz?.view?.findViewById<LinearLayout>(R.id.choicesView)
            // A round enters tapped only when its buttons exist. add returns false for a round
            // already tapped, so each round is tapped once.
            if (choices != null && choices.childCount > 0 && tapped.add(quiz.shownRound)) {
                assertOnlyTopScreenShows(activity)
                (0 until choices.childCount).map { choices.getChildAt(it) as Button }
                    .first { it.text == taps[quiz.shownRound] }.performClick()
            }
            screen is MatchResultFragment && screen.view != null
        }

        assertEquals(setOf(1, 2, 3), tapped)
        assertOnlyTopScreenShows(activity)
        // The taps reach the server as choices 1, 1, 2.
        assertEquals(listOf(1, 1, 2), activity.quizViewModel.results.value!!.match.results.map { it.answers[7] })
        val result = activity.currentFragment!!.requireView()
        assertEquals("You lost", result.findViewById<TextView>(R.id.resultView).text.toString())
        // One line per player, as nickname and score, in any order.
        assertEquals(setOf("sara: 20", "rival: 30"), result.findViewById<TextView>(R.id.scoreView).text.lines().toSet())

        // Robolectric records the started intent instead of opening the screen, so the intent is
        // read from the shadow and the activity is built by hand.
        ProfileActivity.start(activity, "ab12", Leaderboard.WEEKLY)
        val profileIntent = shadowOf(activity).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, profileIntent.component!!.className)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, profileIntent).setup().get()
        start.waitFor("the profile page", 45_000) { profile.currentFragment?.view != null }
        val page = profile.currentFragment!!.requireView()
        assertTrue(profile.currentFragment is ProfileFragment)
        assertEquals("ab12", page.findViewById<TextView>(R.id.nameView).text.toString())
        // Leaderboard.WEEKLY shows as "This week".
        assertEquals("This week", page.findViewById<TextView>(R.id.leaderboardView).text.toString())

        // back from the result: the lobby after the match, where the player asks for the next one
        activity.onBackPressed()
        // Back from the result returns to SummaryFragment, whose view must exist before its
        // buttons are read.
        start.waitFor("the lobby again", 45_000) { (activity.currentFragment as? SummaryFragment)?.view != null }
        val lobby = activity.currentFragment!!.requireView()
        assertOnlyTopScreenShows(activity)
        assertEquals("sara", lobby.findViewById<TextView>(R.id.nameView).text.toString())
        // Like viewModel.play() in the view-model test, the play button leaves the state at
        // WAITING.
        lobby.findViewById<Button>(R.id.playButton).performClick()
        assertEquals(QuizViewModel.Screen.WAITING, activity.quizViewModel.state.value)
        // Destroying the activity closes the view model's socket.
        controller.destroy()
        assertEquals(Socket.State.CLOSED, activity.quizViewModel.socket.state)
    }
}
