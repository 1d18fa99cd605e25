/*
 * Watches every HTTP response passing through the OkHttp chain for update and server-time headers,
 * then returns the response as received. An integer Update-Available header leads to an
 * UpdateInfo, built from the version, download link and mandatory flag headers, being saved to app
 * settings. A Server-Time header is compared with the current clock time, and a sync is scheduled
 * when they differ by more than a day.
 */
package app.update.check;

import kotlin.Lazy;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.text.StringsKt;
import okhttp3.Interceptor.Chain;

import app.routing.AppGson;
import app.routing.NtpClock;
import app.settings.AppSettings;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Response;

import sync.SyncScheduler;

import update.UpdateInfo;

public final class UpdateCheckInterceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws java.io.IOException {
        // Headers can only be read once the request has gone through the rest of the chain; the
        // request itself is passed on unmodified.
        Response response = chain.proceed(chain.request());
        String header = response.header("Update-Available");
        if (header != null) {
            // A missing or non-integer Update-Available value skips the whole update block, so
            // nothing is saved.
            Number availableVersion = StringsKt.toIntOrNull(header);
            if (availableVersion != null) {
                int versionCode = availableVersion.intValue();
                // Version and download link are passed on as read, including null when the header
                // is absent.
                String version = response.header("Update-Version");
                String downloadUrl = response.header("Download-Link");
                String header2 = response.header("Is-Mandatory");
                int mandatoryValue;
                Integer parsedMandatory;
                // An absent or non-integer Is-Mandatory counts as 0, and only a positive value
                // marks the update mandatory: "2" gives true, while "0", "-1" or "yes" give false.
                if (header2 != null && (parsedMandatory = StringsKt.toIntOrNull(header2)) != null) {
                    mandatoryValue = parsedMandatory;
                } else {
                    mandatoryValue = 0;
                }
                boolean mandatory = mandatoryValue > 0;
                Lazy settingsLazy = AppSettings.instanceLazy;
                AppSettings.SettingsHolder.getInstance().saveUpdateInfo(new UpdateInfo(version, versionCode, downloadUrl, mandatory));
            }
        }

        String serverString = response.header("Server-Time");

        if (serverString != null) {
            // Any failure while parsing or resyncing is handed to ResultKt.a, so the response is
            // still returned.
            try {
                // The header is parsed as a JSON date through AppGson; a parse failure goes to the
                // catch below.
                Date serverTime = AppGson.fromJson(Date.class, serverString);

                System.currentTimeMillis();
                com.lyft.kronos.KronosTime clockTime = NtpClock.Companion.getKronosClock().getCurrentTime();
                Date ntpTime = null;
                Number ntpMillis;
                // Kronos time is preferred; when it yields nothing, NtpClock.currentTime()
                // supplies the comparison time.
                if (clockTime != null) {
                    ntpMillis = clockTime.getPosixTimeMs();
                } else {
                    ntpMillis = null;
                }
                if (ntpMillis != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(ntpMillis.longValue());
                    ntpTime = calendar.getTime();
                }
                if (ntpTime == null) {
                    ntpTime = NtpClock.currentTime();
                }

                if (ntpTime != null && serverTime != null) {
                    // The absolute difference counts drift in either direction; servers 25 hours
                    // apart give 90,000,000 ms, above the 86,400,000 ms limit.
                    long diff = Math.abs(serverTime.getTime() - ntpTime.getTime());

                    // Resync when the server clock and local time drift apart by more than a day
                    if (diff > TimeUnit.DAYS.toMillis(1)) {
                        // Scheduling runs under the NtpClock class lock, so it is serialized with
                        // any other code synchronized on that class.
                        synchronized (NtpClock.class) {
                            NtpClock instance = NtpClock.Companion.getInstance();
                            SyncScheduler.schedule();
                        }
                    }
                }
                Unit unit = Unit.INSTANCE;
            }catch (Throwable throwable) {
                ResultKt.createFailure(throwable);
            }
        }
        return response;
    }
}
