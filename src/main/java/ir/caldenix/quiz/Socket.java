/*
 * Keeps the client's Socket.IO connection to the quiz match server and passes its events on to
 * registered Listener observers. connect() opens a websocket-only client authenticated by a token
 * query parameter and binds one handler object per server event; those handlers and the methods
 * here share the client, state, match and player fields. Failed server responses go through
 * handleResponse, which refreshes the token and reconnects, re-requests server state, reports the
 * failure, or calls fail(), which tears everything down through close(). Before a match starts,
 * downloadResources fetches player and result images and then emits resources_downloaded.
 */
package ir.caldenix.quiz;

import app.account.UserAccount;

import app.error.ErrorClassifierKtKt;

import device.DeviceIdentity;

import diagnostics.LogHelper;

import errors.ErrorIntentFactory;

import io.socket.client.IO;

import logging.AppLog;

import matchlog.EventLogger;
import matchlog.MatchEvents.DeviceInfo;
import matchlog.MatchEvents.Download;
import matchlog.MatchEvents.Subscribe;
import matchlog.MatchEvents.Timestamp;

import matchmodel.Emote;
import matchmodel.Info;
import matchmodel.Match;
import matchmodel.Player;
import matchmodel.Result;

import quizui.QuizController;

import result.Outcome;

import tasks.DispatchRunnable;

import threads.WorkerThreadFactory;

import ir.caldenix.R;
import ir.caldenix.app.FileUtils;
import ir.caldenix.app.Preferences;
import ir.caldenix.data.AuthApi;
import ir.caldenix.data.ResourceDownloader;

import android.accounts.Account;
import android.content.Context;
import android.database.Observable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import io.sentry.Sentry;

