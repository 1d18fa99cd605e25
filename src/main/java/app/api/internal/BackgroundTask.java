/*
 * Runs one of three background jobs, chosen by taskType, on the payload it was built with. Type 0
 * cancels an availability notification once per process, guarded by a shared flag in ServiceUtil.
 * Type 1 polls the advertising id in an endless loop: it publishes each fresh result on the
 * AdvertiserDataPoller, wakes its waiters, and then sleeps on the poller's lock. Any other type
 * tries to fetch a deferred deep link. It uses a persisted attempt counter, a time-limited cached
 * advertising id and a connectivity check, then posts a DeepLinkRequest to the network client's
 * dispatcher rather than sending it here.
 */
package app.api.internal;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import app.analytics.AdvertiserDataPoller;
import app.analytics.AdvertisingIdHelper;
import app.analytics.Logger;

import app.analytics2.AppMeasurementSession;
import app.analytics2.BooleanPreferenceEntry;
import app.analytics2.ConfigFlag;
import app.analytics2.ContainerHolder;
import app.analytics2.DeepLinkRequest;
import app.analytics2.Dispatcher;
import app.analytics2.ErrorReporter;
import app.analytics2.FlagDefinitions;
import app.analytics2.Hashing;
import app.analytics2.LongPreferenceEntry;
import app.analytics2.NetworkClient;
import app.analytics2.PrefsStore;

import app.common.ServiceAvailability;
import app.common.ServiceUtil;
import app.common.ServicesNotAvailableException;
import app.common.ServicesRepairableException;
import com.google.android.gms.common.internal.Preconditions;

import app.deeplink.DeepLinkResponseHandler;

public final class BackgroundTask implements Runnable {
   /**
    * The payload must match the branch's cast: a ClientBootstrap for 0, an AdvertiserDataPoller
    * for 1, and otherwise a ContainerHolder whose owner is an AppMeasurementSession. A mismatch
    * fails with ClassCastException in run.
    */
   public final int taskType;
   public final Object payload;

   public BackgroundTask(Object payload, int taskType) {
      this.taskType = taskType;
      this.payload = payload;
   }

   /**
    * Always builds a type-0 task. A null bootstrap throws NullPointerException before any field is
    * stored.
    */
   public BackgroundTask(ClientBootstrap bootstrap){
      this.taskType = 0;
      Objects.requireNonNull(bootstrap);
      this.payload = bootstrap;
   }

