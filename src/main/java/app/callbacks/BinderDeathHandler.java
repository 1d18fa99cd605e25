/*
 * Reacts to the remote binder dying by posting a HandlerTask with code 1 to the controller's
 * handler, so the follow-up work runs on that handler's thread rather than on the binder thread
 * that delivered the death notice.
 */
package app.callbacks;

import android.os.IBinder;

import java.util.Objects;

import tasks.HandlerTask;

public final class BinderDeathHandler implements IBinder.DeathRecipient {
	public final RemoteController target;

	public BinderDeathHandler(RemoteController target) {
		this.target = target;
	}

	@Override
	public final void binderDied() {
		RemoteController target = this.target;
		TaskHandler handler = target.getHandler();
		TaskHandler handler2 = target.getHandler();
		Objects.requireNonNull(handler2);
		handler.post(new HandlerTask(handler2, 1));
	}
}
