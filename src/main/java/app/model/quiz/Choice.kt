/*
 * One answer option whose answer flag marks it correct; toString returns just its text.
 */
package app.model.quiz

import com.google.gson.annotations.SerializedName

class Choice(@SerializedName("text") val text: String, @SerializedName("answer") val answer: Boolean = false) {

    override fun toString(): String {
        return text
    }
}
