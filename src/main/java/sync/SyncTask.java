package sync;

import app.account.UserAccount;
import app.account2.UserProfile;
import app.task2.AsyncTask2;
import app.task2.AuthResult;

import ir.caldenix.data.WebService;

/**
 * Brings the signed-in account itself up to date with the server: its profile and with it the
 * subscription. The stores (course, glossary, library, activity) sync in their own workers,
 * queued by {@link UserAccount#scheduleSync()}. A successful run stores the profile and the time,
 * so {@link UserAccount#needsSync()} is false until the next day.
 */
public final class SyncTask extends AsyncTask2<Void, Void, AuthResult<UserProfile>> {

    @Override
    public AuthResult<UserProfile> doInBackground(Void... params) {
        WebService webService = WebService.Holder.INSTANCE;
        return webService.call(webService.api.getProfile());
    }

    @Override
    public void onPostExecute(AuthResult<UserProfile> result) {
        super.onPostExecute(result);
        if (result.success) {
            UserAccount account = UserAccount.getInstance();
            account.setUser(result.value);
            account.setLastSyncTime(System.currentTimeMillis());
        }
    }
}
