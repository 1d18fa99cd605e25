package quizui;

import ir.caldenix.quiz.Socket;

/** Drives the quiz screens from the match connection. */
public final class QuizController {

    /** A screen part that follows the match connection. */
    public interface SocketListener extends Socket.Listener {
    }
}
