package task

import app.task2.AsyncTask2
import app.task2.AuthResult

/** A server call run in the background, answering an [AuthResult] of [T] to its callback. */
abstract class ApiTask<T> : AsyncTask2<Void, Void, AuthResult<T>>()
