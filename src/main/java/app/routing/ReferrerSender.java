/*
 * Sends a stored referrer code to the server when one is stored, the user has recommendation info
 * with status ALLOWED, and no earlier task is pending or running. The task calls the invite API in
 * the background and, on success, fetches the profile again. Once the background work finishes, a
 * successful result clears the stored code and puts the fresh profile into the account. A failed
 * send keeps the code, so a later sendReferrer call can retry. Because the method is synchronized
 * and tracks the task in a static field, overlapping calls cannot start a second task while one is
 * unfinished.
 */
package app.routing;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.account.UserAccount;
import ir.caldenix.data.CaldeNixApi;
import ir.caldenix.data.WebService;
import app.settings.AppSettings;
import app.settings.PreferenceKey;
import app.task2.AsyncTask2;
import app.task2.AuthResult;
import app.task2.ResultCallback;
import app.account2.RegistrationStatus;
import app.account2.UserProfile;

public abstract class ReferrerSender {

    /**
     * The most recently started task; sendReferrer checks its status before starting another.
     */
    public static ReferrerTask task;

    public static synchronized void sendReferrer() {
        // Only a missing or FINISHED task lets a new one start; pending and running tasks both
        // return early.
        if (task!=null && task.getStatus()!=AsyncTask.Status.FINISHED) return;

        UserProfile user = UserAccount.Companion.getInstance().getUser();
        AppSettings settings = AppSettings.Companion.getInstance();
        String key = PreferenceKey.REFERRER_CODE.getKey();
        // The default "" counts as no code for the isEmpty check below.
        String referrerCode = settings.preferences.getString(key, "");

        if (TextUtils.isEmpty(referrerCode) || user==null ||
                user.getRecommendationInfo()==null ||
                user.getRecommendationInfo().getStatus()!= RegistrationStatus.ALLOWED) {
            return;
        }

        ReferrerTask task = new ReferrerTask(referrerCode);
        // The task is stored before execute so that later calls see it as unfinished.
        ReferrerSender.task = task;

        task.callback = new ResultCallback() {
            @Override
            public void onSuccess(Object value, String message) {
                // Logged only when the invite succeeds.
                AnalyticsLogger.INSTANCE.logReferralSend(AnalyticsLogger.ReferralSendType.AUTO_GET_SEND);
            }

            @Override
            public void onFailure(String code, Throwable reason) {
                // keep it for next time we try.
            }

            @Override
            public void onCancel() {
                // ignore
            }
        };
        task.execute();
    }

    public static final class ReferrerTask extends AsyncTask2<Void, Void, AuthResult<Void>> {

        public final String referrerCode;

        /**
         * Set in the background when the profile fetch succeeds and read after execution; it stays
         * null if either request fails.
         */
        public UserProfile profile;

        public ReferrerTask(String referrerCode) {
            this.referrerCode = referrerCode;
        }

        @Override
        public final AuthResult<Void> doInBackground(Void... voids) {
            WebService service = WebService.Holder.INSTANCE;
            CaldeNixApi.InviteCodeParam inviteCodeParam = new CaldeNixApi.InviteCodeParam(referrerCode);
            AuthResult<Void> result = service.resultOf(service.api.inviteUsers(inviteCodeParam));
            if (result.success) {
                AuthResult<UserProfile> profileResult = service.resultOf(service.api.getProfile());
                // A failed profile fetch does not change the returned result, which reflects only
                // the invite call.
                if (profileResult.success) profile = profileResult.value;
            }
            return result;
        }

        @Override
        public final void onPostExecute(AuthResult<Void> result) {
            super.onPostExecute(result);
            if (result.success) {
                // Clearing the code on success stops later calls from sending it again.
                AppSettings.Companion.getInstance().setReferrerCode(null);
                if (profile!=null) {
                    UserAccount account = UserAccount.Companion.getInstance();
                    account.setUser(profile);
                }
            }
        }
    }
}
