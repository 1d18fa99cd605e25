/*
 * Forwards every click to the host fragment's avatar options, passing the profile captured at
 * construction; the clicked view itself is not used.
 */
package app.profile;

import android.view.View;

import app.account2.UserProfile;
import ir.caldenix.profile.ui.ProfileCompleteFragment;

public final class ProfileOptionClickListener implements View.OnClickListener {

    public final ProfileCompleteFragment host;
    public final UserProfile option;

    public ProfileOptionClickListener(ProfileCompleteFragment host, UserProfile option) {
        this.host = host;
        this.option = option;
    }

    @Override
    public final void onClick(View view) {
        host.showAvatarOptions(option);
    }
}
