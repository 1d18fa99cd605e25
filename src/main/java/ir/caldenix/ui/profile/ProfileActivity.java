/*
 * Shows one of three profile fragments picked by the "page" int extra, both at creation and for
 * later intents delivered to the running activity; start always opens page 0.
 */
package ir.caldenix.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fm.InvitationFragment;
import fm.ProfileExtraFragment;
import fm.ProfileInfoFragment;

import app.ui2.RootActivity;

public class ProfileActivity extends RootActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null || getCurrentFragment() == null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing or negative page (default -1) closes the activity, and values above 2 match no
        // case and leave the screen as it is. Only page 0 clears the back stack, and each case
        // skips showFragment when that fragment type is already current.
        final int page = intent.getIntExtra("page", -1);
        if (page >= 0) {
            final Fragment currentFragment = getCurrentFragment();
            switch (page) {
                case 0:
                    clearBackStack();
                    if (!(currentFragment instanceof ProfileInfoFragment)) {
                        showFragment(new ProfileInfoFragment());
                    }
                    break;
                case 1:
                    if (!(currentFragment instanceof ProfileExtraFragment)) {
                        showFragment(new ProfileExtraFragment());
                    }
                    break;
                case 2:
                    if (!(currentFragment instanceof InvitationFragment)) {
                        showFragment(new InvitationFragment());
                    }
                    break;
            }
        } else {
            finish();
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ProfileActivity.class).putExtra("page", 0));
    }
}
