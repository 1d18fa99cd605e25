/*
 * Turns an asset into the string form of its URI inside this lesson's downloaded resources, or
 * null when none is found.
 */
package app.exercise.codec

import app.challenge.Asset
import app.course.Resource
import app.download.LessonResources

internal class LessonAssetResolver(
    private val lessonId: String,
) : TextFormatter {
    override fun resolveUrl(asset: Asset): String? = LessonResources
        .forLesson(lessonId)
        .getUri(asset.run { Resource(id, encrypted = encrypted) })
        ?.toString()
}
