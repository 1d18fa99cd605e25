/*
 * Handles a tap on a placement-test story. If the remote placement_test flag says testing is off,
 * it shows that flag's message and marks it seen; otherwise it opens the question page for the
 * story held in the tapped view's tag.
 */
package placementtest.ui

import android.os.Bundle
import android.view.View
import app.feature.FeatureFlags
import app.dialog.BrowserLauncher
import app.feature.FeatureMessageTracker
import app.routing.AppGson
import app.model.quiz.Story
import app.remoteconfig.PlacementTest
import ir.caldenix.R
import ir.caldenix.placementtest.ui.PlacementTestActivity

class StoryClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val placementTestConfig =
            FeatureFlags.instance
                .getFlag("placement_test")
                ?.stateValue
                ?.let {
                    // A malformed flag value becomes null here, just like an absent one, so the
                    // tap falls through to launching the test.
                    runCatching {
                        AppGson.gson.fromJson(
                            it,
                            PlacementTest::class.java,
                        )
                    }.getOrNull()
                }

        if (placementTestConfig != null && !placementTestConfig.testingEnabled) {
            placementTestConfig.message?.let {
                BrowserLauncher.show(
                    v.context,
                    it,
                )
                FeatureMessageTracker.forKey("placement_test").markSeen(it.id)
            }
        } else {
            // The view must carry a Story under this tag id; a missing or different value throws
            // here.
            val story = v.getTag(R.id.tag_placement_story) as Story
            val data = Bundle()
            data.putSerializable("story", story.type)
            PlacementTestActivity.Launcher.start(
                v.context,
                PlacementTestActivity.Page.QUESTION,
                data,
            )
        }
    }
}
