/*
 * Fetches the current profile from the API and, once the call has finished, stores it in
 * UserAccount when it succeeded. Revenue tracking is triggered after every call, whether or not
 * the fetch succeeded.
 */
package app.task;

import app.account.UserAccount;
import app.account2.UserProfile;
import app.routing.AnalyticsLogger;
import app.routing.TrackRevenueCoroutineKt;
import app.task2.AsyncTask2;
import app.task2.AuthResult;

import ir.caldenix.data.WebService;

public final class NotifyTask extends AsyncTask2<Void, Void, AuthResult<UserProfile>> {

    @Override
    public AuthResult<UserProfile> doInBackground(Void... params) {
        WebService webService = WebService.Holder.INSTANCE;
        return webService.call(webService.api.getProfile());
    }

    @Override
    public void onPostExecute(AuthResult<UserProfile> result) {
        // The superclass step runs before the account is changed.
        super.onPostExecute(result);
        if (result.success)
            UserAccount.Companion.getInstance().setUser(result.value);

        TrackRevenueCoroutineKt.trackRevenue();
    }
}
