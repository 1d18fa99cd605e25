/*
 * Full-screen zoomable image viewer that loads, with Glide, the picture named by the intent's
 * "image_uri" extra. onCreate sets the zoom limits and a move transition, then passes the starting
 * intent through onNewIntent, so the first launch and later intents load the same way.
 */
package ir.caldenix.ui.image

import android.content.Intent
import android.os.Bundle
import android.transition.TransitionInflater
import app.interpolator.EaseInterpolator
import app.ui2.RootActivity
import com.bumptech.glide.Glide
import androidx.core.view.ViewCompat
import app.image.loader.WindowInsetsUtils
import databinding.ActivityFullImageBinding

class FullImageActivity : RootActivity() {

    private lateinit var binding: ActivityFullImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFullImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.picture.apply {
            // Zoom is limited to between the fitted size and three times that size.
            setMinimumScale(1.0f)
            setMaximumScale(3.0f)
        }
        val anim = TransitionInflater.from(this)
                .inflateTransition(android.R.transition.move)
                .setInterpolator(EaseInterpolator())
                .setDuration(330)
        window.enterTransition = anim
        window.exitTransition = anim
        // Gives the picture the shared-element name "picture" for the window transitions set
        // above.
        ViewCompat.setTransitionName(binding.picture, "picture")
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // With no extra, the picture view is left as it was.
        intent.getStringExtra("image_uri")?.also { imageUrl ->
            Glide.with(this)
                    .load(imageUrl)
                    .into(binding.picture)
        }
    }

    @Suppress("DEPRECATION")
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs only after onCreate has finished setting up the window.
        WindowInsetsUtils.applyImmersiveMode(this)
    }
}
