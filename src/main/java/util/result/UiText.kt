/*
 * Describes text for the UI without needing a Context, and UiTextResolver turns it into a
 * CharSequence once one is given, with EmptyText resolving to null.
 */
package util.result

import app.locale.LocaleConfig
import app.locale.TextFormatter
import android.content.Context
import markup.toSpannedWithGetter

sealed interface UiText {
	data class Html(val text: String): UiText
	data class Plain(val text: String): UiText
	data object EmptyText: UiText
	data class StringResource(val resId: Int, val formatArgs: List <Any> = listOf()): UiText
	
	
	fun resolve(context: Context): CharSequence? {
		return UiTextResolver.resolve(this, context)
	}
	
	
	object UiTextResolver {
		fun resolve(uiText: UiText, context: Context): CharSequence? {
			return when(uiText) {
				is EmptyText -> null
				is Html -> uiText.text.toSpannedWithGetter(context)
				is Plain -> uiText.text
				is StringResource -> {
					// The resource string is filled with its arguments, passed through
					// TextFormatter for the default language, then converted to spanned text the
					// same way as Html.
					context
						.getString(uiText.resId, *uiText.formatArgs.toTypedArray())
						.let {TextFormatter.format(it, LocaleConfig.defaultLanguage)}
						.toSpannedWithGetter(context)
				}
			}
		}
	}
}
