package app.listeners

import android.view.View
import app.book.BookDetailFragment
import app.learn.ui.ChallengeView
import app.lesson.block.SpeakingFragment
import app.message.execute
import app.theme.AppTheme
import app.tree.model.Item
import app.tree.ui.ItemAdapter
import app.routing.AnalyticsLogger
import ir.caldenix.R
import ir.caldenix.content.learning.ui.challenge.ListenSelectComprehensionChallengeView
import ir.caldenix.data.model.ActionButton
import ir.caldenix.glossary.ui.GlossarySettingsFragment
import ir.caldenix.support.ui.view.MessageView
import ir.caldenix.ui.settings.SettingsActivity

class ViewActionListener(
    private val kind: Int,
    private val target: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val screen = target as GlossarySettingsFragment
                AnalyticsLogger.logButtonClick(
                    screen.activity ?: error("activity"),
                    view,
                    "GlossarySettingsFragment",
                )
                SettingsActivity.start(
                    view.context,
                    FlashcardFragment::class.java,
                    AppTheme.ToolbarTheme.SURFACE,
                    screen.getString(R.string.glossary_smart_dict_title),
                    null,
                )
            }
            1 -> {
                val messageView = target as MessageView
                val action = view.tag as ActionButton
                action.execute(messageView.context)
                messageView.actionListener?.invoke(action.getAction())
            }
            2 -> {
                val listener = target as androidx.media3.ui.c_2.i_2
                val player = listener.`this$0$`.v0
                if (player != null && player.k0(29)) {
                    val parameters = listener.`this$0$`.v0.Z()
                    listener.`this$0$`.v0.I(parameters.a().d(3).g().b())
                    listener.`this$0$`.y.dismiss()
                }
            }
            3 -> {
                val item = target as ItemAdapter.ItemHolder
                item.`this$0`.controller?.let {
                    val position = item.itemPosition()
                    val selectedItem = it.items.getItem(position) as Item
                    // Only items that have children can be toggled
                    if (!selectedItem.children.isNullOrEmpty()) {
                        it.items.toggleItem(position)
                    }
                }
            }
            4 -> {
                (target as BookDetailFragment).activity.onBackPressedDispatcher.onBackPressed()
            }
            5 -> {
                val item = target as ListenSelectComprehensionChallengeView
                item.challenge?.tts?.let {
                    val listener = item.SoundPlayerListener()
                    val player = item.soundPlayer
                    player.setListener(listener)
                    io.sentry.config.b_2.f(it, player)
                }
            }
            6 -> {
                (target as ChallengeView).playWord()
            }
            else -> {
                (target as SpeakingFragment).advanceSentence(false)
            }
        }
    }
}
