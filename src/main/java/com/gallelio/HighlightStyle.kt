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
