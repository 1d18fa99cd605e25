/*
 * Decides for each incoming OneSignal push whether it is shown, suppressed, or handled without
 * being shown. The push's additional data may hold a user id and filters on the app version, a
 * user id range, the registration date and the remaining subscription hours. Each filter is parsed
 * from a JSON string into one of the range-filter classes, and a failed match completes the event
 * with null. A push whose type is handled in the switch starts a sync or logs analytics events and
 * is then completed with null. Any other push is handed back to OneSignal for display.
 */
package ir.caldenix.push;

import functions.SyncTask;

import core.Analytics;
import core.EnumParser;

import logging.Logger;

import android.content.Context;

import arrays.ArrayUtils;

import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import features.FeatureManager;

import java.util.Date;

import org.json.JSONObject;

import session.Session;

import sync.UserSyncTask;

public class MyNotificationExtenderService implements OneSignal.OSRemoteNotificationReceivedHandler {

    /**
     * Shared fields of the three matchers; fields left null are ignored. matches returns true as
     * soon as any set condition holds, so the conditions combine as an OR and a filter with none
     * set matches nothing.
     */
    public static abstract class RangeFilter<T> {
        @U6.b_2("eq")
        protected T equalValue;
        @U6.b_2("lt")
        protected T lessThanValue;
        @U6.b_2("gt")
        protected T greaterThanValue;
        @U6.b_2("between")
        protected Range<T> betweenRange;
        @U6.b_2("betweens")
        protected Range<T>[] betweenRanges;
        @U6.b_2("outside")
        protected Range<T>[] outsideRanges;
        @U6.b_2("in")
        protected T[] inValues;

        /**
         * The private constructor allows subclasses only inside the enclosing class; the instances
         * used below are built by EnumParser.JsonCodec.fromJson.
         */
        private RangeFilter() {}
    }

    public static final class IntegerRangeFilter extends RangeFilter<Integer> {

        /**
         * value is unboxed for each comparison, so it must be non-null once lt, gt, a between
         * range or outside ranges are set. With lt 5 and between 10..20, the values 3 and 15 match
         * and 7 does not; the bounds are inclusive.
         */
        public final boolean matches(Integer value) {
            if ((this.equalValue != null && this.equalValue.equals(value)) ||
                (this.greaterThanValue != null && value > this.greaterThanValue) ||
                (this.lessThanValue != null && value < this.lessThanValue) ||
                (this.betweenRange != null && value >= this.betweenRange.minValue && value <= this.betweenRange.maxValue))
                return true;

            if(this.betweenRanges != null) {
                var it = this.betweenRanges;
                for(var range : it) {
                    if(value >= range.minValue && value <= range.maxValue)
                        return true;
                }
            }

            // Matches a value that lies in none of the ranges: with ranges 1..10 and 20..30, 15
            // matches and 5 does not.
            if(this.outsideRanges != null && this.outsideRanges.length > 0) {
                var it = this.outsideRanges;
                boolean inside = false;
                for(var range : it) {
                    if(value >= range.minValue && value <= range.maxValue) {
                        inside = true;
                        break;
                    }
                }
                // a value inside one of the ranges may still match through the "in" list
                if(!inside)
                    return true;
            }

            // The in list is checked last and matches any value ArrayUtils.indexOf finds in it.
            if(this.inValues != null && ArrayUtils.indexOf(value, inValues) != -1)
                return true;

            return false;
        }
    }

    public static final class LongRangeFilter extends RangeFilter<Long> {
        /**
         * Same order of checks as IntegerRangeFilter, applied to Long values.
         */
        public final boolean matches(Long value) {
            if ((this.equalValue != null && this.equalValue.equals(value)) ||
                (this.greaterThanValue != null && value > this.greaterThanValue) ||
                (this.lessThanValue != null && value < this.lessThanValue) ||
                (this.betweenRange != null && value >= this.betweenRange.minValue && value <= this.betweenRange.maxValue))
                return true;

            if(this.betweenRanges != null) {
                var it = this.betweenRanges;
                for(var range : it) {
                    if(value >= range.minValue && value <= range.maxValue)
                        return true;
                }
            }

            if(this.outsideRanges != null && this.outsideRanges.length > 0) {
                var it = this.outsideRanges;
                boolean inside = false;
                for(var range : it) {
                    if(value >= range.minValue && value <= range.maxValue) {
                        inside = true;
                        break;
                    }
                }
                // a value inside one of the ranges may still match through the "in" list
                if(!inside)
                    return true;
            }

            if(this.inValues != null && ArrayUtils.indexOf(value, inValues) != -1)
                return true;

            return false;
        }
    }

    /**
     * Compares by epoch milliseconds.
     */
    public static final class DateRangeFilter extends RangeFilter<Date> {
        /**
         * eq uses Date.equals, while the other checks compare getTime values, so value must be
         * non-null for them.
         */
        public final boolean matches(Date value) {
            if ((this.equalValue != null && this.equalValue.equals(value)) ||
                (this.greaterThanValue != null && value.getTime() > this.greaterThanValue.getTime()) ||
                (this.lessThanValue != null && value.getTime() < this.lessThanValue.getTime()) ||
                (this.betweenRange != null && value.getTime() >= this.betweenRange.minValue.getTime() && value.getTime() <= this.betweenRange.maxValue.getTime()))
                return true;

            if(this.betweenRanges != null) {
                var it = this.betweenRanges;
                for(var range : it) {
                    if(value.getTime() >= range.minValue.getTime() && value.getTime() <= range.maxValue.getTime())
                        return true;
                }
            }

            if(this.outsideRanges != null && this.outsideRanges.length > 0) {
                var it = this.outsideRanges;
                boolean inside = false;
                for(var range : it) {
                    if(value.getTime() >= range.minValue.getTime() && value.getTime() <= range.maxValue.getTime()) {
                        inside = true;
                        break;
                    }
                }
                // a value inside one of the ranges may still match through the "in" list
                if(!inside)
                    return true;
            }

            if(this.inValues != null && ArrayUtils.indexOf(value, inValues) != -1)
                return true;

            return false;
        }
    }

