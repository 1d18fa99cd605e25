/*
 * Bundles one target object and an int kind into a class that implements several callback
 * interfaces, and each of them casts target to its own type. Besides forwarding load results,
 * state changes and binder commands, it checks for and removes a startup crash marker in the
 * Sentry outbox. It also sends a gzipped JSON POST through a TransportBackend and maps the reply
 * to a status code, an optional redirect URL and a next-request delay.
 */
package app.callbacks;

import io.sentry.ScopeCallback;
import io.sentry.SentryLevel;
import android.os.RemoteException;
import android.util.Log;

import checks.Guard;

import com.google.firebase.messaging.FirebaseMessaging;

import encoding.EncodingException;

import app.learning.ActionHandler;

import io.sentry.android.core.SentryAndroidOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import json.EncoderConfig;
import kotlinx.serialization.json.JsonEncoder;
import json.JsonWriterContext;
import com.google.android.gms.tasks.OnSuccessListener;
import loading.LoadState;
import logging.Logging;
import mapping.Mapper;
import payload.RequestBody;
import payload.ResponseParser;
import app.restore.LoadResult;
import player.PlayerEvents;
import results.Outcome;
import state.StateObserver;
import tokens.TokenResult;
import transport.TransportBackend;
import util.Listeners;

public final class GenericCallback implements
	      RemoteController.RemoteCall, 
	      Listeners.Event, 
	      Mapper, 
	      OnSuccessListener, 
	      io.sentry.util.f_2.a_2, 
	      ScopeCallback {
	
	public final int kind;
	public final Object target;

    public GenericCallback(Object target, int kind) {
        this.kind = kind;
    	this.target = target;
    }
	@Override
	public Object apply(Object input) {
	    // Casts the handler's result to Outcome, so a handler that returns any other type fails
	    // here with ClassCastException.
	    return (Outcome) ((ActionHandler) target).invoke(input);
	}
	
	@Override
	public void invoke(Object listener) {
		// Kind 1 delivers a LoadResult to a player listener. Every other kind delivers a LoadState
		// to a StateObserver, including the 2 set by the FragmentState constructor.
		switch (kind) {
		case 1:
			((PlayerEvents.Listener) listener).onLoadResult((LoadResult) target);
			return;
		default:
			((StateObserver) listener).onState((LoadState) target);
			return;
		}
	}

	@Override
	public void sendTo(SessionBinder binder, int sequence) throws
	                                               RemoteException {
			binder.sendCommand(((RemoteController) target).stub, sequence);
	}

	@Override
	public void j(io.sentry.L_2 scope) {
		io.sentry.N1_2 session = scope.f();
        if (session != null) {
        	Date started = session.a;
            if ((started == null ? null : (Date) started.clone()) != null) {
                ((AtomicBoolean) target).set(true);
            }
        }
	}

	@Override
	public void onSuccess(Object value) {
		TokenResult result = (TokenResult) value;
        com.google.firebase.messaging.a_2 store = FirebaseMessaging.n;
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) target;
        firebaseMessaging.getClass();
        // A null token result is ignored. Otherwise Guard.verify checks the token before
        // firebaseMessaging.e() runs.
        if (result != null) {
            Guard.verify(result.token);
            firebaseMessaging.e();
        }
	}

	@Override
	public Object h() {
		// Returns TRUE only when the startup_crash file existed, and deletes the file once it is
		// found. A failed delete is logged but still returns TRUE, while a thrown error is logged
		// and returns FALSE. A null outbox path returns FALSE.
		boolean responseResult = false;
		int ignored = io.sentry.android.core.cache.a_2.x;
		SentryAndroidOptions options = (SentryAndroidOptions) target;
		String outboxPath = options.getOutboxPath();
		if (outboxPath == null) {
			options.getLogger().f(SentryLevel.DEBUG, "Outbox path is null, the startup crash marker file does not exist");
		} else {
			File file = new File(outboxPath, "startup_crash");
			try {
				boolean exists = file.exists();
				if (exists && !file.delete()) {
					options.getLogger().f(SentryLevel.ERROR, "Failed to delete the startup crash marker file. %s.", file.getAbsolutePath());
				}
				responseResult = exists;
			} catch (Throwable th) {
				options.getLogger().d(SentryLevel.ERROR, "Error reading/deleting the startup crash marker file on the disk", th);
			}
		}
		return responseResult ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Returns the POST outcome as an HttpResponse. A 301, 302 or 307 carries the Location URL, any
	 * other non-200 code carries only the code, and 200 carries the next-request delay parsed from
	 * the body. Failures while writing the body become 500 or 400, and failures after that
	 * propagate as IOException.
	 */
	public TransportBackend.HttpResponse sendRequest(Object requestObject) throws IOException {
		TransportBackend.HttpRequest request = (TransportBackend.HttpRequest) requestObject;
		TransportBackend transport = (TransportBackend) target;
        transport.getClass();
        URL url = request.url;
        String logTag = Logging.tag("CctTransportBackend");
        if (Log.isLoggable(logTag, 4)) {
            Log.i(logTag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
        httpURLConnection.setConnectTimeout(30000);
        // The connect timeout is fixed at 30000 ms, and the read timeout comes from the transport.
        httpURLConnection.setReadTimeout(transport.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Turning off automatic redirects lets the 3xx code and the Location header reach the
        // checks below.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.apiKey;
        // The API key header is added only when the request carries a key.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Write the gzipped JSON body; connection and encoding failures map to fixed status codes.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             OutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            JsonEncoder encoder = transport.encoder;
            RequestBody body = request.body;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
            EncoderConfig config = (EncoderConfig) encoder.config;
            JsonWriterContext context = new JsonWriterContext(bufferedWriter, config.encoders, config.valueEncoders,
                    config.defaultEncoder, config.ignoreNulls);
            context.add(body);
            context.close();
            // Flushing the BufferedWriter pushes the buffered JSON into the gzip stream before
            // try-with-resources closes it and completes the compressed body.
            context.writer.flush();
        } catch (ConnectException | UnknownHostException e) {
            Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new TransportBackend.HttpResponse(500, null, 0L);
        } catch (EncodingException | IOException e) {
            Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new TransportBackend.HttpResponse(400, null, 0L);
        }
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = Logging.tag("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        Logging.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        Logging.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String headerField = httpURLConnection.getHeaderField("Location");
            return new TransportBackend.HttpResponse(responseCode, new URL(headerField), 0L);
        } else if (responseCode != 200) {
            return new TransportBackend.HttpResponse(responseCode, null, 0L);
        }
        // The reply is unzipped only when the server labels it gzip, and otherwise the raw stream
        // is parsed.
        try (InputStream inputStream = httpURLConnection.getInputStream();
             InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                     ? new GZIPInputStream(inputStream) : inputStream) {
            long nextRequestMillis = ResponseParser.parse(
                    new BufferedReader(new InputStreamReader(gZIPInputStream))).nextRequestMillis;
            return new TransportBackend.HttpResponse(responseCode, null, nextRequestMillis);
        }
	}

	/**
	 * Fixes kind at 2, so invoke passes loadState to a StateObserver. The FragmentState argument
	 * is not stored.
	 */
	public GenericCallback(
			StateObserver.FragmentState state,
			LoadState loadState) {
		kind = 2;
		target = loadState;
	}
}
