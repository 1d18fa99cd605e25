/*
 * Shows a choice screen and fetches the motivations from the web service in the background as soon
 * as the view is built. onCreateView checks that every required child view exists, wraps the used
 * ones in ChoiceScreenBinding, attaches the toolbar and button listeners, and calls
 * loadMotivation. The fetch result goes to a CallbackDispatcher holding this fragment. syncTask
 * and motivations are internal and never assigned in this class, and both tasks are cancelled in
 * onDestroy. hostActivity is set in onAttach, so nothing may read it before attachment.
 */
package app.profile

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBindings
import app.callbacks2.CallbackDispatcher
import app.databinding.ChoiceScreenBinding
import app.listeners.ActionClickListener
import app.message.Motivation
import app.routing.AnalyticsLogger
import app.task.UploadProfileTask
import app.task2.AsyncTask2
import app.textselection.applyBottomInsetPadding
import app.image.loader.WindowInsetsUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout
import ir.caldenix.core.ui.button.ThreeDButton
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.data.WebService
import ir.caldenix.ui.loading.LoadingMaster
import ir.caldenix.R

class MotivationFragment : Fragment() {
    lateinit var hostActivity: FragmentActivity
    lateinit var binding: ChoiceScreenBinding
    private var motivationTask: FetchMotivationTask? = null
    internal var syncTask: UploadProfileTask? = null
    internal var motivations: List<Motivation>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.choice_screen, container, false)

        // Throws NullPointerException naming the missing resource, so a layout without any of
        // these views fails during creation instead of at a later lookup.
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id) ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )

        // Views that the layout must contain but that are not used here
        requireChild<AppBarLayout>(R.id.app_bar)
        val button = requireChild<ThreeDButton>(R.id.button)
        val choiceView = requireChild<SelectableChoiceLayout>(R.id.choice_view)
        // The inflated root itself must be a CoordinatorLayout, otherwise this cast throws.
        val root = view as CoordinatorLayout
        val loadingView = requireChild<LoadingMaster>(R.id.loading_view)
        requireChild<LinearLayout>(R.id.toolbar_container)
        val toolbar = requireChild<MaterialToolbar>(R.id.toolbar)
        requireChild<TextView>(R.id.subtitle)
        requireChild<AppTextView>(R.id.title)
        binding =
            ChoiceScreenBinding(root, button, choiceView, loadingView, toolbar)
        toolbar.setNavigationOnClickListener(NavigationClickListener(this, 0))
        button.setOnClickListener(ActionClickListener(this, 4))
        // Runs on every view creation; loadMotivation returns early while an earlier fetch is
        // still pending or running.
        loadMotivation()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // A task that was never started is still null, and the ?. call skips it.
        motivationTask?.cancel(true)
        syncTask?.cancel(true)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenView(hostActivity, "MotivationFragment")
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        WindowInsetsUtils.applyImmersiveMode(hostActivity)
        binding.root.applyBottomInsetPadding()
    }

    fun loadMotivation() {
        // Only a missing task or one whose status is FINISHED lets a new fetch start, so repeated
        // calls do not stack requests.
        if (motivationTask != null &&
            motivationTask!!.status != AsyncTask.Status.FINISHED
        ) {
            return
        }
        binding.loadingView.setEmptyLoading(true)
        motivationTask = FetchMotivationTask().apply {
            // The label is required because inside apply, this refers to the task, not the
            // fragment.
            callback = CallbackDispatcher(this@MotivationFragment, 1)
        }
        motivationTask!!.execute()
    }

    class FetchMotivationTask : AsyncTask2<Void?, Void?, Any?>() {
        override fun isRetryable(): Boolean = true

        /**
         * Runs off the main thread and returns whatever WebService.execute yields for the
         * motivations call as the task's result.
         */
        override fun doInBackground(vararg params: Void?): Any {
            val api = WebService.getInstance()
            return api.execute(api.api.getMotivations())
        }
    }
}
