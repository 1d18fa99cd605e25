package tasks

import app.account2.InviteInfo
import app.task2.AsyncTask2
import app.task2.AuthResult
import ir.caldenix.data.WebService

/**
 * Loads the user's invite page (code, token counts and info rows) from the server; the result
 * goes to [callback].
 */
class InviteLoadTask : AsyncTask2<Void?, Void?, AuthResult<InviteInfo>>() {
    override fun doInBackground(vararg params: Void?): AuthResult<InviteInfo> {
        val service = WebService.Holder.instance
        return service.resultOf(service.api.getInvitees())
    }
}