import ir.caldenix.base.app.AppContext;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class Socket extends Observable<Socket.Listener> {

  /**
   * Error payload whose numeric code is read from the JSON key "a".
   */
  public static class ErrorInfo {
    @SerializedName("a") private int code;

    public final int getCode() {
      return code;
    }
  }

  /**
   * Reads and writes Dates as UTC text with millisecond precision; one instance is registered on
   * this socket's Gson.
   */
  public static class DateTypeAdapter implements JsonDeserializer, JsonSerializer {
    public final SimpleDateFormat format;

    public DateTypeAdapter() {
      format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public final Object deserialize(
        JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      // SimpleDateFormat keeps mutable parse state, so parse and format share one lock on the
      // adapter.
      synchronized (DateTypeAdapter.this) {
        try {
          return format.parse(json.getAsString());
        } catch (ParseException ignored) {
          // Text that does not match the pattern becomes a null Date instead of failing the whole
          // parse.
          return null;
        }
      }
    }

    @Override
    public final JsonElement serialize(
        Object src, Type typeOfSrc, JsonSerializationContext context) {
      synchronized (DateTypeAdapter.this) {
        Date d = (Date) src;
        return new JsonPrimitive(format.format(d));
      }
    }
  }

  /**
   * Observer callbacks; each notify method below calls every registered observer in registration
   * order.
   */
  public interface Listener {
    void onMatch(Match match);

    void onPlayer(Player player);

    void onInfo(Info info);

    void onState(State state);

    void onResult(Result result);

    void onMessage(String message);

    void onEmote(Emote emote);
  }

  /**
   * Only IDLE and CLOSED let connect() open a new client; any other state makes connect() ask the
   * server for its state instead.
   */
  public enum State {
    IDLE, CONNECTING, CONNECTED, CLOSED
  }

  /**
   * Static, so it is shared by every Socket; close() cancels it and the download failure callback
   * checks it to stay silent after a cancel.
   */
  public static Future<?> downloadFuture;

  /** The match server's address: the system property caldenix.quiz.url. */
  public static String serverUrl = System.getProperty("caldenix.quiz.url", "");

  /**
   * Built in the constructor with the Date adapter, so Date fields in server payloads use the UTC
   * format above.
   */
  public final Gson gson;

  /**
   * Null until connect() builds it and again after close(); requestState and downloadResources
   * emit on it without a null check.
   */
  public io.socket.client.Socket client;
  public final Context context;
  public State state = State.IDLE;
  public Match match;
  public Player player;

  /**
   * Returns the stored millisecond value from Preferences when it is non-null, otherwise the
   * device clock, as a UTC calendar time; it stamps the match event log.
   */
  public static Date now() {
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    final Long saved = Preferences.getLong(0L);

    calendar.setTimeInMillis(saved != null ? saved : System.currentTimeMillis());
    return calendar.getTime();
  }



  public boolean reconnecting = false;

  /**
   * Bound to the main looper; fail() removes the retry and timeout tasks from it so neither fires
   * after a teardown.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final DispatchRunnable timeoutTask = new DispatchRunnable(this, 11);
  public final RetryTask retryTask = new RetryTask(this);
  /**
   * Each listener below wraps this socket and is bound to one server event name in connect();
   * classes reused with a different integer are separate instances.
   */
  public final ConnectHandler onConnect = new ConnectHandler(this);
  public final ConnectedHandler onConnectRetry = new ConnectedHandler(this);
  public final DisconnectHandler onDisconnect = new DisconnectHandler(this);
  public final ConnectListener onConnectError = new ConnectListener(this);
  public final DownloadListener onDownloadResources = new DownloadListener(this, 0);
  public final ConnectErrorListener onOnlineUsersChanged = new ConnectErrorListener(this, 0);
  public final EventHandler onBackToWaiting = new EventHandler(this, 2);
  public final MatchEventHandler onWaitingTimedOut = new MatchEventHandler(this, 2);
  public final DownloadListener onKickOut = new DownloadListener(this, 1);
  public final ConnectErrorListener onGoReady = new ConnectErrorListener(this, 1);
  public final EventHandler onQuestion = new EventHandler(this, 0);
  public final MatchEventHandler onOneUserResponded = new MatchEventHandler(this, 1);
  public final ResultEventHandler onResult = new ResultEventHandler(this, 0);
  public final MatchEndHandler onMatchEnd = new MatchEndHandler(this);
  public final MatchStateHandler onMatchDead = new MatchStateHandler(this, 1);
  public final EventHandler onMatchClosed = new EventHandler(this, 1);
  public final MatchEventHandler onRematchRequest = new MatchEventHandler(this, 0);
  public final ResultEventHandler onRematchRejected = new ResultEventHandler(this, 1);
  public final MatchStateHandler onRematchTimedOut = new MatchStateHandler(this, 0);
  public final EmoteHandler onEmoji = new EmoteHandler(this);
  public final RobotMatchHandler onMatchByRobot = new RobotMatchHandler(this);
  public final MaintenanceHandler onMaintenanceMode = new MaintenanceHandler(this);


  /**
   * Throws NullPointerException when the application context is not yet set. Complex map key
   * serialization writes maps with non-string keys as arrays of key/value pairs.
   */
  public Socket() {
    Context appContext = AppContext.context;
    Objects.requireNonNull(appContext);
    context = appContext;
    gson = new GsonBuilder()
        .enableComplexMapKeySerialization()
        .registerTypeAdapter(Date.class, new DateTypeAdapter())
        .create();
  }

  /**
   * Successful responses are ignored; of the failures, only the codes listed below trigger
   * anything, and other codes are silently dropped.
   */
  public final void handleResponse(String event, Response<?> response) {

    if (response.isSuccessful()) {
      return;
    }

    AppLog.d("Socket", "code : " + response.getCode());
    switch (response.getCode()) {
      case 401:
        // Refresh the auth token and reconnect with it
        UserAccount accountManager = UserAccount.get();
        Account account = accountManager.getAccount();

        // With no signed-in account a 401 does nothing at all.
        if (account != null) {
          Outcome outcome = AuthApi.Holder.instance.refreshToken(account.name, accountManager.getRefreshToken());
          if (outcome.success) {
            // The refreshed token is stored before reconnecting because connect() reads the auth
            // token into its query string.
            accountManager.getAccountManager().setAuthToken(account, "CaldeNix", (String) outcome.value);

            synchronized (this) {
              if (client != null) {
                client.off();
                client.disconnect();
                // Setting CLOSED first makes canConnect() true, so connect() builds a new client
                // rather than only requesting state.
                state = State.CLOSED;
                connect();
              }
            }
          } else {
            fail(outcome.getErrorMessage());
          }
        }
        break;
      // For example, code 602 maps through errorMessage to the auth error text, which fail() shows
      // before closing; these codes are also reported to Sentry.
      case 400:
      case 601:
      case 602:
      case 603:
        fail(errorMessage(response.getCode()));

        Sentry.captureMessage("request failed, name = " + event + ", code = " + response.getCode());

        break;
      case 503:
        fail(errorMessage(response.getCode()));
        break;
      // These codes keep the connection open and re-sync by asking the server for its current
      // state.
      case 604:
      case 607:
        requestState();
        break;
      // Reported only; the user sees nothing and the connection stays up.
      case 608:
      case 609:
        Sentry.captureMessage("request failed, name = " + event + ", code = " + response.getCode());
        break;
    }
  }

  /**
   * Synchronized with close() and canConnect() so the state check and the creation of the client
   * happen together.
   */
  public final synchronized void connect() {

    try {
      if (canConnect()) {


        IO.Options opts = new IO.Options();
        opts.transports = new String[] { "websocket" };
        opts.query = "access_token=" + UserAccount.get().getAuthToken();

        // A malformed serverUrl throws URISyntaxException here, which is only logged, leaving
        // client and state as they were.
        client = IO.socket(serverUrl, opts);

        // Two handlers are bound to "connect"; they run in the order they were added.
        client.on("connect", onConnect);
        client.on("connect", onConnectRetry);
        client.on("disconnect", onDisconnect);
        client.on("connect_error", onConnectError);
        client.on("download_resources", onDownloadResources);
        client.on("number_of_online_users_changed", onOnlineUsersChanged);
        client.on("back_to_waiting", onBackToWaiting);
        client.on("waiting_timed_out", onWaitingTimedOut);
        client.on("kick_out", onKickOut);
        client.on("go_ready", onGoReady);
        client.on("question", onQuestion);
        client.on("one_user_responded", onOneUserResponded);
        client.on("result", onResult);
        client.on("match_end", onMatchEnd);
        client.on("match_dead", onMatchDead);
        client.on("match_closed", onMatchClosed);
        client.on("rematch_request", onRematchRequest);
        client.on("rematch_rejected", onRematchRejected);
        client.on("rematch_timed_out", onRematchTimedOut);
        client.on("emoji", onEmoji);
        client.on("maintenance_mode", onMaintenanceMode);
        client.on("match_by_robot", onMatchByRobot);

        client.connect();
      } else {
        // Already connecting or connected, so the server's state is requested over the existing
        // client instead.
        requestState();
      }
    } catch (URISyntaxException e) {
      AppLog.d("EVENTS", "URISyntaxException" + e.getMessage());
    }
  }

  /**
   * Calling it again when already closed still notifies CLOSED to every observer.
   */
  public final synchronized void close() {
    if (client != null) {
      client.disconnect();
      // Disconnect comes before off() so removing the listeners is the last step.
      client.off();
      client = null;
    }

    // The match's event logger is closed and cleared together with the match.
    if (match != null) {
      EventLogger eventLogger = EventLogger.get(match.getId());
      eventLogger.close();
      EventLogger.set(null);
      match = null;
    }

    if (downloadFuture != null && !downloadFuture.isDone() && !downloadFuture.isCancelled()) {
      downloadFuture.cancel(true);
    }

    notifyState(state = State.CLOSED);
  }

  /**
   * Logs the subscribe and download events, then queues image URLs: for example, two players with
   * images and three results of which one has an image give three URLs.
   */
  public final void downloadResources(Match match) {
    EventLogger eventLogger = EventLogger.get(match.getId());
    eventLogger.log(new Subscribe(UserAccount.get().getUser().getId(), match.getId()).toString());
    eventLogger.log(new Download("download_resources", now()).toString());

    List<String> queue = new ArrayList<>();
    // Only the first match.size() player slots are checked, and entries without an image are
    // skipped.
    for (int i = 0; i < match.size(); i++) {
      if (match.getPlayers()[i].getImage() != null) {
        queue.add(match.getPlayers()[i].getImage().getUrl());
      }
    }

    for (int i = 0; i < match.getResults().length; i++) {
      if (match.getResults()[i].getImage() != null) {
        queue.add(match.getResults()[i].getImage().getUrl());
      }
    }

    // With nothing to fetch, the else branch finishes at once with the same device-info log,
    // timestamp and emit as onSuccess.
    if (queue.size() > 0) {
      File dir = new File(FileUtils.getCacheDir(context), "quiz" + File.separator + "res");
      // shutdown() right after submit lets the single queued download run to the end and then lets
      // the worker thread exit.
      ExecutorService executor = Executors.newSingleThreadExecutor(new WorkerThreadFactory());
      ResourceDownloader task = new ResourceDownloader(queue, dir, true, 2);
      task.listener = new ResourceDownloader.Listener() {

        @Override
        public void onSuccess() {
          EventLogger eventLogger = EventLogger.get(match.getId());
          eventLogger.log(new DeviceInfo(Build.MODEL, Locale.getDefault().getDisplayLanguage(),
              Socket.this.context.getResources().getDisplayMetrics().density, Build.VERSION.SDK_INT,
              new DeviceIdentity(Socket.this.context).getDeviceId()).toString());

          eventLogger.setTime(now());
          eventLogger.log(new Timestamp(now()).toString());

          client.emit("resources_downloaded");
        }

        @Override
        public void onFailure(Exception e) {
          // close() cancels the future, so a cancel does not surface as an error message.
          if (!downloadFuture.isCancelled()) {
            // Connection errors get a generic connection message; any other exception gets a
            // message from ErrorIntentFactory.
            fail(ErrorClassifierKtKt.isConnectionErrorOf(e) ? Socket.this.context.getString(R.string.quiz_error_connection) : ErrorIntentFactory.getMessage(Socket.this.context, e));
          }
        }

        @Override
        public void onItem(int progress) {
        }

        @Override
        public void onProgress(int progress, int downloadedBytes) {

        }
      };
      downloadFuture = executor.submit(task);
      executor.shutdown();
    } else {
      eventLogger = EventLogger.get(match.getId());
      eventLogger.log(new DeviceInfo(Build.MODEL, Locale.getDefault().getDisplayLanguage(),
          Socket.this.context.getResources().getDisplayMetrics().density, Build.VERSION.SDK_INT,
          new DeviceIdentity(Socket.this.context).getDeviceId()).toString());

      eventLogger.setTime(now());
      eventLogger.log(new Timestamp(now()).toString());

      client.emit("resources_downloaded");
    }
  }

  /**
   * Maps server error codes to localized text; an unmapped code returns an empty string, which
   * notifyMessage then drops, so fail() closes without a visible message.
   */
  public final String errorMessage(int code) {

    switch (code) {
      case 400:
      case 603:
      case 604:
      case 605:
      case 606:
      case 607:
      case 608:
        return context.getString(R.string.quiz_error_request);
      case 503:
        return context.getString(R.string.quiz_error_busy);
      case 601:
      case 602:
        return context.getString(R.string.quiz_error_auth);
      case 609:
        return context.getString(R.string.quiz_error_not_allowed);
    }

    return "";
  }

  /**
   * The server answers through the StateRequestHandler ack callback; client must be non-null here.
   */
  public final void requestState() {
    client.emit("state", new StateRequestHandler(this));
  }

  public final synchronized boolean canConnect() {
    return state == State.IDLE || state == State.CLOSED;
  }

  /**
   * Order matters: pending tasks are cancelled and observers get the cleared info and the message
   * before close() reports CLOSED.
   */
  public final void fail(String message) {
    handler.removeCallbacks(retryTask);
    handler.removeCallbacks(timeoutTask);
    notifyInfo(null);
    notifyMessage(message);
    close();
  }

  /**
   * Ignored when no match is active; otherwise the emote replaces any earlier one from the same
   * user before observers are told.
   */
  public final void onEmote(Object[] args) {
    StringBuilder builder = new StringBuilder("on emote, ");
    LogHelper.appendAndLog(args[0], builder, "Socket");
    Response<Emote> response = gson.fromJson(args[0].toString(), new EmoteEventType().getType());
    if (match != null) {
      match.emotes.put(response.getData().getUserId(), response.getData());
      Emote emote = response.getData();
      for (int i = 0; i < mObservers.size(); i++) mObservers.get(i).onEmote(emote);
    }
  }

  public final void notifyMatch(Match value) {
    for (int i = 0; i < mObservers.size(); i++) mObservers.get(i).onMatch(value);
  }

  /**
   * Null and empty messages are never delivered.
   */
  public final void notifyMessage(String value) {
    if (!TextUtils.isEmpty(value)) {
      for (int i = 0; i < mObservers.size(); i++) mObservers.get(i).onMessage(value);
    }
  }

  public final void notifyPlayer(Player value) {
    for (int i = 0; i < mObservers.size(); i++) mObservers.get(i).onPlayer(value);
  }

  public final void notifyResult(Result value) {
    for (int i = 0; i < mObservers.size(); i++) mObservers.get(i).onResult(value);
  }

  public final void notifyInfo(Info value) {
    for (int i = 0; i < mObservers.size(); i++) mObservers.get(i).onInfo(value);
  }

  public final void notifyState(State value) {
    for (int i = 0; i < mObservers.size(); i++) mObservers.get(i).onState(value);
  }

  @Override
  public final void registerObserver(Listener observer) {
    super.registerObserver(observer);
  }

  /**
   * The early return skips only the empty-observer case; Observable still throws
   * IllegalStateException for an observer that was never registered.
   */
  @Override
  public final void unregisterObserver(Listener observer) {
    if (mObservers.size() == 0) return;
    super.unregisterObserver(observer);
  }

  /**
   * Registers through the superclass directly, with the same effect as registerObserver.
   */
  public final void addListener(QuizController.SocketListener listener) {
    super.registerObserver(listener);
  }
}
