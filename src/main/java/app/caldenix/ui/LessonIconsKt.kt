/*
 * Maps story types to drawable resource ids, and loads an item's icon by resource name, using the
 * launcher icon when the item has no name.
 */
package app.caldenix.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import app.course.Item
import app.course.StoryType
import drawables.loadDrawable
import ir.caldenix.R

/**
 * Each listed type has a fixed drawable, and KNOW_MORE and LISTENING share the same one. Any other
 * type returns 0, so a caller must treat 0 as "no icon".
 */
fun StoryType.iconForType(): Int {
    val icon: Int
    when (this) {
        StoryType.VOCABULARY -> {
            icon = R.drawable.ic_reveal_word
        }

        StoryType.KNOW_MORE -> {
            icon = R.drawable.ic_listening
        }

        StoryType.CONVERSATION -> {
            icon = R.drawable.ic_comment
        }

        StoryType.GRAMMAR -> {
            icon = R.drawable.ic_grammar
        }

        StoryType.LISTENING -> {
            icon = R.drawable.ic_listening
        }

        StoryType.SHORT_STORY -> {
            icon = R.drawable.ic_forum
        }

        StoryType.SPEAKING -> {
            icon = R.drawable.ic_speaker
        }

        StoryType.VOCAB_REVIEW -> {
            icon = R.drawable.ic_quiz
        }

        else -> icon = 0
    }

    return icon
}

/**
 * A null or empty name falls back to the launcher mipmap. Otherwise the name is looked up among
 * drawables of the app's own package, and the resulting id is loaded at iconSize.
 */
fun Item.loadIcon(context: Context, iconSize: Int): Drawable {
    val iconStr: String? = icon
    val iconRes: Int = if (TextUtils.isEmpty(iconStr)) {
        R.mipmap.ic_launcher
    } else {
        context.resources.getIdentifier(iconStr, "drawable", context.packageName)
    }
    return context.loadDrawable(iconRes, iconSize)
}
