package support

import android.content.Context
import android.text.SpannableStringBuilder
import androidx.fragment.app.FragmentActivity
import app.message.ContentAction
import app.message.FileInfo
import com.google.gson.annotations.SerializedName
import java.util.Date
import markup.toSpannedWithGetter

/**
 * A message built from a template of content elements, plus params whose text fills TEXT_PARAM
 * slots.
 */
class Message {

    @SerializedName("id")
    private var id: Int = 0

    @SerializedName("template")
    private var template: Template? = null

    @SerializedName("params")
    private var params: List<Param>? = null

    @SerializedName("is_cancellable")
    private var isCancellable: Boolean = false

    @SerializedName("auto_dismiss")
    private var isAutoDismiss: Boolean = false

    @SerializedName("time")
    private var time: Date? = null

    @SerializedName("unread")
    private var unread: Boolean = false

    /**
     * This and the outline accessors below read through template and throw if it was never set.
     */
    fun getActions(): List<ContentAction>? {
        return template!!.getActions()
    }

    fun getId(): Int {
        return this.id
    }

    fun getOutline(): String? {
        return template!!.getOutline()
    }

    fun getOutlineAction(): ContentAction? {
        return template!!.getOutlineAction()
    }

    fun getOutlineIcon(): String? {
        return template!!.getOutlineIcon()
    }

    /**
     * Renders the first param with the given id as markup, so duplicate ids resolve to the first
     * match. Returns an empty string when params is null, no param matches, its text is null, or
     * rendering yields null.
     */
    fun resolveParamText(context: Context, paramId: Int): CharSequence {
        if (params != null) {
            val p = params!!.firstOrNull { it.getId() == paramId }
            if (p != null) {
                val text = p.getText()
                if (text != null) {
                    return text.toSpannedWithGetter(context, null) ?: ""
                }
            }
            return ""
        } else
            return ""
    }

    fun getTemplate(): Template? {
        return template
    }

