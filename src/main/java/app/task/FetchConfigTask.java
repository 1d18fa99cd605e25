/*
 * Calls the logout endpoint on the shared WebService from doInBackground and returns that call's
 * AuthResult, which carries no value.
 */
package app.task;

import app.task2.AsyncTask2;
import app.task2.AuthResult;

import ir.caldenix.data.WebService;

public final class FetchConfigTask extends AsyncTask2<Void, Void, AuthResult<Void>> {

    @Override
    public AuthResult<Void> doInBackground(Void... params) {
        WebService webService = WebService.Holder.INSTANCE;
        return webService.call(webService.api.logout());
    }

}
