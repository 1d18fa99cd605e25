/*
 * Tracks downloads of named files into a directory and reports their status to observers on the
 * main thread. getInstance keeps one shared downloader per file name. start hands a DownloadTask
 * to a shared five-thread pool and records the task's cache key in pendingNames, and the static
 * listener maps each task callback back to its downloader through that key. Status is derived, not
 * stored: an existing final file means AVAILABLE, a pending key means DOWNLOADING, and anything
 * else means UNAVAILABLE. Cancel, failure and completion callbacks remove the key, so the next
 * status reflects the result.
 */
package ir.caldenix.data;

import ir.caldenix.core.StorageUtils;

import ir.caldenix.app.ProjApp;

import android.content.Context;
import android.database.Observable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class FileDownloader2 extends Observable<FileDownloader2.DownloadObserver>
{
	public enum DownloadStatus
	{UNAVAILABLE, DOWNLOADING, AVAILABLE}

	public interface DownloadObserver
	{
		void onStatusChanged(FileDownloader2 downloader, DownloadStatus status);

		void onFailure(Exception error);
	}

	public final static HashMap<String, FileDownloader2> instances = new HashMap<>(100);
	/**
	 * Maps a task's cache key, which the task uses as its URL, back to the file name; access is
	 * guarded by synchronizing on the map itself.
	 */
	public final static HashMap<String, String> pendingNames = new HashMap<>(20);

	public final static ExecutorService executor = Executors.newFixedThreadPool(5);
	public final static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static FileDownloader2 getInstance(String fileName)
	{
		synchronized( instances )
		{
			FileDownloader2 instance = instances.get(fileName);
			if( instance == null )
				instances.put(fileName, ( instance = new FileDownloader2(fileName) ));

			return instance;
		}
	}

	public static void notifyFailure(FileDownloader2 downloader, Exception error)
	{
		synchronized( downloader.mObservers )
		{
			// Iterating from the end means an observer that unregisters itself during its callback
			// does not cause another observer to be skipped.
			for( int i = downloader.mObservers.size() - 1; i >= 0; i-- )
				downloader.mObservers.get(i).onFailure(error);
		}
	}

	public static void notifyStatus(FileDownloader2 downloader, DownloadStatus status)
	{
		synchronized( downloader.mObservers )
		{
			for( int i = downloader.mObservers.size() - 1; i >= 0; i-- )
				downloader.mObservers.get(i).onStatusChanged(downloader, status);
		}
	}

	public final Object lock = new Object();
	public final String fileName;
	public File directory;
	public String extension;
	public DownloadTask task;
	public Future<?> future;

	public FileDownloader2(String fileName)
	{
		this.fileName = fileName;
	}

	public void start()
	{
		synchronized( lock )
		{
			DownloadStatus status = getStatus();
			switch( status )
			{
				case UNAVAILABLE ->
				{
					String key = WebService.cacheKey(fileName);
					synchronized( pendingNames )
					{
						// The key is added before submit, so getStatus already reports DOWNLOADING
						// when the posted status is delivered.
						pendingNames.put(key, fileName);
					}

					// The task captures getFile's path now, so a later setDirectory or
					// setExtension does not move a running download.
					DownloadTask task = new DownloadTask(key, getFile().getPath());
					// Lets the task resume a matching .part file left by an earlier attempt.
					task.enable();
					task.listenerRef = new WeakReference<>(listener);
					this.task = task;
					future = task.submit(executor);
					dispatchStatus();
				}
				case DOWNLOADING ->
				{}
				default ->
				{}
			}
		}
	}

	public void cancel()
	{
		synchronized( lock )
		{
			if( getStatus() == DownloadStatus.DOWNLOADING )
			{
				if( ( future != null ) && !future.isCancelled() && !future.isDone() )
				{
					// Interrupts a running task, which then reports onCanceled and clears its key
					// through the listener.
					future.cancel(true);
					// A task cancelled while still queued never runs, so it never reports
					// onCanceled; the pending key is removed here instead.
					if( ( task != null ) && ( task.state == DownloadTask.DownloadState.IDLE ) )
					{
						takePending(WebService.cacheKey(fileName), true);
						dispatchStatus();
					}
				}
			}
		}
	}

	/**
	 * Only the final file counts as AVAILABLE; a leftover .part file does not. Takes lock and then
	 * pendingNames, the same order that start and cancel use.
	 */
	public DownloadStatus getStatus()
	{
		synchronized( lock )
		{
			File file = getFile();
			if( file.exists() )
				return DownloadStatus.AVAILABLE;

			synchronized( pendingNames )
			{
				return pendingNames.containsKey(WebService.cacheKey(fileName)) ? DownloadStatus.DOWNLOADING : DownloadStatus.UNAVAILABLE;
			}
		}
	}

	public void dispatchStatus()
	{
		// Status is read on the calling thread, often a pool thread, and only its delivery is
		// posted, so observers may see a value that has since changed.
		DownloadStatus status = getStatus();
		mainHandler.post(() -> notifyStatus(this, status));
	}

	public File getFile()
	{
		// With no directory set, the external cache dir is used. A name "voice" with extension
		// "ogg" gives voice.ogg, and an empty or null extension adds no dot.
		File file = directory;
		if( file == null )
		{
			Context context = ProjApp.applicationContext;
			file = StorageUtils.externalCacheDir(ProjApp.Companion.getApplicationContext(), null);
		}

		String name = fileName;
		if( !TextUtils.isEmpty(extension) )
		{
			StringBuilder sb = new StringBuilder(name).append(".");
			sb.append(extension);
			name = sb.toString();
		}

		return new File(file, name);
	}

	public void setDirectory(File directory)
	{
		if( !Objects.equals(this.directory, directory) )
		{
			this.directory = directory;
		}
	}

	public void setExtension(String extension)
	{
		if( !Objects.equals(this.extension, extension) )
		{
			this.extension = extension;
		}
	}

	public Uri getUri()
	{
		return Uri.fromFile(getFile());
	}

	@Override
	public void registerObserver(DownloadObserver observer)
	{
		super.registerObserver(observer);
		// A new observer receives the current status on the main thread without waiting for a
		// change.
		mainHandler.post(() -> observer.onStatusChanged(this, getStatus()));
	}

	private static String takePending(String key, boolean remove)
	{
		synchronized( pendingNames )
		{
			return remove ? pendingNames.remove(key) : pendingNames.get(key);
		}
	}

	/**
	 * Held in a static field, so the weak reference in each task stays reachable. Start and
	 * progress events only look the key up; cancel, failure and completion remove it before
	 * dispatching, which turns the next status into AVAILABLE or UNAVAILABLE.
	 */
	public final static DownloadTask.DownloadListener listener = new DownloadTask.DownloadListener()
	{
		@Override
		public void onStarted(String key)
		{
			String name = takePending(key, false);
			if( name != null )
				getInstance(name).dispatchStatus();
		}

		@Override
		public void onCanceled(String key)
		{
			String name = takePending(key, true);
			if( name != null )
				getInstance(name).dispatchStatus();
		}

		@Override
		public void onFailed(String key, Exception error)
		{
			String name = takePending(key, true);
			if( name != null )
			{
				FileDownloader2 downloader = getInstance(name);
				downloader.dispatchStatus();
				// Posted after dispatchStatus's own post, so observers receive the status change
				// before the failure.
				mainHandler.post(() -> notifyFailure(downloader, error));
			}
		}

		@Override
		public void onProgress(int progress, String key)
		{
			// Each percentage change posts one status to the main thread.
			String name = takePending(key, false);
			if( name != null )
				getInstance(name).dispatchStatus();
		}

		@Override
		public void onComplete(String key)
		{
			String name = takePending(key, true);
			if( name != null )
				getInstance(name).dispatchStatus();
		}
	};
}
