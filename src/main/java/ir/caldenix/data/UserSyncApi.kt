/*
 * Retrofit endpoints for per-user course progress: posting attempts, pulling or checking course
 * sync data since a last_check value, fetching one lesson's data, and syncing, migrating or
 * deleting user status. Each method returns an unexecuted Call whose payload is wrapped in
 * ApiResponse.
 */
package ir.caldenix.data

import app.api.CheckSyncData
import app.api.CourseSyncData
import app.api.LessonData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import sync.userstatus.OldItemsLogSyncParam
import sync.userstatus.UserAttemptSyncParam
import sync.userstatus.UserStatusSyncData
import sync.userstatus.UserStatusSyncParam

interface UserSyncApi {

    @POST("user_attempt")
    fun postUserAttempt(@Body syncParam: UserAttemptSyncParam)
            : Call<ApiResponse<Void>>

    /**
     * Each entry of structures is sent as its own data_structures query parameter; checkCourseSync
     * takes the same four inputs and differs only in path and result type.
     */
    @GET("courses/{id}/sync")
    fun getCourseSync(
        @Path("id") courseId: String,
        @Query("dataset_name") datasetName: String,
        @Query("last_check") lastCheck: String,
        @Query("data_structures") structures: List<String>
    ): Call<ApiResponse<CourseSyncData>>


    @GET("courses/{id}/check_sync")
    fun checkCourseSync(
        @Path("id") courseId: String,
        @Query("dataset_name") datasetName: String,
        @Query("last_check") lastCheck: String,
        @Query("data_structures") structures: List<String>
    ): Call<ApiResponse<CheckSyncData>>


    /**
     * Sends a DELETE with no body or parameters, and the answer carries no payload.
     */
    @DELETE("user_status")
    fun deleteUserStatus()
            : Call<ApiResponse<Void>>

    /**
     * The lesson is chosen by the lesson_uid query value within the course named in the path.
     */
    @GET("courses/{courseId}/lesson_data")
    fun getLessonData(
        @Path("courseId") courseId: String,
        @Query("dataset_name")
        datasetName: String,
        @Query("lesson_uid")
        lessonUid: String
    ): Call<ApiResponse<LessonData>>

    @POST("user_status/sync")
    fun syncUserStatus(@Body syncParam: UserStatusSyncParam)
            : Call<ApiResponse<UserStatusSyncData>>

    @POST("user_status/migrate")
    fun migrateUserStatus(@Body itemsLog: OldItemsLogSyncParam)
            : Call<ApiResponse<Void>>
}
