/*
 * Hosts the placement-test flow in one activity and picks the fragment from an integer "page"
 * extra: 0 result, 1 story, 2 home, 3 test. onCreate routes the launching intent, and onNewIntent
 * routes later ones, with stories and tests passed on as serializable arguments.
 */
package ir.caldenix.ui.placementtest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.q;
import androidx.lifecycle.ViewModelProvider;

import fragments.PlacementHomeFragment;
import fragments.PlacementResultFragment;
import fragments.PlacementStoryFragment;
import fragments.PlacementTestFragment;

import viewmodel.PlacementViewModel;

import app.ui2.RootActivity;

import model.PlacementTest;
import model.PlacementTestData;

public class PlacementTestActivity extends RootActivity {

    public static void launch(Context context){
        Intent intent = new Intent(context, PlacementTestActivity.class);
        context.startActivity(intent);
    }

    /**
     * Extra arguments are added after "page", so a "page" key inside them overrides the given
     * page.
     */
    public static void launchAtPage(Context activity, int page, Bundle arguments) {
        Intent intent = new Intent(activity, PlacementTestActivity.class).putExtra("page", page);
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        activity.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtains the activity-scoped view model, reusing the kept instance after a configuration
        // change; the reference itself is not stored here.
        new ViewModelProvider(this).get(PlacementViewModel.class);

        // After recreation with a fragment restored, routing is skipped so the restored screen
        // stays.
        if (savedInstanceState == null || getCurrentFragment() == null) {
            this.onNewIntent(getIntent());
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // launch sets no page, so it falls back to 0 and opens the result screen; values outside 0
        // to 3 match no case and change nothing.
        int page = intent.getIntExtra("page", 0);
        switch (page) {
            case 3:
                PlacementTest test = (PlacementTest) intent.getSerializableExtra("test");
                PlacementTestData.StoryData story = (PlacementTestData.StoryData) intent.getSerializableExtra("story");

                if (getCurrentFragment() instanceof PlacementTestFragment) {

                } else {
                    final q fragment = new PlacementTestFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("test",test);
                    args.putSerializable("story",story);
                    fragment.u0(args);
                    showFragment(fragment);
                }
                break;
            case 2:
                // A home screen already on top is not replaced, so repeated requests for page 2 do
                // not stack copies.
                if (!(getCurrentFragment() instanceof PlacementHomeFragment)) {
                    showFragment(new PlacementHomeFragment());
                }
                break;
            case 1:
                PlacementTestData.StoryData argument = (PlacementTestData.StoryData) intent.getSerializableExtra("story");

                if (getCurrentFragment() instanceof PlacementStoryFragment) {

                } else {
                    final q fragment = new PlacementStoryFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("story",argument);
                    fragment.u0(args);
                    showFragment(fragment);
                }
                break;
            // Unlike the other pages, this clears the fragments first and then sets the result
            // fragment.
            case 0:
                clearFragments();
                setFragment(new PlacementResultFragment(),false);
                break;
        }
    }
}
