package ir.caldenix.support.ui.view

import android.content.Context
import android.util.AttributeSet
import app.message.ContentAction
import com.google.android.material.card.MaterialCardView

/**
 * Card of one support message. A tap on one of its action buttons runs the action, then tells
 * actionListener which kind of action it was.
 */
open class MessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialCardView(context, attrs) {

    var actionListener: ((ContentAction.ActionType?) -> Unit)? = null
}
