package ir.caldenix.data

import app.activity.ActivityRecord
import app.activity.ActivitySyncRequest
import app.dictionary.CardSyncData
import app.glossary.GlossarySyncData
import app.glossary.SmartDictResult
import app.glossary.VoiceFile
import app.dictionary.WordEntity
import app.dictionary.WordItem
import app.leitner.LeitnerData
import app.model.quiz.BaseQuestion
import app.model.quiz.Story
import app.model.quiz.Unit
import app.reminder.ApiReminder
import app.reminder.ApiStreak
import app.reminder.ApiStreakStatus
import com.google.gson.annotations.SerializedName
import reader.model.Book
import reader.model.BookSyncRecord
import reader.model.DetailedBook
import reader.model.LibrarySnapshot
import reader.model.MyBook
import reader.model.ReadingLog
import reader.model.Review
import reader.model.Shelf
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.Date

/**
 * Retrofit service. The nested parameter classes are serialized by Gson under their SerializedName
 * keys.
 */
interface CaldeNixApi {


    @GET("glossary/sync")
    fun syncGlossary(@Query("last_check") lastCheck: String?): Call<ApiResponse<GlossarySyncData>>

    @GET("glossary/{id}")
    fun getGlossaryWord(@Path("id") wordId: String?): Call<ApiResponse<WordEntity>>

    @GET("glossary")
    fun searchGlossary(
        @Query("word") word: String?,
        @Query("match") match: Boolean,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Call<ApiResponse<List<WordItem>>>


    @GET("library/my_books")
    fun getMyBooks(): Call<ApiResponse<List<MyBook>>>

    @GET("library/{id}")
    fun getBook(@Path("id") id: String?): Call<ApiResponse<DetailedBook>>


    @GET("library/{id}/review")
    fun getBookReviews(
        @Path("id") bookId: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Call<ApiResponse<List<Review>>>


    @GET("glossary/file")
    fun getGlossaryFile(): Call<ApiResponse<VoiceFile>>

    @GET("glossary/voice_file")
    fun getVoiceFile(): Call<ApiResponse<VoiceFile>>


    @GET("streaks/reminders")
    fun getStreakReminders(): Call<ApiResponse<List<ApiReminder>>>


    @GET("placement_test")
    fun getPlacementTests(): Call<ApiResponse<List<Unit>>> // Unit from app.model.quiz


    @POST("placement_test/{id}/question")
    fun postPlacementQuestion(
        @Path("id") testId: String,
        @Body questionParam: PlacementAnswerParam
    ): Call<ApiResponse<BaseQuestion>>


    /**
     * By default Retrofit turns the enum query value into a string with toString().
     */
    @GET("placement_test/{id}/questions")
    fun getPlacementQuestions(
        @Path("id") testId: String, @Query("story") categoryName: Story.StoryCategory
    ): Call<ApiResponse<List<BaseQuestion>>>


    @GET("placement_test/{id}/question")
    fun getPlacementQuestion(
        @Path("id") placementId: String?,
        @Query("story") category: Story.StoryCategory?
    ): Call<ApiResponse<BaseQuestion>>


    @POST("leitner/sync")
    fun syncLeitner(@Body syncParam: CardSyncData): Call<ApiResponse<CardSyncData>>

    @HTTP(hasBody = true, method = "DELETE", path = "leitner")
    fun deleteLeitner(@Body param: LeitnerDeleteParam): Call<ApiResponse<Void>>

    @GET("library/vitrine")
    fun getVitrine(): Call<ApiResponse<List<Shelf<Book>>>>


    @POST("leitner/migrate")
    fun migrateLeitner(@Body param: LeitnerData.MigrateParam?): Call<ApiResponse<Void>>


    @DELETE("placement_test/{id}")
    fun deletePlacementTest(@Path("id") testId: String): Call<ApiResponse<Void>>


    @GET("placement_test/latest")
    fun getLatestPlacementTest(): Call<ApiResponse<Unit>> // Unit from app.model.quiz

    @POST("glossary/{id}/report")
    fun reportGlossaryWord(
        @Path("id") wordId: String?, @Body param: GlossaryReportParam?
    ): Call<ApiResponse<Void>>

    @POST("placement_test")
    fun startPlacementTest(): Call<ApiResponse<Unit>>


    @POST("glossary/log")
    fun logNotFoundWords(@Body param: NotFoundWordsParam?): Call<ApiResponse<Void>>


    @POST("glossary/smartdict")
    fun lookupSmartDict(@Body param: SmartDictLookupParam): Call<ApiResponse<SmartDictResult>>


    @POST("glossary/smartdict/report")
    fun reportSmartDict(@Body param: SmartDictReportParam): Call<ApiResponse<Void>>


    @GET("library")
    fun searchLibrary(
        @Query("topic") topic: String?,
        @Query("shelf_id") shelf: String?,
        @Query("find_phrase") find: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Call<ApiResponse<List<Book>>>

    @PUT("library/sync")
    fun syncLibrary(@Body syncParam: LibrarySyncParam): Call<ApiResponse<LibrarySnapshot>>

    // put /activities/sync
    @PUT("activities/sync")
    fun syncActivities(@Body syncParam: ActivitiesSyncParam): Call<ApiResponse<ActivitySyncRequest>>


    @GET("streaks/freeze_points")
    fun getFreezePoints(): Call<ApiResponse<List<Int>>>

    @PUT("streaks/sync")
    fun syncStreaks(@Body syncParam: StreaksSyncParam): Call<ApiResponse<ApiStreakStatus>>

    @PUT("library/{id}/book_interactions")
    fun updateBookInteractions(
        @Path("id") bookId: String?,
        @Body event: BookInteractionParam?
    ): Call<ApiResponse<DetailedBook>>


    class PlacementAnswerParam(
        @SerializedName("question_id") val questionId: String,
        @SerializedName("user_answer") val userAnswer: String?
    )


    /**
     * all_cards is fixed at true, so every delete request asks for all cards.
     */
    class LeitnerDeleteParam {
        @SerializedName("all_cards")
        val allCards: Boolean = true
    }


    class StreaksSyncParam(
        @SerializedName("last_check") val lastCheck: Date,
        @SerializedName("streaks")
        val streaks: List<ApiStreak>
    )


    class BookInteractionParam(
        @SerializedName("event") val event: String,
        @SerializedName("value") val value: String
    )


    class LibrarySyncParam(
        @SerializedName("last_check") val lastCheck: Date,
        @SerializedName("books") val books: List<BookSyncRecord>,
        @SerializedName("readings_log")
        val readingsLog: List<ReadingLog>
    )


    /**
     * The property is named syncedAt but goes over the wire as last_check.
     */
    class ActivitiesSyncParam(
        @SerializedName("last_check") val syncedAt: Date,
        @SerializedName("activities")
        val activities: List<ActivityRecord>
    )


    class SmartDictReportParam(
        @SerializedName("sentence") val sentence: String,
        @SerializedName("dic_word") val word: String,
        @SerializedName("item_id") val itemId: String,
        @SerializedName("comment") val comment: String
    )


    class NotFoundWordsParam(
        @SerializedName("not_found_words")
        val notFoundWords: Array<String?>
    )


    class SmartDictLookupParam(
        @SerializedName("sentence") val sentence: String
    )


    class GlossaryReportParam(
        @SerializedName("title") val title: String,
        @SerializedName("comment") val comment: String
    )
}
