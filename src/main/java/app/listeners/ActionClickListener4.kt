/*
 * Runs one of several click actions, picked by the kind fixed at construction, and casts target to
 * the type that action needs: opening the Leitner screen from the glossary, going back in support,
 * routing settings-sheet menu items, confirming a gender choice, showing the course promotion, or
 * calling a plain function. Kinds outside 0 to 5 fall to the else branch, which expects a
 * ShelfView.DownloadViewHolder and cancels its download if one is set. A target of the wrong type
 * throws ClassCastException when the view is clicked, not when the listener is built.
 */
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
import ir.caldenix.R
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

class ActionClickListener4(val target: Any, val kind: Int) : View.OnClickListener {

  override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val fragment = target as GlossaryFragment
                run {
                    // requireActivity throws IllegalStateException if the fragment is no longer
                    // attached when the click arrives.
                    LeitnerActivity.Launcher.open(fragment.requireActivity(), 1)
                }
            }
            1 -> {
                val supportActivity = target as SupportActivity
                // Going through the dispatcher lets any enabled back callback registered on the
                // activity handle the press first.
                supportActivity.onBackPressedDispatcher.onBackPressed()
            }
            2 -> {
                // The menu branch reads view.id and view tags, so a null view stops here with
                // NullPointerException.
                view!!
                val fragment = target as SettingsBottomSheet
                run {
                    val activity = fragment.requireActivity()
                    // The click is logged before the id is matched, so clicks on ids with no
                    // branch below are still logged.
                    AnalyticsLogger.logButtonClick(activity, view, "AppMenu")
                    // menu item ids
                    when (view.id) {
                        R.id.support_option4 -> {
                            run {
                                SupportActivity.PageLauncher.start(fragment.requireActivity(), 4)
                            }
                        }
                        R.id.support_option3 -> {
                            run {
                                SupportActivity.PageLauncher.start(fragment.requireActivity(), 3)
                            }
                        }
                        R.id.glossary_item -> GlossaryActivity.Launcher.start(view.context)
                        R.id.support_button -> run {
                            view.context.startActivity(Intent(view.context, SupportActivity::class.java))
                        }
                        R.id.placement_test_button -> run {
                            run {
                                PlacementTestActivity.Launcher.start(fragment.requireActivity())

                            }

                        }
                        R.id.subscriptions_button -> SubscriptionsActivity.Launcher.start(view.context)
                        R.id.grammar_button -> {
                            view.context.startActivity(Intent(view.context, GrammarListActivity::class.java))
                        }
                        R.id.video_promotion_button -> showVideoPromotion(fragment.requireActivity())
                        // The tag under this key must be a String for these items and an Update
                        // for R.id.update_button. Any other type fails the cast.
                        R.id.custom_tab_button -> openCustomTab(fragment.requireActivity(), view.getTag(R.id.tag_data) as String)
                        // The message is tried first, then the link, then the market page, so an
                        // Update with both a message and a link goes only to BrowserLauncher with
                        // the message.
                        R.id.update_button -> {
                            val update = view.getTag(R.id.tag_data) as Update
                            if (update.message != null) {
                                BrowserLauncher.launch(view.context, update.message)
                            } else if (update.link != null) {
                                openUrl(view.context, update.link)
                            } else {
                                openMarket(view.context)
                            }
                        }
                        R.id.link_button1, R.id.link_button2, R.id.link_button3 -> openUrl(view.context, view.getTag(R.id.tag_data) as String)
                    }
                }
                // This runs after whichever item was handled, and also for unmatched ids; if a
                // branch throws, for example on a tag cast, the sheet stays open.
                fragment.dismiss()
            }
            3 -> {
                val genderSheet = target as GenderSheet
                run {
                    // The callback is optional; with none set the sheet is still dismissed, and
                    // the value passed is whatever selectedGender holds at click time.
                    genderSheet.callback?.invoke(genderSheet.selectedGender)
                }
                genderSheet.dismiss()
            }
            4 -> {
                val fragment = target as CourseFragment
                run {
                    val activity = fragment.requireActivity()
                    AnalyticsLogger.logButtonClick(activity, view!!, "CourseFragment")
                    // The host activity must be a HomeActivity or this cast throws; by then the
                    // click has already been logged.
                    showPromotionFab(fragment.requireActivity() as HomeActivity)
                }

            }
            // Target must be a function taking no arguments; it runs on every click and gets no
            // view.
            5 -> (target as () -> Unit)()
            else -> (target as ShelfView.DownloadViewHolder).download?.cancel()
        }
    }
}
