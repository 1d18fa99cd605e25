// Stand-in for part of the gallelio reader library (private, not served), written from the app's calls to it.
package com.gallelio

/** How the sentence being read aloud is marked on the page. */
enum class HighlightStyle {
    Normal;

    companion object {
        /** The page's css class for a style. */
        @JvmStatic
        fun classForStyle(style: HighlightStyle): String = when (style) {
            Normal -> "mediaOverlayStyle0"
        }
    }
}