    /**
     * Concatenates the template's content in list order. Requires template, its content list and
     * each element's type to be non-null.
     */
    fun buildContent(context: FragmentActivity): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        for (element in template!!.getContent()!!) {
            when (element.getType()!!) {
                ElementType.TEXT -> {
                    val text = element.getText()
                    if (text != null) {
                        // A TEXT element whose markup renders to null adds nothing.
                        val span = text.toSpannedWithGetter(context, null)
                        if (span != null)
                            builder.append(span)
                    }
                }
                ElementType.TEXT_PARAM -> {
                    builder.append(resolveParamText(context, element.getParamId()))
                }
                else -> {
                    if (builder.isNotEmpty()) {
                        builder.append("\n")
                    }
                }
            }
        }
        return builder
    }

    fun getTime(): Date? {
        return this.time
    }

    fun isAutoDismiss(): Boolean {
        return this.isAutoDismiss
    }

    fun isCancellable(): Boolean {
        return this.isCancellable
    }

    fun isUnread() = this.unread

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is Message -> return false
            else -> {
                // Compares every field, including unread, so a message and its read copy are not
                // equal.
                if (id != other.id) return false
                if (template != other.template) return false
                if (params != other.params) return false
                if (isCancellable != other.isCancellable) return false
                if (isAutoDismiss != other.isAutoDismiss) return false
                if (time != other.time) return false
                return unread == other.unread
            }
        }
    }

    /**
     * Requires template to be non-null. Booleans mix in 1231 or 1237, the values
     * java.lang.Boolean.hashCode gives for true and false.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + template!!.hashCode()
        result = 31 * result + (params?.hashCode() ?: 0)
        result = 31 * result + if (isCancellable) 1231 else 1237
        result = 31 * result + if (isAutoDismiss) 1231 else 1237
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + if (unread) 1231 else 1237
        return result
    }

    override fun toString(): String {
        return "Message(id=$id, template=$template, params=$params, isCancellable=$isCancellable, isAutoDismiss=$isAutoDismiss" +
                ", time=$time, isUnread=$unread)"
    }

    companion object {
        @JvmField
        var totalCount: Int = 0
    }


    class Element {
        @SerializedName("type")
        private var type: ElementType? = null

        @SerializedName("text")
        private var text: String? = null

        @SerializedName("param_id")
        private var paramId: Int = 0

        @SerializedName("image")
        private var image: FileInfo? = null

        @SerializedName("video")
        private var video: FileInfo? = null

        fun getImage(): FileInfo? {
            return image
        }

        fun getParamId(): Int {
            return paramId
        }

        fun getText(): String? {
            return text
        }

        fun getType(): ElementType? {
            return type
        }

        fun getVideo(): FileInfo? {
            return video
        }

        override fun equals(other: Any?): Boolean {
            when {
                this === other -> return true
                other !is Element -> return false
                else -> {
                    if (type != other.type) return false
                    if (text != other.text) return false
                    if (paramId != other.paramId) return false
                    if (image != other.image) return false
                    if (video != other.video) return false
                    return true
                }
            }
        }

        override fun hashCode(): Int {
            // Hashing requires type to be non-null; the other fields hash as 0 when null.
            var result = type!!.hashCode()
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + paramId
            result = 31 * result + (image?.hashCode() ?: 0)
            result = 31 * result + (video?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Element(type=$type, text=$text, paramId=$paramId, image=$image, video=$video)"
        }
    }

    /**
     * Serialized as the strings "1" to "4"; isTextual is true only for TEXT and TEXT_PARAM.
     */
    enum class ElementType {
        @SerializedName("1")
        TEXT,
        @SerializedName("2")
        TEXT_PARAM,
        @SerializedName("3")
        IMAGE,
        @SerializedName("4")
        VIDEO;

        val isTextual: Boolean
            get() = this == TEXT || this == TEXT_PARAM
    }

    class Param {
        @SerializedName("id")
        private var id: Int = 0

        @SerializedName("text")
        private var text: String? = null

        fun getId(): Int {
            return this.id
        }

        fun getText(): String? {
            return this.text
        }

        override fun equals(other: Any?): Boolean {
            when {
                this === other -> return true
                other !is Param -> return false
                else -> {
                    if (id != other.id) return false
                    if (text != other.text) return false
                    return true
                }
            }
        }

        override fun hashCode(): Int {
            var result = id
            // Requires text to be non-null when hashing.
            result = 31 * result + text!!.hashCode()
            return result
        }

        override fun toString(): String {
            return "Param(id=$id, text=$text)"
        }
    }

    class Template {

        @SerializedName("title")
        private var title: String? = null

        @SerializedName("content")
        private var content: List<Element>? = null

        @SerializedName("actions")
        private var actions: List<ContentAction>? = null

        @SerializedName("outline")
        private var outline: String? = null

        @SerializedName("outline_icon")
        private var outlineIcon: String? = null

        @SerializedName("outline_action")
        private var outlineAction: ContentAction? = null

        fun getActions(): List<ContentAction>? {
            return actions
        }

        fun getContent(): List<Element>? {
            return content
        }

        fun getOutline(): String? {
            return outline
        }

        fun getOutlineAction(): ContentAction? {
            return outlineAction
        }

        fun getOutlineIcon(): String? {
            return outlineIcon
        }

        fun getTitle(): String? {
            return title
        }

        override fun equals(other: Any?): Boolean {
            when {
                this === other -> return true
                other !is Template -> return false
                else -> {
                    if (title != other.title) return false
                    if (content != other.content) return false
                    if (actions != other.actions) return false
                    if (outline != other.outline) return false
                    if (outlineIcon != other.outlineIcon) return false
                    if (outlineAction != other.outlineAction) return false
                    return true
                }
            }
        }

        override fun hashCode(): Int {
            // Requires title and content to be non-null; the remaining fields hash as 0 when null.
            var result = title!!.hashCode()
            result = 31 * result + content!!.hashCode()
            result = 31 * result + (actions?.hashCode() ?: 0)
            result = 31 * result + (outline?.hashCode() ?: 0)
            result = 31 * result + (outlineIcon?.hashCode() ?: 0)
            result = 31 * result + (outlineAction?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Template(title=$title, content=$content, actions=$actions, outline=$outline" +
                    ", outlineIcon=$outlineIcon, outlineAction=$outlineAction)"
        }
    }
}