    /**
     * Both bounds are inclusive in every matches method, and both must be non-null when the range
     * is used.
     */
    public static class Range<T> {
        @U6.b_2("min")
        private T minValue;
        @U6.b_2("max")
        private T maxValue;

        private Range() {}
    }

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent event) {
        Session.Companion sessionCompanion = Session.Companion;
        // With no additional data no check runs and the notification is shown.
        JSONObject data = event.getNotification().getAdditionalData();

        if (data != null) {
            // A true sync_features submits a feature sync without stopping here; the push is still
            // filtered and may still be shown.
            if(data.has("sync_features")) {
                try {
                    boolean syncFeatures = data.getBoolean("sync_features");
                    if(syncFeatures) {
                        FeatureManager featureManager = FeatureManager.Holder.INSTANCE;
                        featureManager.executor.submit(new SyncTask(featureManager, 2));
                    }
                } catch (Exception ignored) {
                }
            }

            // Each filter below sits in its own try, so a bad value, bad JSON or failed cast skips
            // just that filter and the push goes on to the next check.
            try {
                // The app_version filter is tested against the fixed value 163, and a push whose
                // filter rejects it is suppressed.
                if(data.has("app_version") && !((IntegerRangeFilter) EnumParser.JsonCodec.fromJson(IntegerRangeFilter.class, data.getString("app_version"))).matches(163)) {
                    event.complete(null);
                    return;
                }
            } catch(Exception ignored) {
            }

            try {
                // Only a signed-in user whose id equals user_id keeps the push; with no user it is
                // suppressed.
                if (data.has("user_id")) {
                    var id = data.getInt("user_id");
                    var profile = sessionCompanion.getInstance().getUser();
                    if (profile == null || profile.getId() != id) {
                        event.complete(null);
                        return;
                    }
                }
            } catch (Exception ignored) {
            }

            try {
                if(data.has("users")) {
                    var profile = sessionCompanion.getInstance().getUser();
                    var rangeFilter = (IntegerRangeFilter) EnumParser.JsonCodec.fromJson(IntegerRangeFilter.class, data.getString("users"));
                    // With no signed-in user the push is suppressed, whatever the users filter
                    // says.
                    if(profile == null || !rangeFilter.matches(profile.getId())) {
                        event.complete(null);
                        return;
                    }
                }
            } catch(Exception ignored) {
            }

            try {
                if(data.has("registered_at")) {
                    var profile = sessionCompanion.getInstance().getUser();
                    var rangeFilter = (DateRangeFilter) EnumParser.JsonCodec.fromJson(DateRangeFilter.class, data.getString("registered_at"));
                    if(profile == null || !rangeFilter.matches(profile.getRegisteredAt())) {
                        event.complete(null);
                        return;
                    }
                }
            } catch(Exception ignored) {
            }

            try {
                if(data.has("subscription_remaining_hour")) {
                    long remainingHours = sessionCompanion.getInstance().getSubscriptionRemainingHours();
                    var rangeFilter = (LongRangeFilter) EnumParser.JsonCodec.fromJson(LongRangeFilter.class, data.getString("subscription_remaining_hour"));
                    // A negative remaining-hour count skips this filter, so the push passes it.
                    if (remainingHours >= 0 && !rangeFilter.matches(remainingHours)) {
                        event.complete(null);
                        return;
                    }
                }
            } catch(Exception ignored) {
            }

            // Handled types complete with null, so their work runs without a visible notification;
            // a type that no case handles, or a failure while handling one, falls through to
            // display.
            if (data.has("type")) {
                try {
                    NotificationType notificationType = NotificationType.deserialize(data.getString("type"));
                    Logger.info("MyNotificationExtenderService", "push received: " + notificationType.getValue());
                    switch (notificationType) {
                        case REQUEST_SYNC:
                            sessionCompanion.getInstance().requestSync();
                            event.complete(null);
                            return;
                        case USER_SYNC:
                            new UserSyncTask().start();
                            event.complete(null);
                            return;
                        case CONVERSION: {
                            // Only event objects whose target is firebase are passed to
                            // Analytics.logEvents, each with its events string; an exception here
                            // skips complete(null), and the last line then displays the push.
                            var jArray = data.getJSONArray("events");
                            for (int i = 0; i < jArray.length(); i++) {
                                var item = jArray.getJSONObject(i);
                                if (item.getString("target").equals("firebase")) {
                                    Analytics.logEvents(item.getString("events"));
                                }
                            }
                            event.complete(null);
                            return;
                        }
                        case UNKNOWN:
                            event.complete(null);
                            return;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // Reached by every push that no check dropped or handled; each path calls event.complete
        // exactly once.
        event.complete(event.getNotification());
    }
}
