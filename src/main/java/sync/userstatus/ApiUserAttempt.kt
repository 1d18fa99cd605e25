package sync.userstatus

import e7.p_2
import f7.b_2

/**
 * Only data is nullable. Every other property is declared non-null.
 */
data class ApiUserAttempt(
    @b_2("uid") val uid: String,
    @b_2("item_uid") val itemUid: String,
    @b_2("dataset_name") val datasetName: String,
    @b_2("dataset_version") val datasetVersion: Int,
    @b_2("status") val status: String,
    @b_2("time_spent") val timeSpent: Long,
    @b_2("data") val data: p_2?
)
