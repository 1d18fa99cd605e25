/*
 * Carries a seek to an item index and an offset. The seek is either sent over a SessionBinder to
 * the remote stub, or applied to a SessionCore with target as the SyncRequest.
 */
package app.callbacks;

import android.os.RemoteException;

import media.SyncRequest;

public final class QueryCallback implements RemoteController.RemoteCall, SessionStub.PlayerTask {

	public final int position;
	public final long offset;
	public final Object target;
	
	@Override
	public void sendTo(
			SessionBinder controller, 
			int controllerVersion) throws RemoteException
			{
		controller.seekTo(
				((RemoteController) target).stub,
				controllerVersion,
				position,
				offset);
	}
	
	@Override
	public Object execute(
			SessionCore player, 
			ControllerRegistry.Controller controller, 
			int controllerVersion) {
		int position = this.position;
		// A position of -1 keeps the current item and position. For example, (-1, 5000) uses the
		// player's current index and current position and ignores the 5000 offset.
		int mediaItemIndex = position == -1
				? player.player.getCurrentIndex()
				: position;
		long startPositionMs = (position == -1) 
				? player.player.getCurrentPosition() 
				: offset;
		return player.applyRequest(controller, (SyncRequest) target,
				mediaItemIndex, startPositionMs);
	}

	public QueryCallback(int position, long offset, Object target) {
		this.target = target;
		this.position = position;
		this.offset = offset;
	}
}
