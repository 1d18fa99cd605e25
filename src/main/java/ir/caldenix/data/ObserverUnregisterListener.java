/*
 * Unregisters one observer from a FileDownloader2 when a dialog is dismissed, tying that
 * observer's lifetime to the dialog.
 */
package ir.caldenix.data;

import android.content.DialogInterface;

public final class ObserverUnregisterListener implements DialogInterface.OnDismissListener
{
	public final FileDownloader2 owner;
	public final FileDownloader2.DownloadObserver observer;

	public ObserverUnregisterListener(FileDownloader2.DownloadObserver observer, FileDownloader2 owner)
	{
		this.observer = observer;
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Android's Observable throws when the observer is not registered, for example after a
		// second dismiss; any such exception is swallowed.
		try
		{
			owner.unregisterObserver(observer);
		}
		catch( Exception ignore )
		{}
	}
}
