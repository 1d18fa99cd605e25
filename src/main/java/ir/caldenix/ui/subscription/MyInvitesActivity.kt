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
        if (savedInstanceState == null) {
            val transaction = BackStackRecord(supportFragmentManager)
            transaction.d(R.id.content, InvitesFragment(), null, 1)
            // The fragment is added only on first creation; the fragment manager restores it otherwise.
            transaction.i(/* allowStateLoss= */ false)
        }
    }

    /**
     * This screen uses the SURFACE theme mode.
     */
    override val mode: Theme = Theme.SURFACE
}
