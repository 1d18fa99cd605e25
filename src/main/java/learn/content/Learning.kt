/*
 * Wraps one content item of type T found under the JSON key "learning".
 */
package learn.content

import com.google.gson.annotations.SerializedName

data class Learning<T : ContentItem>(
    @SerializedName("learning")
    val learning: T
)
