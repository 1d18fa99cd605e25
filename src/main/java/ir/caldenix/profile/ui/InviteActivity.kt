/*
 * Shows the invite screen: a header, two action buttons and a list of label/value rows. An
 * InviteLoadTask fetches the data, and its result handler receives this activity; pull-to-refresh
 * goes through a handler built with this activity as well. Only one load runs at a time, and the
 * running task is cancelled when the activity is destroyed.
 */
package ir.caldenix.profile.ui

import android.content.Intent
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import app.listeners.ClickDispatcher2
import app.listeners.ClickDispatcher4
import app.crop.InviteResultHandler
import app.ui.actions.ResultCallbackHandler
import app.ui2.ToolbarActivity
import app.textselection.DebouncedClickListener
import app.profile.InviteActionHandler
import app.databinding.ListScreenHolder
import databinding.ProfileInviteBinding
import ir.caldenix.profile.R
import app.account2.InviteInfo
import tasks.InviteLoadTask
import markup.toSpannedWithGetter
import theme.ThemeColors
import text.LinkMovementHelper

class InviteActivity : ToolbarActivity() {
    lateinit var binding: ListScreenHolder
    var loadTask: InviteLoadTask? = null
    override fun getThemeFromIntent(): ToolbarTheme = ToolbarTheme.SURFACE
    var inviteData: InviteInfo? = null
    fun bindItem(item: InviteInfo.LinkInfo) {
        // The row is inflated with the body as its parent but not attached, then added by hand so
        // that layout params come from the body.
        val view = LayoutInflater.from(this).inflate(R.layout.invite_item, binding.body, false)
        binding.body.addView(view)
        val itemBinding = ProfileInviteBinding.bind(view)
        itemBinding.label.text = item.label.toSpannedWithGetter(this, null)
        itemBinding.value.text = item.value.toSpannedWithGetter(this, null)
        // Rows with a null or empty link get the secondary text color and no click listener, so
        // they read as plain information.
        if (item.link.isNullOrEmpty()) {
            itemBinding.label.setTextColor(ThemeColors.getColor(this, android.R.attr.textColorSecondary))
        } else {
            view.setOnClickListener(ClickDispatcher4(item, 4))
        }
    }

    /**
     * One handler serves both buttons; each use is wrapped in DebouncedClickListener.
     */
    val clickListener = InviteActionHandler(this, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ListScreenHolder.inflate(layoutInflater)
        setContentView(binding.root)
        binding.refresher.setOnRefreshListener(ResultCallbackHandler(this@InviteActivity, 6))
        binding.picture.setOnClickListener(ClickDispatcher2(this, 3))
        binding.subtitle.movementMethod = LinkMovementHelper.Holder.INSTANCE
        binding.label.movementMethod = LinkMovementHelper.Holder.INSTANCE
        binding.primaryButton.setOnClickListener(DebouncedClickListener(clickListener))
        binding.secondaryButton.setOnClickListener(DebouncedClickListener(clickListener))
        loadInvites()
    }


    fun loadInvites() {
        // A new task starts only when none exists or the previous one has finished; a call during
        // a running load does nothing.
        if (loadTask == null || loadTask?.status == AsyncTask.Status.FINISHED) {
            // The full loading indicator is skipped during pull-to-refresh, because the refresher
            // already shows progress.
            if (!binding.refresher.isRefreshing) binding.loading.setEmptyLoading(true)
            loadTask = InviteLoadTask().apply {
                callback = InviteResultHandler(this@InviteActivity)
            }
            loadTask?.execute()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling with true asks the task to interrupt its work if it is still running.
        loadTask?.cancel(true)
    }

    object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, InviteActivity::class.java))
        }
    }
}
