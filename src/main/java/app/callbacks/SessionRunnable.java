/*
 * Builds a CustomCommand from key with empty extras and asks the session's controller registry
 * whether callback holds that command. When it does not, the result completer is finished.
 */
package app.callbacks;

import android.os.Bundle;

import futures.AbstractResult;
import futures.ResultCompleter;

public final class SessionRunnable implements Runnable {

	public final LibrarySession session;
	public final String key;
	public final ControllerRegistry.Controller callback;
	public final ResultCompleter result;
	public final Bundle extras;
	@Override
	public final void run() {
		Session session = this.session;
		// getClass() fails with NullPointerException when session is null.
		session.getClass();
		// The lookup command is built with Bundle.EMPTY rather than the stored extras.
		CustomCommand command = new CustomCommand(Bundle.EMPTY, key);
		ControllerRegistry.Controller callback = this.callback;
		boolean allowed = session.controllers.hasCommand(callback, command);
		AbstractResult.Completer result = this.result;
		if (allowed) {
			throw null;
		}
		result.finish();
	}

	public SessionRunnable(
			LibrarySession session, 
			String key, 
			ControllerRegistry.Controller callback, 
			ResultCompleter result, 
			Bundle extras
	) {
		this.session = session;
		this.key = key;
		this.callback = callback;
		this.result = result;
		this.extras = extras;
	}
}
