/*
 * A question with its text, an optional comment, its choices and a voice file, added on top of the
 * BaseQuestion fields.
 */
package app.model.quiz

import com.google.gson.annotations.SerializedName

class Question(@SerializedName("comment") val comment: String? = null, @SerializedName("text") val text: String?, @SerializedName("choice") val choices: Array<Choice?>?, @SerializedName("voice_file") val voiceFile: String?) : BaseQuestion()
