/*
 * Shows a pull-to-refresh list of invitations. onCreate binds the layout, wires the refresh, share
 * and button handlers, and starts the first load. Only one loader is held in loadTask, which keeps
 * loads from overlapping, and that loader is cancelled when the activity is destroyed.
 * addInviteItem turns one invitation into a row and appends it to the list container.
 */
package ir.caldenix.ui.profile

import callback.RefreshListener
import model.ProfileRepository
import databinding.InviteBinding
import task.InviteLoader
import listener.LoadCallback
import action.InviteClickListener
import action.InviteItemListener
import share.ShareAction
import utils.ResourceColors
import html.HtmlFormatter
import widget.LinkMovement
import click.ClickAction
import ir.caldenix.R
import ir.caldenix.ui.BaseActivity
import ir.caldenix.base.widget.TextViewEx

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

class InviteActivity: BaseActivity() {
    companion object
    private lateinit var binding: InviteBinding
    /**
     * Most recent loader; a new load starts only when this is null or its status is FINISHED.
     */
    private var loadTask: InviteLoader? = null
    private var invitation: ProfileRepository? = null
    override fun theme() = BaseActivity.Theme.SURFACE
    private val clickHandler = InviteClickListener(this, 4)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_invite, null)
        binding = root.let {
            InviteBinding.bind(it)
        }
        setContentView(root)

        binding.refreshLayout.setOnRefreshListener(RefreshListener(this, 4))
        binding.picture.setOnClickListener(ShareAction(this, 7))
        binding.descriptionText.movementMethod = LinkMovement.getInstance()
        binding.linkText.movementMethod = LinkMovement.getInstance()
        binding.primaryButton.setOnClickListener(ClickAction.of(clickHandler))
        binding.secondaryButton.setOnClickListener(ClickAction.of(clickHandler))
        loadInvites()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending loader and allows a running one to be interrupted.
        loadTask?.cancel(true)
    }

    /**
     * Returns early while an earlier load is still pending or running. The full loading view is
     * shown only when pull-to-refresh is not already showing its own indicator.
     */
    fun loadInvites() {
        if (loadTask != null && loadTask?.status != AsyncTask.Status.FINISHED)
            return
        if (!binding.refreshLayout.isRefreshing)
            binding.loadingMaster.showLoading(true)
        loadTask = InviteLoader().also {
            it.callback = LoadCallback(this)
            it.load()
        }
    }

    /**
     * Each call appends one row and never clears earlier ones.
     */
    fun addInviteItem(invite: ProfileRepository.Invitation){
        val inflater = LayoutInflater.from(this)
        // Passing false uses the list's layout type for inflation without attaching the row;
        // addView below attaches it with explicit width and height.
        val inviteItem = inflater.inflate(R.layout.layout_invite_item, binding.inviteList, false)
        val messageView = inviteItem.findViewById<TextView>(R.id.message)
        val smsView = inviteItem.findViewById<TextViewEx>(R.id.sms)
        messageView.text = HtmlFormatter.format(invite.title(), null)
        smsView.text = HtmlFormatter.format(invite.subtitle, null)
        // Only a non-empty link makes the row clickable; a null or empty link leaves a plain row
        // whose title uses the theme's secondary text color.
        if (invite.link?.isNotEmpty() == true)
            inviteItem.setOnClickListener(InviteItemListener(invite, 5))
        else
            messageView.setTextColor(ResourceColors.getColor(this, android.R.attr.textColorSecondary))
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.inviteList.addView(inviteItem, lp)
    }
}
