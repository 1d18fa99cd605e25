/*
 * Hosts the unit browser, adding a new one only when the current fragment isn't already a
 * UnitBrowserFragment, so a restored instance isn't duplicated.
 */
package ir.caldenix.content.learning.ui

import android.os.Bundle
import app.ui2.FragmentHostActivity
import practice.session.UnitBrowserFragment

class PracticeUnitActivity : FragmentHostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (currentFragment !is UnitBrowserFragment) {
            addFragment(UnitBrowserFragment(), null, true)
        }
    }
}
