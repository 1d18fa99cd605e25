package app.profile.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.message.FileInfo
import ir.caldenix.support.ui.view.PictureView

/**
 * Shows one attached picture on its own screen. The picture travels as the Serializable
 * "picture" extra.
 */
class PictureViewerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pictureView = PictureView(this)
        setContentView(pictureView)
        PictureView.bind(pictureView, intent.getSerializableExtra(EXTRA_PICTURE) as FileInfo?)
    }

    companion object {
        const val EXTRA_PICTURE = "picture"

        fun start(context: Context, picture: FileInfo) {
            context.startActivity(Intent(context, PictureViewerActivity::class.java).putExtra(EXTRA_PICTURE, picture))
        }
    }
}
