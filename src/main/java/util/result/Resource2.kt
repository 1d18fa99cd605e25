/*
 * Models the state of a load as one of five cases, and dataOrNull exposes whatever data a case
 * carries. Idle and Empty are typed Resource2<Nothing>, so with the covariant T they fit any
 * Resource2<T>.
 */
package util.result

sealed interface Resource2 <out T> {
	
	data object Idle : Resource2 <Nothing> {
		override val dataOrNull: Nothing?
			get() = Extractor.extractData(this)
	}
	
	data class Loading <T> (
		val data: T? = null,
		val progress: Int? = null,
	): Resource2 <T> {
		override val dataOrNull: T?
			get() = Extractor.extractData(this)
	}
	
	data class Success <T> (
		val data: T,
	): Resource2 <T> {
		override val dataOrNull: T?
			get() = Extractor.extractData(this)
	}
	
	data class Failure <T> (
		val throwable: Exception,
		val data: T? = null,
	): Resource2 <T> {
		override val dataOrNull: T?
			get() = Extractor.extractData(this)
	}
	
	data class Empty(
		val message: UiText? = null,
	): Resource2 <Nothing> {
		override val dataOrNull: Nothing?
			get() = Extractor.extractData(this)
	}
	
	
	val dataOrNull: T?
	
	
	object Extractor {
		// Success, Loading and Failure return their data, which may be null for the latter two.
		// Empty and Idle give null.
		fun <T> extractData(resource: Resource2 <T>): T? {
			return when(resource) {
				is Success -> resource.data
				is Loading -> resource.data
				is Failure -> resource.data
				is Empty -> null
				is Idle -> null
			}
		}
	}
}
