/*
 * Wraps one content item of type T found under the JSON key "practice".
 */
package learn.content

import com.google.gson.annotations.SerializedName

data class Practice<T : ContentItem>(
    @SerializedName("practice")
    val practice: T
)
