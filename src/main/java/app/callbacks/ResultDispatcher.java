/*
 * Runs one of two deferred actions chosen by variant, and first and second hold different types in
 * each. Variant 0 waits on a library future and completes a completer with the result. Any other
 * variant seeks the AudioPlayer's engine.
 */
package app.callbacks;

import android.content.IntentFilter;

import app.files.AudioPlayer;

import concurrent.ResultFuture;
import concurrent.SettableResult;

import futures.AbstractResult;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import logging.AppLog;

import player.PlayerEvents;

import util.LogUtil;

public final class ResultDispatcher implements Runnable {
	public final Object second;
	public final Object first;
	public final int variant;

	@Override
	public final void run() {
		switch (variant) { 
		case 0: {
			ResultFuture future = (SettableResult) first;
			AbstractResult.Completer handler = (AbstractResult.Completer) second;
			try {
				// future.get() blocks until the future completes. A null list is passed on as
				// null, and cancellation, failure or interruption is logged and completes the
				// handler with null, so the handler is still completed.
				List list = (List) future.get();
				handler.set(list == null ? null
						: LibraryResults.fromList(list));
			} catch (CancellationException | ExecutionException | InterruptedException e) {
				LogUtil.error("MLSLegacyStub", "Library operation failed", e);
				handler.set(null);
			}
			return;
		}
		default: {
			AudioPlayer audioPlayer = ((AudioPlayer.Callback) first).this$0;
			// With no engine, the seek is dropped without any log entry.
			if (audioPlayer.engine != null) {
				IntentFilter filter = AudioPlayer.INTENT_FILTER;
				PlayerEvents.seek h = (PlayerEvents.seek) second;
				AppLog.debug("b", "play seek: " + h.positionMs);
				audioPlayer.engine.seekTo(h.positionMs);
			}
			return;
		}
		}
	}

	public ResultDispatcher(
			int variant,
			Object first, 
			Object second
	) {
		this.variant = variant;
		this.first = first;
		this.second = second;
	}
}
