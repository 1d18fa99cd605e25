/*
 * Gson-mapped grammar lesson that pairs a voice file and a list of segment offsets with a tree of
 * layout items. The tree has two kinds of node: Block nodes, which hold child items and an
 * optional background, and Leaf nodes, which hold text, timing, alignment and font size. Every
 * node can carry extra padding on each side. Getters turn absent fields into fixed defaults, and
 * getBlock exposes the root, which must be a Block.
 */
package learn.content

import app.course.Resource
import com.google.gson.annotations.SerializedName

data class Grammar(
    @SerializedName("voice_file") val voiceFile: Resource,
    @SerializedName("segments") val segment: Segment,
    @SerializedName("item") private val _root: Item
) : ContentItem {

    /**
     * Wraps the JSON "segment" array of Long values that sits under "segments".
     */
    data class Segment(@SerializedName("segment") val segments: List<Long>)

    enum class Alignment(val value: String) {
        NONE("none"),
        LEFT("left"),
        RIGHT("right"),
        CENTER("center");

        companion object {
            @JvmStatic
            fun fromValue(value: String): Alignment {
                // Matches the string ignoring case, so "Center" gives CENTER, while an unknown
                // string such as "middle" falls back to NONE.
                return values().find { it.value.equals(value, ignoreCase = true) } ?: NONE
            }
        }
    }

    enum class FontSize(val value: String) {
        VERY_SMALL("VerySmall"),
        SMALL("Small"),
        MEDIUM("Medium"),
        LARGE("Large"),
        XLARGE("XLarge");

        companion object {
            @JvmStatic
            fun fromValue(value: String): FontSize {
                // Matches the string ignoring case, so "xlarge" gives XLARGE, and any unmatched
                // string gives MEDIUM.
                return values().find { it.value.equals(value, ignoreCase = true) } ?: MEDIUM
            }
        }
    }

    /**
     * Base of every layout node; each padding field stays null when the JSON omits it.
     */
    sealed class Item {
        @SerializedName("extra_bottom_padding")
        private val bottomPadding: Int? = null

        @SerializedName("extra_top_padding")
        private val topPadding: Int? = null

        @SerializedName("extra_left_padding")
        private val leftPadding: Int? = null

        @SerializedName("extra_right_padding")
        private val rightPadding: Int? = null

        /**
         * An absent padding reads as 0, and the same holds for the other three sides.
         */
        fun getBottomPadding(): Int {
            return bottomPadding ?: 0
        }

        fun getLeftPadding(): Int {
            return leftPadding ?: 0
        }

        fun getRightPadding(): Int {
            return rightPadding ?: 0
        }

        fun getTopPadding(): Int {
            return topPadding ?: 0
        }
    }

    /**
     * The subclasses below add no members, so they differ from each other only by type; every
     * Block shares the children list and background declared here.
     */
    sealed class Block : Item() {

        @SerializedName("bg")
        private var background: Int? = null

        /**
         * Starts as an empty list, so a block with no "item" key reports no children rather than
         * null.
         */
        @SerializedName("item")
        private val items: List<Item> = emptyList()

        /**
         * Unlike padding, an absent background stays null here and is not replaced by a default.
         */
        fun getBackground(): Int? {
            return background
        }

        fun getItems(): List<Item> {
            return items
        }

        class SpacerBlock : Block()

        class TextBlock : Block()

        class ListBlock : Block()

        class TableBlock : Block()

        class QuoteBlock : Block()
    }

    /**
     * Holds the content of a single node; its constructor is protected, so Leaf objects come into
     * being through reflection rather than direct calls.
     */
    class Leaf protected constructor() : Item() {
        @SerializedName("animation-style")
        private val animationStyle: String? = null

        @SerializedName("text")
        private val text: String? = null

        @SerializedName("duration")
        private val duration: Long? = null

        /**
         * Unlike the other Leaf fields, this one is a non-null Long that defaults to 0 when the
         * JSON has no value.
         */
        @SerializedName("voice_offset")
        private val voiceOffset: Long = 0

        @SerializedName("offset_end")
        private val offsetEnd: Long? = null

        @SerializedName("alignment")
        private val alignment: Alignment? = null

        @SerializedName("font_size")
        private val fontSize: FontSize? = null

        fun getAlignment(): Alignment {
            return alignment ?: Alignment.NONE
        }

        fun getDuration(): Long {
            // An absent duration reads as 500.
            return duration ?: 500
        }

        fun getAnimationStyle(): String? {
            return animationStyle
        }

        fun getFontSize(): FontSize {
            return fontSize ?: FontSize.MEDIUM
        }

        /**
         * Converts with toInt, which keeps only the low 32 bits, so an offset of 2147483648 comes
         * back as -2147483648.
         */
        fun getVoiceOffsetAsInt(): Int {
            return voiceOffset.toInt()
        }

        fun getVoiceOffset(): Long {
            return voiceOffset
        }

        fun getOffsetEnd(): Long {
            // An absent end offset reads as -1.
            return offsetEnd ?: -1L
        }

        fun getText(): String? {
            return text
        }

        /**
         * Compares only the seven fields that Leaf declares, so two leaves that differ only in
         * padding inherited from Item are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Leaf) return false
            if (text != other.text) return false
            if (animationStyle != other.animationStyle) return false
            if (voiceOffset != other.voiceOffset) return false
            if (offsetEnd != other.offsetEnd) return false
            if (duration != other.duration) return false
            if (fontSize != other.fontSize) return false
            return alignment == other.alignment
        }

        /**
         * Combines the same seven fields that equals checks, in a running multiply-by-31 sum with
         * 0 for each null, so leaves that are equal also share a hash code.
         */
        override fun hashCode(): Int {
            var result = text?.hashCode() ?: 0
            // the animation style may be absent
            result = result * 31 + (animationStyle?.hashCode() ?: 0)
            result = result * 31 + voiceOffset.hashCode()
            result = result * 31 + (offsetEnd?.hashCode() ?: 0)
            result = result * 31 + (duration?.hashCode() ?: 0)
            result = result * 31 + (fontSize?.hashCode() ?: 0)
            result = result * 31 + (alignment?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Leaf(text=" + text + ", animationStyle=" + animationStyle + ", voiceOffset=" + voiceOffset +
                ", _offsetEnd=" + offsetEnd + ", _duration=" + duration + ", _fontSize=" + fontSize +
                ", _alignment=" + alignment + ")"
        }
    }

    /**
     * Casts the root item, so a root that is a Leaf throws ClassCastException.
     */
    fun getBlock(): Block {
        return _root as Block
    }
}
