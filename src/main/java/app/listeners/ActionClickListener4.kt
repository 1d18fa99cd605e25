package app.listeners

import android.content.Intent
import android.view.View
import app.dialog.BrowserLauncher
import app.listener.SettingsBottomSheet
import app.profile.GenderSheet
import app.routing.AnalyticsLogger
import app.routing.openCustomTab
import app.routing.openMarket
import app.routing.openUrl
import app.routing.showPromotionFab
import app.routing.showVideoPromotion
import ir.caldenix.content.course.ui.CourseFragment
import ir.caldenix.content.course.ui.GrammarListActivity
import app.remoteconfig.Update
import ir.caldenix.glossary.ui.GlossaryActivity
import ir.caldenix.glossary.ui.GlossaryFragment
import ir.caldenix.glossary.ui.LeitnerActivity
import ir.caldenix.placementtest.ui.PlacementTestActivity
import ir.caldenix.reader.ui.view.ShelfView
import ir.caldenix.subscription.ui.SubscriptionsActivity
import ir.caldenix.ui.HomeActivity
import ir.caldenix.support.ui.SupportActivity

/**
 * The kind value picks the branch, and target must have the type that branch casts to. In the last
 * branch a null download means nothing is cancelled.
 */
class ActionClickListener4(val target: Any, val kind: Int) : View.OnClickListener {

  override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val fragment = target as GlossaryFragment
                run {
                    LeitnerActivity.Launcher.open(fragment.requireActivity(), 1)
                }
            }
            1 -> {
                val supportActivity = target as SupportActivity
                supportActivity.onBackPressedDispatcher.onBackPressed()
            }
            2 -> {
                // A null view fails here, because logging and the id switch both need it.
                view!!
                val fragment = target as SettingsBottomSheet
                run {
                    val activity = fragment.requireActivity()
                    AnalyticsLogger.logButtonClick(activity, view, "AppMenu")
                    // menu item ids
                    when (view.id) {
                        2131362037 -> {
                            run {
                                SupportActivity.PageLauncher.start(fragment.requireActivity(), 4)
                            }
                        }
                        2131362075 -> {
                            run {
                                SupportActivity.PageLauncher.start(fragment.requireActivity(), 3)
                            }
                        }
                        2131362062 -> GlossaryActivity.Launcher.start(view.context)
                        2131362112 -> run {
                            view.context.startActivity(Intent(view.context, SupportActivity::class.java))
                        }
                        2131362087 -> run {
                            run {
                                PlacementTestActivity.Launcher.start(fragment.requireActivity())

                            }

                        }
                        2131362111 -> SubscriptionsActivity.Launcher.start(view.context)
                        2131362064 -> {
                            view.context.startActivity(Intent(view.context, GrammarListActivity::class.java))
                        }
                        2131362124 -> showVideoPromotion(fragment.requireActivity())
                        // The tag under this key must be a String for these items and an Update
                        // for 2131362123. Any other type fails the cast.
                        2131362115 -> openCustomTab(fragment.requireActivity(), view.getTag(2131362990) as String)
                        2131362123 -> {
                            val update = view.getTag(2131362990) as Update
                            // The message takes precedence over the link, and the market is opened
                            // only when both are null.
                            if (update.message != null) {
                                BrowserLauncher.launch(view.context, update.message)
                            } else if (update.link != null) {
                                openUrl(view.context, update.link)
                            } else {
                                openMarket(view.context)
                            }
                        }
                        2131362065, 2131362114, 2131362125 -> openUrl(view.context, view.getTag(2131362990) as String)
                    }
                }
                // This runs for every click on this sheet, whether or not an id matched.
                fragment.dismiss()
            }
            3 -> {
                val genderSheet = target as GenderSheet
                run {
                    // A null callback skips delivery, but the sheet is still dismissed.
                    genderSheet.callback?.invoke(genderSheet.selectedGender)
                }
                genderSheet.dismiss()
            }
            4 -> {
                val fragment = target as CourseFragment
                run {
                    val activity = fragment.requireActivity()
                    // Only this branch, among kinds 3 to 5, requires a non-null view.
                    AnalyticsLogger.logButtonClick(activity, view!!, "CourseFragment")
                    showPromotionFab(fragment.requireActivity() as HomeActivity)
                }

            }
            // Target must be a function with no arguments.
            5 -> (target as () -> Unit)()
            else -> (target as ShelfView.DownloadViewHolder).download?.cancel()
        }
    }
}