   @Override
   public final void run() {
      // 0: cancel the availability notification, 1: poll the advertising id, otherwise: fetch the deferred deep link
      switch (this.taskType){
         case 0:
            ClientBootstrap bootstrap = (ClientBootstrap)this.payload;
            ServiceAvailability availability = bootstrap.availability;
            Context context = bootstrap.context;
            Objects.requireNonNull(availability);
            // getAndSet flips the flag to true before the attempt and returns its old value. Only
            // the first type-0 run in the process cancels, and a SecurityException during that run
            // leaves the flag set, so no later run retries.
            if (!ServiceUtil.notificationsCanceled.getAndSet(true)) {
               try {
                  NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
                  if (notificationManager != null) {
                     notificationManager.cancel(10436);
                  }
               } catch (SecurityException e) {
                  Log.d("GooglePlayServicesUtil", "Suppressing Security Exception %s in cancelAvailabilityErrorNotifications.", e);
               }

               return;
            }
            return;
         case 1:
            AdvertiserDataPoller poller = (AdvertiserDataPoller)this.payload;
            // The priority change lasts for the life of this thread, because the loop below has no
            // exit. That also means case 1 never falls through into the default branch.
            Process.setThreadPriority(10);

            while(true) {
               boolean enabled = poller.enabled;
               AdvertisingIdClient.Info info = null;
               // With polling disabled, info stays null, so the previous poller.info and
               // lastUpdateTime are kept, but waiters are still notified below.
               if (enabled) {
                  AdvertisingIdHelper helper = poller.idHelper;
                  try {
                     info = AdvertisingIdClient.getAdvertisingIdInfo(helper.poller.context);
                  } catch (IllegalStateException e) {
                     Logger.warn("IllegalStateException getting Advertising Id Info", e);
                  } catch (ServicesRepairableException e) {
                     Logger.warn("GooglePlayServicesRepairableException getting Advertising Id Info", e);
                  } catch (IOException e) {
                     Logger.warn("IOException getting Ad Id Info", e);
                  } catch (ServicesNotAvailableException e) {
                     // Only this exception clears helper.poller.enabled. The other exceptions are
                     // just logged, and the next pass tries again.
                     helper.poller.enabled = false;
                     Logger.warn("GooglePlayServicesNotAvailableException getting Advertising Id Info", e);
                  } catch (Exception e) {
                     Logger.warn("Unknown exception. Could not get the Advertising Id Info.", e);
                  }
               }

               if (info != null) {
                  poller.info = info;
                  poller.lastUpdateTime = System.currentTimeMillis();
                  Logger.debug("Obtained fresh AdvertisingId info from GmsCore.");
               }

               // Waiters on the poller's monitor are woken after every pass, whether or not a
               // fresh id arrived, so they must check info themselves.
               synchronized(poller) {
                  poller.notifyAll();
               }

               try {
                  Object lock = poller.lock;
                  synchronized(lock) {
                     // Sleeps on the separate lock object for at most 900000 ms, which is 15
                     // minutes; a notify on poller.lock ends the wait early. An interrupt is only
                     // logged and the loop continues, so interrupting does not stop the thread.
                     poller.lock.wait(900000L);
                  }
               } catch (InterruptedException e) {
                  Logger.debug("sleep interrupted in AdvertiserDataPoller thread; continuing");
               }
            }
         default:
            ContainerHolder holder = (ContainerHolder) this.payload;
            holder.checkOnWorkerThread();
            AppMeasurementSession session = (AppMeasurementSession) holder.owner;
            AppMeasurementSession.checkComponent(session.prefs);
            BooleanPreferenceEntry retrievedEntry = session.prefs.deepLinkRetrieved;
            // Once deepLinkRetrieved is true, every later run only logs and returns.
            if(!retrievedEntry.get()) {
               AppMeasurementSession.checkComponent(session.prefs);
               LongPreferenceEntry attemptsEntry = session.prefs.deepLinkAttempts;
               long attempts = attemptsEntry.get();
               AppMeasurementSession.checkComponent(session.prefs);
               // The counter goes up before anything else is tried, so runs that later skip for
               // lack of network or ad id still use an attempt. Reads of 0 through 4 go on to try;
               // on the sixth run the read is 5, so the task gives up and marks the link as
               // retrieved.
               attemptsEntry.set(1L + attempts);
               if (attempts >= 5L) {
                  AppMeasurementSession.checkInitialized(session.errorReporter);
                  session.errorReporter.warn.log("Permanently failed to retrieve Deferred Deep Link. Reached maximum retries.");
                  AppMeasurementSession.checkComponent(session.prefs);
                  session.prefs.deepLinkRetrieved.set(true);
               } else {
                  AppMeasurementSession.checkInitialized(session.dispatcher);
                  Dispatcher dispatcher = session.dispatcher;
                  dispatcher.checkOnWorkerThread();
                  AppMeasurementSession.checkInitialized(session.networkClient);
                  NetworkClient networkClient = session.networkClient;
                  AppMeasurementSession.checkInitialized(networkClient);
                  String appId = session.getAppMetadata().getAppId();
                  AppMeasurementSession.checkComponent(session.prefs);
                  PrefsStore prefs = session.prefs;
                  prefs.checkOnWorkerThread();
                  AppMeasurementSession prefsOwner = (AppMeasurementSession)prefs.owner;
                  prefsOwner.clock.getClass();
                  long now = SystemClock.elapsedRealtime();
                  Pair<String, Boolean> adInfo;
                  // The cached id is reused while elapsedRealtime is below adIdExpiry. Otherwise
                  // the expiry is reset to now plus the configured adIdCacheTime for this app
                  // before fetching, so a failed fetch is also cached, as an empty id, until then.
                  if (prefs.cachedAdId != null && now < prefs.adIdExpiry) {
                     adInfo = new Pair(prefs.cachedAdId, prefs.cachedLimitAdTracking);
                  } else {
                     ConfigFlag cacheFlag = FlagDefinitions.adIdCacheTime;
                     prefs.adIdExpiry = prefsOwner.config.getLong(appId, cacheFlag) + now;
                     try {
                        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(prefsOwner.context);
                        // Resetting to an empty string first means a null id from the client
                        // leaves "" rather than the previous id.
                        prefs.cachedAdId = "";
                        String id = idInfo.getId();
                        if (id != null) {
                           prefs.cachedAdId = id;
                        }

                        prefs.cachedLimitAdTracking = idInfo.isLimitAdTrackingEnabled();
                     } catch (Exception e) {
                        ErrorReporter reporter = prefsOwner.errorReporter;
                        AppMeasurementSession.checkInitialized(reporter);
                        reporter.debug.logValue(e, "Unable to get advertising id");
                        // On failure only the id is cleared; cachedLimitAdTracking keeps whatever
                        // value it held before.
                        prefs.cachedAdId = "";
                     }

                     adInfo = new Pair(prefs.cachedAdId, prefs.cachedLimitAdTracking);
                  }

                  Boolean collectionEnabled = session.config.getBooleanFlag("google_analytics_adid_collection_enabled");
                  boolean testMode = true;
                  boolean adIdAllowed;
                  // Only an explicit false disables collection; an unset flag (null) counts as
                  // allowed.
                  if (collectionEnabled != null && !collectionEnabled.booleanValue()) {
                     adIdAllowed = false;
                  } else {
                     adIdAllowed = true;
                  }

                  // A request is made only when collection is allowed, limit-ad-tracking is off
                  // and the id is non-empty. Any other case falls to the debug log in the else
                  // branch.
                  if (adIdAllowed && !(Boolean)adInfo.second && !TextUtils.isEmpty((CharSequence)adInfo.first)) {
                     AppMeasurementSession.checkInitialized(networkClient);
                     networkClient.checkActive();
                     AppMeasurementSession clientOwner = (AppMeasurementSession)networkClient.owner;
                     ConnectivityManager connectivityManager = (ConnectivityManager)clientOwner.context.getSystemService("connectivity");
                     NetworkInfo networkInfo = null;
                     // A null ConnectivityManager or a SecurityException both leave networkInfo
                     // null, which the next check treats as no network.
                     if(connectivityManager != null) {
                        try {
                           networkInfo = connectivityManager.getActiveNetworkInfo();
                        } catch (SecurityException e) {
                           ;
                        }
                     }

                     // Skipping here still leaves the attempt counter raised, so repeated offline
                     // runs use up the five tries.
                     if(networkInfo == null || !networkInfo.isConnected()){
                        AppMeasurementSession.checkInitialized(session.errorReporter);
                        session.errorReporter.warn.log("Network is not available for Deferred Deep Link request. Skipping");
                        return;
                     }

                     Hashing hashing = session.hashing;
                     AppMeasurementSession.checkComponent(hashing);
                     ((AppMeasurementSession)session.getAppMetadata().owner).config.validate();
                     String adId = (String) adInfo.first;
                     // This equals the count read before the increment, so the first attempt sends
                     // retry=0 and the fifth sends retry=4.
                     long retry = attemptsEntry.get() - 1L;
                     AppMeasurementSession hashingOwner = (AppMeasurementSession)hashing.owner;

                     URL parsed;
                     try {
                        // An empty id or app id makes these checks throw, and the
                        // IllegalArgumentException handler below logs it and leaves parsed null.
                        Preconditions.checkNotEmpty(adId);
                        Preconditions.checkNotEmpty(appId);
                        // The version string is the fixed prefix "v61000." followed by
                        // hashing.getVersionSuffix().
                        String sdkVersion = "v61000." + hashing.getVersionSuffix();
                        StringBuilder bowString = new StringBuilder();
                        bowString.append("https://www.googleadservices.com/pagead/conversion/app/deeplink?id_type=adid&sdk_version=");
                        bowString.append(sdkVersion);
                        bowString.append("&rdid=");
                        bowString.append(adId);
                        bowString.append("&bundleid=");
                        bowString.append(appId);
                        bowString.append("&retry=");
                        bowString.append(retry);
                        String baseUrl = bowString.toString();
                        // testMode starts true and stays true only when the
                        // "debug.deferred.deeplink" debug property equals this appId; in that case
                        // "&ddl_test=1" is appended.
                        if (!appId.equals(hashingOwner.config.getDebugProperty("debug.deferred.deeplink"))) {
                           testMode = false;
                        }

                        String requestUrl = baseUrl;
                        if (testMode) {
                           bowString = new StringBuilder();
                           bowString.append(baseUrl);
                           bowString.append("&ddl_test=1");
                           requestUrl = bowString.toString();
                        }

                        parsed = new URL(requestUrl);
                     } catch (MalformedURLException e) {
                        ErrorReporter reporter;
                        reporter = hashingOwner.errorReporter;
                        AppMeasurementSession.checkInitialized(hashingOwner.errorReporter);
                        reporter.error.logValue(e.getMessage(), "Failed to create BOW URL for Deferred Deep Link. exception");
                        parsed = null;
                     } catch (IllegalArgumentException e) {
                        ErrorReporter reporter;
                        reporter = hashingOwner.errorReporter;
                        AppMeasurementSession.checkInitialized(hashingOwner.errorReporter);
                        reporter.error.logValue(e.getMessage(), "Failed to create BOW URL for Deferred Deep Link. exception");
                        parsed = null;
                     }

                     // With a null URL nothing is posted, and the run ends with the attempt
                     // already counted.
                     if (parsed != null) {
                        AppMeasurementSession.checkInitialized(networkClient);
                        DeepLinkResponseHandler responseHandler = new DeepLinkResponseHandler(session);
                        networkClient.checkOnWorkerThread();
                        networkClient.checkActive();
                        Dispatcher clientDispatcher = ((AppMeasurementSession)networkClient.owner).dispatcher;
                        AppMeasurementSession.checkInitialized(clientDispatcher);
                        // The request runs later on the dispatcher, with DeepLinkResponseHandler
                        // holding the session for the reply; this task returns at once.
                        clientDispatcher.post(new DeepLinkRequest(networkClient, appId, parsed, responseHandler));
                        return;
                     }
                  } else {
                     AppMeasurementSession.checkInitialized(session.errorReporter);
                     session.errorReporter.debug.log("ADID unavailable to retrieve Deferred Deep Link. Skipping");
                  }
               }
            } else {
               AppMeasurementSession.checkInitialized(session.errorReporter);
               session.errorReporter.debug.log("Deferred Deep Link already retrieved. Not fetching again.");
            }
      }
   }
}
