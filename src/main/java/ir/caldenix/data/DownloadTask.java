/*
 * Downloads one URL to a local path on an executor thread, writing into a sibling .part file and
 * moving it into place only after the whole body has been read. Callers construct a task,
 * optionally call enable to allow resuming a leftover partial file, then submit it. run executes
 * at most once and moves state from IDLE through STARTED, CONNECTED and DOWNLOADING to COMPLETE,
 * FAILED or CANCELED. Most transitions call a DownloadListener held through a weak reference,
 * passing the url as the key. Interrupting the worker thread, as Future.cancel(true) does, ends
 * the copy loop and reports a cancel.
 */
package ir.caldenix.data;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.routing.AppGson;
import dates.HttpDateParser;
import files.DirectoryResolver;
import files.FileDeleter;
import io.FileMover;
import logging.AppLog;

import ir.caldenix.R;
import ir.caldenix.app.ProjApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class DownloadTask implements Runnable
{
	private static final String TAG = "c";
	private static final int BUFFER_SIZE = 4096;

	/**
	 * IDLE is neither running nor ended; the three terminal states report isEnded and the three
	 * middle ones report isRunning.
	 */
	public enum DownloadState
	{
		IDLE{@Override public boolean isEnded(){return false;}},
		STARTED{@Override public boolean isEnded(){return false;}},
		CONNECTED{@Override public boolean isEnded(){return false;}},
		DOWNLOADING{@Override public boolean isEnded(){return false;}},
		CANCELED{@Override public boolean isEnded(){return true;}},
		FAILED{@Override public boolean isEnded(){return true;}},
		COMPLETE{@Override public boolean isEnded(){return true;}};

		public abstract boolean isEnded();

		public boolean isRunning()
		{
			return ( this == STARTED ) || ( this == CONNECTED ) || ( this == DOWNLOADING );
		}
	}

	public interface DownloadListener
	{
		void onStarted(String key);
		void onCanceled(String key);
		void onFailed(String key, Exception error);
		void onProgress(int progress, String key);
		void onComplete(String key);
	}

	/**
	 * Returns normally only when response.isSuccessful() holds; otherwise it always throws. A 503 throws with
	 * the server_maintenance string. A 404 throws Resources.NotFoundException and other codes
	 * throw RuntimeException, both carrying the body's error text when it parses and a null
	 * message otherwise.
	 */
	public static void checkResponse(Response response)
	{
		if( !response.isSuccessful() )
		{
			String message = null;
			int code = response.code();
			if( code != HttpURLConnection.HTTP_UNAVAILABLE )
			{
				try //to get message from body
				{
					try( ResponseBody body = response.body() )
					{
						// Parses the error body as an untyped ApiResponse; a read or parse failure
						// is swallowed below and leaves message null.
						ApiResponse<?> apiResponse = ( body != null ) ? (ApiResponse<?>) AppGson.gson.fromJson(body.string(), ApiResponse.class) : null;
						ApiResponse.ErrorMessage error;
						if( apiResponse != null )
						{
							if( ( ( error = apiResponse.getMessage() ) != null ) && !TextUtils.isEmpty(error.getText()) )
								message = error.getText();
						}
					}
				}
				catch( Exception ignore )
				{}

				throw ( ( code == HttpURLConnection.HTTP_NOT_FOUND ) ? new Resources.NotFoundException(message) : new RuntimeException(message) );
			}
			else
			{
				Context context = ProjApp.applicationContext;
				throw new RuntimeException(ProjApp.Companion.getApplicationContext().getString(R.string.server_maintenance));
			}
		}
	}

	public DownloadState state;
	public final String url;
	public final String path;
	public int progress;
	public Exception error;
	public Future<?> future;
	/**
	 * When true, run keeps an existing .part file if its timestamp equals the server's
	 * Last-Modified; when false, any .part file is deleted before the request.
	 */
	public boolean enabled;
	/**
	 * Held weakly, so a listener with no other strong reference may be collected and then receives
	 * no callbacks; every callback checks for null first.
	 */
	public WeakReference<DownloadListener> listenerRef;

	public DownloadTask(String url, String path)
	{
		this.state = DownloadState.IDLE;
		this.url = url;
		this.path = path;
		this.progress = 0;
	}

	/**
	 * Throws unless IDLE. run also returns at once once the state has left IDLE, so a task
	 * downloads at most once.
	 */
	public synchronized Future<?> submit(ExecutorService executor)
	{
		if( state != DownloadState.IDLE )
			throw new IllegalArgumentException("it is not idle!");

		return future = executor.submit(this);
	}

	/**
	 * Has to be called before run starts, because run leaves IDLE and any later call throws.
	 */
	public synchronized void enable()
	{
		if( state != DownloadState.IDLE )
			throw new IllegalStateException("it is not idle!");

		enabled = true;
	}

	/**
	 * Notifies the listener and logs only when the whole percentage changes, so the many 4096-byte
	 * reads within one percent produce a single callback.
	 */
	public void onProgress(int progress)
	{
		state = DownloadState.DOWNLOADING;
		if( this.progress != progress )
		{
			this.progress = progress;
			DownloadListener l = ( listenerRef != null ) ? listenerRef.get() : null;
			if( l != null )
				l.onProgress(progress, url);

			AppLog.info(TAG, "download progress: " + progress);
		}
	}

	public void onConnected()
	{
		state = DownloadState.CONNECTED;
		DownloadListener l = ( listenerRef != null ) ? listenerRef.get() : null;

		AppLog.info(TAG, "download connected: " + url);
	}

	/**
	 * Forces progress to 100 even when the content length was unknown and no progress was ever
	 * reported.
	 */
	public void onComplete(File file)
	{
		state = DownloadState.COMPLETE;
		progress = 100;
		DownloadListener l = ( listenerRef != null ) ? listenerRef.get() : null;
		if( l != null )
			l.onComplete(url);

		AppLog.info(TAG, "download complete: " + url);
	}

	public void onFailed(Exception error)
	{
		state = DownloadState.FAILED;
		this.error = error;
		DownloadListener l = ( listenerRef != null ) ? listenerRef.get() : null;
		if( l != null )
			l.onFailed(url, error);

		AppLog.error(TAG, "download failed: " + error.getMessage());
	}

	public void onCanceled()
	{
		state = DownloadState.CANCELED;
		DownloadListener l = ( listenerRef != null ) ? listenerRef.get() : null;
		if( l != null )
			l.onCanceled(url);

		AppLog.info(TAG, "download canceled: " + url);
	}

	@Override
	public void run()
	{
		if( state != DownloadState.IDLE )
			return;

		state = DownloadState.STARTED;
		progress = 0;

		DownloadListener l = ( listenerRef != null ) ? listenerRef.get() : null;
		if( l != null )
			l.onStarted(url);

		AppLog.info(TAG, "download started: " + url);

		File file = null;
		Response response = null;
		long lastModified = 0;
		try
		{
			String parent = DirectoryResolver.parentOf(path);
			File dir = new File(parent);
			if( !dir.exists() )
				dir.mkdirs();

			OkHttpClient client = WebService.Holder.instance.client;
			Request.Builder builder = new Request.Builder();
			block0:
			{
				builder.url(url);
				file = new File(path + ".part");
				if( !enabled )
				{
					// Without resume, a leftover partial file is discarded so that the write below
					// starts at offset zero.
					FileDeleter.delete(file);
				}

				Request request = builder.build();
				response = client.newCall(request).execute();

				checkResponse(response);
				final ResponseBody body = response.body();
				// OkHttp gives -1 when the server sends no length; progress reporting is then
				// skipped in the loop.
				final long size = body.contentLength();
				if( enabled )
				{
					String lastModifiedStr = response.header("Last-Modified");
					// A missing or unparsable header leaves lastModified at 0, so the finally
					// block does not stamp the file.
					Date d = ( lastModifiedStr != null ) ? HttpDateParser.parse(lastModifiedStr) : null;
					if( d != null )
						lastModified = d.getTime();

					// resume the partial file only if the server copy is unchanged
					if( file.exists() )
					{
						if( file.lastModified() == lastModified )
							body.source().skip(file.length());
						else
							FileDeleter.delete(file);
					}
				}

				onConnected();

				try( InputStream inputStream = new BufferedInputStream(body.source().inputStream()) )
				{
					try( RandomAccessFile outputStream = new RandomAccessFile(file, "rw") )
					{
						// Starts at the part file's length, which is zero after a delete, so
						// writes append and progress counts the kept bytes. For example, with
						// 500,000 bytes kept of a 2,000,000-byte body, the first 4096-byte read
						// gives 504,096 * 100 / 2,000,000 = 25.
						long downloaded = file.length();
						outputStream.seek(downloaded);

						byte[] bytes = new byte[BUFFER_SIZE];
						int read;
						AppLog.info(TAG, "download start at: " + downloaded);
						while( ( state != DownloadState.CANCELED ) && ( ( read = inputStream.read(bytes, 0, BUFFER_SIZE) ) != -1 ) )
						{
							downloaded += read;
							outputStream.write(bytes, 0, read);
							if( size > 0 )
								onProgress((int)( ( downloaded * 100 ) / size ));
							// Thread.interrupted() clears the interrupt flag, so the cancel is
							// recorded in state and stops the loop on its next check.
							if( Thread.interrupted() )
								state = DownloadState.CANCELED;
						}

						outputStream.close();
						inputStream.close();
						if( state == DownloadState.CANCELED )
						{
							onCanceled();
							// Leaves the block before the move, so a canceled download keeps only
							// its .part file.
							break block0;
						}
					}
				}

				File dest = new File(path);
				FileMover.move(file, dest);
				onComplete(dest);
			}
		}
		catch( SocketTimeoutException e )
		{
			// SocketTimeoutException extends InterruptedIOException. Catching it first makes a
			// timeout count as a failure, while other interrupted I/O is reported as a cancel.
			onFailed(e);
		}
		catch( InterruptedIOException ignore )
		{
			onCanceled();
		}
		catch( Exception e )
		{
			// Also receives the exceptions thrown by checkResponse, so HTTP errors reach onFailed
			// carrying the server's message.
			onFailed(e);
		}
		finally
		{
			if( response != null )
				response.close();
			try
			{
				// Stamps the .part path with the server's time so that a later enabled run can
				// compare it with Last-Modified. lastModified is nonzero only after file has been
				// assigned.
				if( lastModified > 0 )
					file.setLastModified(lastModified);
			}
			catch( Exception ignore )
			{}
		}
	}
}
