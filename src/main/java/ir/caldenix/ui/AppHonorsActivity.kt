/*
 * Lists honor badges fetched from the web service, one inflated row per badge with a title,
 * formatted text and an image loaded by Glide. Opening the screen and pulling to refresh both call
 * loadHonors, which clears the rows, shows loading and starts a FetchHonorsTask whose onResult
 * callback fills the container or shows an error with retry. The task is kept in honorsTask so
 * that a second load is refused while one is running, and so that onDestroy can cancel it.
 */
package ir.caldenix.ui

import android.content.Intent
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.ui2.ToolbarActivity
import app.databinding.ActivityAppHonorsBinding
import app.databinding.HonorItemBinding
import app.message.HonorBadge
import app.task2.AuthResult
import com.bumptech.glide.Glide
import markup.toSpannedWithGetter
import ir.caldenix.R
import ir.caldenix.data.WebService
import app.task2.AsyncTask2

class AppHonorsActivity : ToolbarActivity() {

    override fun getThemeFromIntent(): ToolbarActivity.ToolbarTheme {
        return ToolbarActivity.ToolbarTheme.SURFACE
    }

    var honorsTask: FetchHonorsTask? = null
    lateinit var binding: ActivityAppHonorsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppHonorsBinding.inflate(layoutInflater)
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
        // Any status other than FINISHED means a load is still pending or running, so a refresh
        // gesture during a load does nothing.
        if (runningTask != null && runningTask.status != AsyncTask.Status.FINISHED) {
            return
        }

        binding.container.removeAllViews()
        binding.frame.setEmptyLoading(true)
        binding.button.isVisible = false

        val loadingHandler = FetchHonorsTask()
        honorsTask = loadingHandler

        // This local helper shadows Activity.finish inside this method, so the callback below
        // restores the frame, stops the spinner and shows the button without closing the screen.
        fun finish() {
            binding.frame.showContent()
            binding.view.isRefreshing = false
            binding.button.isVisible = true
        }

        // A failed request shows its error with a retry in the frame.
        loadingHandler.onResult = {
            finish()
            val result = it
            if (result.success) {
                // A null list counts as empty. Inside apply, binding and context are the row
                // view's own, not the activity's.
                result.data.orEmpty().forEach { item ->
                    binding.container.addView(HonorsItemView(this@AppHonorsActivity).apply {
                        binding.subtitle.text = item.title
                        binding.title.text = item.text?.toSpannedWithGetter(context, null)
                        Glide.with(context).load(item.image).into(binding.icon)
                    })
                }
            } else {
                // Retry can call loadHonors again because this task's status is FINISHED by the
                // time its result arrives.
                binding.frame.showEmptyError(result.error) { loadHonors() }
            }
        }
        loadingHandler.start()
    }

    class FetchHonorsTask : AsyncTask2<Void?, Void?, AuthResult<List<HonorBadge>>>() {
        var onResult: ((AuthResult<List<HonorBadge>>) -> Unit)? = null

        override fun isCancelable(): Boolean = true
        override fun doInBackground(vararg params: Void?): AuthResult<List<HonorBadge>> {
            val service = WebService.Holder.instance
            return service.execute(service.api.getHonors())
        }

        override fun onPostExecute(result: AuthResult<List<HonorBadge>>) {
            super.onPostExecute(result)
            onResult?.invoke(result)
        }
    }

    /**
     * The layout is inflated into the view itself and then bound, so binding is ready once the
     * constructor returns.
     */
    class HonorsItemView(context: Context) : LinearLayout(context, null, 0) {
        val binding: HonorItemBinding

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            inflate(context, R.layout.honor_item, this)
            binding = HonorItemBinding.bind(this)
        }
    }

    companion object {
        /**
         * Epoch milliseconds of the last automatic launch by HomeActivity, kept in memory for the
         * process only. At 0 the one-hour check always passes.
         */
        var lastShownTime = 0L
    }

    object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, AppHonorsActivity::class.java))
        }
    }
}
