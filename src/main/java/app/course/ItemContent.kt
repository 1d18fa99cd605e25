/*
 * Turns an item's stored data string into a typed ContentItem. The string is decoded once, by the
 * cipher that the encoder number selects, and the result is cached on the item. It is then parsed
 * according to the exercise type. Practice, vocabulary and review go through ExerciseCodec. The
 * other supported types are read as JSON with Gson and unwrapped from their Learning or Practice
 * wrapper.
 */
package app.course

import app.exercise.codec.ExerciseCodec
import app.exercise.codec.LessonAssetResolver
import app.routing.AppGson
import com.google.gson.reflect.TypeToken
import learn.content.ContentItem
import learn.content.Conversation
import learn.content.ConversationPractice
import learn.content.Grammar
import learn.content.Learning
import learn.content.Practice
import learn.content.ShortStory
import security.crypto.DataKeyAesCipher
import security.crypto.PrefsKeyAesCipher

/**
 * Returns null when data is null or when the type has no parser; otherwise it returns the parsed
 * content.
 */
fun Item.parseData(): ContentItem? {
    // Decode the data based on the encoder version.
    data?.let { raw ->

        if (decodedData == null) {
            // Only the first stored decode is kept; later calls reuse decodedData without
            // decrypting again. Encoder 2 and encoder 1 pick different ciphers, and any other
            // value leaves the string as it is.
            decodedData = when (encoder) {
                2 -> PrefsKeyAesCipher.INSTANCE.decrypt(raw)
                1 -> DataKeyAesCipher.INSTANCE.decrypt(raw)
                else -> raw
            }
        }

        return decodedData?.run {
            when (type) {
                ExerciseType.PRACTICE_V1,
                ExerciseType.VOCABULARY_V1,
                ExerciseType.REVIEW_V1 -> {
                    ExerciseCodec.decodeExercises(this, LessonAssetResolver(lessonId))
                }

                ExerciseType.CONVERSATION -> {
                    // The anonymous TypeToken keeps the generic argument, which a plain class
                    // literal would lose to erasure.
                    val learning = AppGson.gson.fromJson<Learning<Conversation>>(
                        this, object : TypeToken<Learning<Conversation>>() {}.type
                    )
                    learning.learning
                }

                ExerciseType.CONVERSATION_PRACTICE -> {
                    val practice = AppGson.gson.fromJson<Practice<ConversationPractice>>(
                        this, object : TypeToken<Practice<ConversationPractice>>() {}.type
                    )
                    practice.practice
                }

                // SPEAKING is read exactly like CONVERSATION, as Learning<Conversation>.
                ExerciseType.SPEAKING -> {
                    val learning = AppGson.gson.fromJson<Learning<Conversation>>(
                        this, object : TypeToken<Learning<Conversation>>() {}.type
                    )
                    learning.learning
                }

                ExerciseType.SHORT_STORY -> {
                    val learning = AppGson.gson.fromJson<Learning<ShortStory>>(
                        this, object : TypeToken<Learning<ShortStory>>() {}.type
                    )
                    learning.learning
                }

                ExerciseType.GRAMMAR -> {
                    val learning = AppGson.gson.fromJson<Learning<Grammar>>(
                        this, object : TypeToken<Learning<Grammar>>() {}.type
                    )
                    learning.learning
                }

                // Other types are not supported.
                else -> null
            }
        }
    }

    // Reached only when data is null; every non-null path returns above.
    return null
}
