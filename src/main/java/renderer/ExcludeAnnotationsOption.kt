package renderer

import app.builtins.KotlinClassIdProvider

/**
 * Adds two built-in annotation classes to the excluded annotation classes.
 */
object ExcludeAnnotationsOption : (RendererOptionsBuilder) -> Unit {
  override fun invoke(p0: RendererOptionsBuilder): Unit =
    with(p0) {
      // The two names are appended rather than replacing the value, so exclusions already set are
      // kept.
      excludedAnnotationClasses = excludedAnnotationClasses + listOf(
        KotlinClassIdProvider.Names.typeAnnotationName,
        KotlinClassIdProvider.Names.typeParameterAnnotationName
      )
    }
}
