package ir.caldenix.support.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.listeners.ActionClickListener
import app.listeners.ViewActionListener
import app.message.ContentAction
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import ir.caldenix.R
import support.Message

/**
 * Card of one support message. A tap on one of its action buttons runs the action, then tells
 * actionListener which kind of action it was.
 */
open class MessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialCardView(context, attrs) {

    var actionListener: ((ContentAction.ActionType?) -> Unit)? = null

    /**
     * Shows the message's title and text, a picture for each of its videos that plays the video when tapped
     * (ActionClickListener kind 2), and a button for each action that has a type.
     */
    fun bind(message: Message) {
        removeAllViews()
        val dp = resources.displayMetrics.density
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        column.setPadding((16 * dp).toInt(), (16 * dp).toInt(), (16 * dp).toInt(), (16 * dp).toInt())
        message.getTemplate()?.getTitle()?.let { column.addView(TextView(context).apply { text = it; setTypeface(typeface, Typeface.BOLD) }) }
        column.addView(TextView(context).apply { text = message.buildContent(context as FragmentActivity) })
        message.getTemplate()?.getContent().orEmpty().filter { it.getType() == Message.ElementType.VIDEO }.forEach { video ->
            val frame = FrameLayout(context).apply { setBackgroundColor(Color.BLACK) }
            frame.addView(PictureView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP; PictureView.bind(this, video.getVideo()?.thumbnail) },
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            frame.addView(ImageView(context).apply { setImageResource(R.drawable.play) },
                FrameLayout.LayoutParams((48 * dp).toInt(), (48 * dp).toInt(), Gravity.CENTER))
            frame.contentDescription = context.getString(R.string.video_play)
            frame.setOnClickListener(ActionClickListener(video, 2))
            column.addView(frame, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (180 * dp).toInt()))
        }
        message.getActions().orEmpty().filter { it.action != null }.forEach { action ->
            column.addView(MaterialButton(context).apply {
                text = action.text
                tag = action
                setOnClickListener(ViewActionListener(this@MessageView, 1))
            })
        }
        addView(column)
    }
}
