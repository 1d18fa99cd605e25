package ir.caldenix.ui.subscription

import android.os.Bundle
import androidx.fragment.app.BackStackRecord
import billing.InvitesFragment
import ir.caldenix.R
import ir.caldenix.ui.BaseActivity
import ir.caldenix.ui.BaseActivity.Theme

class MyInvitesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transaction = BackStackRecord(supportFragmentManager)
        transaction.d(R.id.content, InvitesFragment(), null, 1)
        // The fragment is added on every onCreate, since savedInstanceState is not checked here.
        transaction.i(/* allowStateLoss= */ false)
    }

    /**
     * This screen uses the SURFACE theme mode.
     */
    override val mode: Theme = Theme.SURFACE
}
