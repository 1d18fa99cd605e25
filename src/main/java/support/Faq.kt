package support

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Equality and hashing both use only question and answer.
 */
class Faq: Serializable {
    @SerializedName ("question")
    private var question: String?= null

    @SerializedName ("answer")
    private var answer: String?= null

    val getQuestion: String?
        get() = question

    val getAnswer: String?
        get() = answer

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is Faq -> return false
            else -> {
                if (question != other.question) return false
                if (answer != other.answer) return false
                return true
            }
        }
    }

    override fun hashCode(): Int {
        // Both question and answer must be set before hashing; a null field throws
        // NullPointerException here.
        var result = question!!.hashCode()
        result = 31 * result + answer!!.hashCode()
        return result
    }

    override fun toString(): String {
        return "Faq(question=$question, answer=$answer)"
    }
}
