/*
 * A toolbar activity with the surface theme. On its first creation it places a PlanListAdapter
 * fragment into container_layout.
 */
package ir.caldenix.subscription.ui

import android.os.Bundle
import app.payment.PlanListAdapter
import app.ui2.ToolbarActivity
import app.ui2.ToolbarActivity.ToolbarTheme
import ir.caldenix.R

class MyInvitesActivity : ToolbarActivity() {

    override fun getThemeFromIntent(): ToolbarTheme = ToolbarTheme.SURFACE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the existing fragment, so a second copy
        // is added only when there is no saved state.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.container_layout, PlanListAdapter())
            .commit()
    }
}
