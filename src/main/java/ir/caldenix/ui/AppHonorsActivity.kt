package ir.caldenix.ui

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.ui2.ToolbarActivity
import app.databinding.HonorItemBinding
import app.databinding.ThreeDButtonHolder
import ir.caldenix.R
import ir.caldenix.data.WebService
import app.task2.AsyncTask2

/**
 * Lists honors fetched from WebService. Pull-to-refresh reloads the list, and the button closes
 * the screen.
 */
class AppHonorsActivity : ToolbarActivity() {

    override fun getThemeFromIntent(): ToolbarActivity.ToolbarTheme {
        return ToolbarActivity.ToolbarTheme.SURFACE
    }

    var honorsTask: FetchHonorsTask? = null
    lateinit var binding: ThreeDButtonHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ThreeDButtonHolder.inflate(layoutInflater)
        setContentView(binding.root)
        
        binding.view.setOnRefreshListener {
            loadHonors()
        }

        binding.button.setOnClickListener {
            finish()
        }

        loadHonors()
    }

    override fun onDestroy() {
        super.onDestroy()
        honorsTask?.cancel(true)
    }

    fun loadHonors() {
        // A previous request is still running
        val runningTask = honorsTask
        // A finished task may be replaced. In any other state the request is dropped, so two
        // fetches never run at once.
        if (runningTask != null && runningTask.status != AsyncTask.Status.FINISHED) {
            return
        }

        // Old items are cleared first, so a refresh does not append duplicates.
        binding.container.removeAllViews()
        binding.frame.setEmptyLoading(true)
        binding.button.isVisible = false

        val loadingHandler = FetchHonorsTask()
        honorsTask = loadingHandler

        // This local finish() shadows Activity.finish(), so the call in onResult only ends the
        // loading state and does not close the screen.
        fun finish() {
            binding.frame.setLoadingFinished()
            binding.button.isVisible = true
        }

        // A null result, or a status other than Success and HttpError, ends loading with an empty
        // container.
        loadingHandler.onResult = {
            finish()
            when (val result = it) {
                is BaseStatusItem.Success -> {
                    binding.container.addAll(result.result) { item ->
                        HonorsItemView(this@AppHonorsActivity).apply {
                            // Inside apply, binding is the item view's HonorItemBinding, not the
                            // activity's.
                            binding.name.text = item.name
                            when (item.type) {
                                HonorsItemType.PEOPLE -> {
                                    binding.goalsAndTime.isVisible = false
                                }
                                HonorsItemType.TIME -> {
                                    binding.goalsAndTime.isVisible = true
                                    binding.goalsAndTime.text = item.goalsAndTime
                                    // Only TIME items with a badgeId load an image. Other items
                                    // keep the layout's default.
                                    item.badgeId?.let {
                                        binding.image.loadWebImageFromId(it.toString())
                                    }
                                }
                            }
                        }
                    }
                }
                is BaseStatusItem.HttpError -> {
                    binding.container.addView(result.asErrorView(this))
                }
            }
        }
        loadingHandler.executeOnExecutor()
    }

    class FetchHonorsTask : AsyncTask2<Void?, Void?, BaseStatusItem<List<HonorsItem>>?>() {
        override fun isCancelable(): Boolean = true
        override fun doInBackground(vararg params: Void?): BaseStatusItem<List<HonorsItem>>? {
            val service = WebService.Holder.instance
            return service.execute(service.api.getHonors())
        }
    }

    class HonorsItemView(context: Context) : LinearLayout(context, null, 0) {
        val binding: HonorItemBinding

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            inflate(context, R.layout.honor_item, this)
            // The binding must be created after inflate, since bind looks up the children just
            // added to this layout.
            binding = HonorItemBinding.bind(this)
        }
    }

    companion object {
        /**
         * Held in memory only. It is 0 until the first display in this process, and HomeActivity's
         * HONORS step reads it for its hourly gap.
         */
        var lastShownTime = 0L
    }
}
