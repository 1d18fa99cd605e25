package app.content.store

import app.account2.UserProfile
import com.google.android.material.appbar.MaterialToolbar

/** Shows the user's nickname under the toolbar's title. */
fun MaterialToolbar.setData(profile: UserProfile) {
    subtitle = profile.nickname
}
