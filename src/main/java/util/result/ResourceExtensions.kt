/*
 * Moves a resource to Loading or Failure while keeping its current data.
 */
package util.result

fun <T> Resource2 <T>.toLoading(): Resource2.Loading <T> {
	return Resource2.Loading(dataOrNull)
}

fun <T> Resource2 <T>.toFailure(throwable: Exception): Resource2.Failure <T> {
	return Resource2.Failure(throwable, dataOrNull)
}
