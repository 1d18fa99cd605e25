/*
 * Screens each incoming push payload. It acts directly on two notification types, and otherwise
 * checks targeting fields against the stored user to decide whether this user is addressed. h
 * returns true when a type action ran or a filter rejects the current user. It returns false when
 * no JSON payload is present or every filter present accepts. The filters cover an exact user_id,
 * remaining subscription hours, a set of user ids and a registration date. Each is parsed from a
 * JSON string into an IntegerFilter or DateFilter, whose matches passes when any one of its
 * conditions holds. Each check has its own try, so a malformed field skips only that check.
 */
package ir.caldenix.push_notification;

import e.s.t0;
import e.s.u0;
import e.s.w;

import ir.caldenix.app.JsonHelper;
import ir.caldenix.app.events.CourseEvents;
import ir.caldenix.data.SessionManager;
import ir.caldenix.data.User;
import ir.caldenix.notification.NotificationType;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyNotificationExtenderService extends w {

    @Override
    public boolean h(u0 receivedResult) {
        t0 n = receivedResult.a;
        // A missing result or a missing JSON payload returns false before any type handling or
        // filtering.
        if (n == null || n.e == null)
            return false;
        JSONObject data = n.e;
        try {
            // If "type" is absent, getString throws and the catch sends control on to the filters.
            // A null or unhandled type reaches the filters as well.
            NotificationType type = NotificationType.deserialize(data.getString("type"));
            if (type != null) {
                switch (type.ordinal()) {
                    case 3:
                        SessionManager.getInstance().getUpdater().update();
                        return true;
                    case 4:
                        // Each entry posts its "id" and its "value". optInt gives 0 when "value"
                        // is absent. CourseEvents is created lazily with this service on first
                        // use. If a later entry fails, the entries already posted stay posted, and
                        // the filters then run.
                        JSONArray jsonArray = data.getJSONArray("events");
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String courseID = obj.getString("id");
                            int state = obj.optInt("value");
                            if (CourseEvents.instance == null) {
                                CourseEvents.instance = new CourseEvents(this);
                            }
                            CourseEvents.instance.post(courseID, state);
                        }
                        return true;
                }
            }
        } catch (Exception ignore) {
        }
        // filters
        try {
            if (data.has("user_id")) {
                // An exact match is required. For example, user_id 42 with a stored user id of 7
                // returns true, and so does having no stored user at all.
                int userID = data.getInt("user_id");

                User session = SessionManager.getInstance().user;
                if (session == null || session.id != userID) {
                    return true;
                }
            }
        } catch (Exception ignore) {
        }
        try {
            if (data.has("subscription_remaining_hour")) {
                int remainingHours = SessionManager.getInstance().getRemainingHours();
                IntegerFilter r = JsonHelper.getInstance().fromJson(data.getString("subscription_remaining_hour"), IntegerFilter.class);
                // A negative remaining-hours value skips this check. For example, a filter
                // {"gt":10} with 5 hours remaining does not match, so the method returns true.
                if (remainingHours >= 0 && !r.matches(remainingHours)) {
                    return true;
                }
            }
        } catch (Exception ignore) {
        }
        try {
            if (data.has("users")) {
                User session = SessionManager.getInstance().user;
                IntegerFilter r = JsonHelper.getInstance().fromJson(data.getString("users"), IntegerFilter.class);
                // No stored user, or a user id that fails the filter, rejects the message.
                if (session == null || !r.matches(session.id)) {
                    return true;
                }
            }
        } catch (Exception ignore) {
        }
        try {
            if (data.has("registered_at")) {
                User session = SessionManager.getInstance().user;
                DateFilter r = JsonHelper.getInstance().fromJson(data.getString("registered_at"), DateFilter.class);
                // Compares the stored user's registeredAt against the date filter. No stored user
                // also rejects.
                if (session == null || !r.matches(session.registeredAt)) {
                    return true;
                }
            }
        } catch (Exception ignore) {
        }
        // Reached only when every filter present has accepted the user or has been skipped.
        return false;
    }

    /**
     * Every condition is optional, and matches ignores any that is null.
     */
    public abstract class Filter<T> {
        @e.k.d.v.b("eq")
        public T equalTo;

        @e.k.d.v.b("gt")
        public T greaterThan;

        @e.k.d.v.b("lt")
        public T lessThan;

        @e.k.d.v.b("between")
        public Range<T> between;

        @e.k.d.v.b("betweens")
        public Range<T>[] betweens;

        @e.k.d.v.b("outside")
        public Range<T>[] outside;

        @e.k.d.v.b("in")
        public T[] inValues;
    }

    public class IntegerFilter extends Filter<Integer> {

        // passes when any of the given conditions holds
        public boolean matches(Integer value) {
            if (this.equalTo != null && this.equalTo.equals(value)) return true;
            if (this.greaterThan != null && value > this.greaterThan) return true;
            if (this.lessThan != null && value < this.lessThan) return true;
            if (this.between != null && value >= this.between.min &&
                    value <= this.between.max)
                return true;
            if (this.betweens != null) {
                boolean inside = false;
                for (Range<Integer> range : this.betweens) {
                    if (value >= range.min && value <= range.max) {
                        inside = true;
                        break;
                    }
                }
                if (inside) {
                    return true;
                }
            }
            if (this.outside != null && this.outside.length > 0) {
                boolean outside = true;
                for (Range<Integer> range : this.outside) {
                    if (value >= range.min && value <= range.max) {
                        outside = false;
                        break;
                    }
                }
                if (outside) {
                    return true;
                }
            }
            return this.inValues != null && n.a.a.b.a.a(this.inValues, value);
        }

    }

    public class DateFilter extends Filter<Date> {

        // passes when any of the given conditions holds
        public boolean matches(Date value) {
            if (this.equalTo != null && this.equalTo.equals(value)) return true;
            if (this.greaterThan != null && value.getTime() > this.greaterThan.getTime())
                return true;
            if (this.lessThan != null && value.getTime() < this.lessThan.getTime())
                return true;
            if (this.between != null && value.getTime() >= this.between.min.getTime() &&
                    value.getTime() <= this.between.max.getTime())
                return true;

            if (this.betweens != null) {
                boolean inside = false;
                for (Range<Date> range : this.betweens) {
                    if (value.getTime() >= range.min.getTime() && value.getTime() <= range.max.getTime()) {
                        inside = true;
                        break;
                    }
                }
                if (inside) {
                    return true;
                }
            }

            if (this.outside != null && this.outside.length > 0) {
                boolean outside = true;
                for (Range<Date> range : this.outside) {
                    if (value.getTime() >= range.min.getTime() && value.getTime() <= range.max.getTime()) {
                        outside = false;
                        break;
                    }
                }
                if (outside) {
                    return true;
                }
            }

            return this.inValues != null && n.a.a.b.a.a(this.inValues, value);
        }

    }

    /**
     * matches treats min and max as inclusive bounds. A range whose min is greater than its max
     * contains no value.
     */
    public class Range<T> {

        @e.k.d.v.b("min")
        public T min;

        @e.k.d.v.b("max")
        public T max;

    }

}
