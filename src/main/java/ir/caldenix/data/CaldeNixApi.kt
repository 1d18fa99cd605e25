/*
 * Declares the Retrofit service for the app's glossary, library, Leitner, placement test, streak,
 * activity, account, invoice and support endpoints, together with the request bodies they send.
 * Each method only builds a Call, which the caller runs with execute or enqueue. Every result is
 * wrapped in ApiResponse, with Void where the answer carries no payload. The nested param classes
 * carry Gson SerializedName keys, so their JSON names stay fixed even when a property is named
 * differently. Most sync calls send a last_check value with the local changes and read back server
 * data, and the sign-in calls also send client details as headers.
 */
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
import app.account2.Gender
import app.account2.InviteChannel
import app.account2.InviteHistory
import app.account2.InviteInfo
import app.account2.TransferSessionToken
import app.account2.UserProfile
import app.account2.ActivationTime
import app.billing.Invoice
import app.billing.MyInvoices
import app.billing.Revenue
import app.message.FileInfo
import app.message.HonorBadge
import app.message.Motivation
import okhttp3.MultipartBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.Part
import support.Faq

interface CaldeNixApi {


    /**
     * lastCheck is a query parameter, and Retrofit leaves it out of the URL when it is null.
     */
    @GET("glossary/sync")
    fun syncGlossary(@Query("last_check") lastCheck: String?): Call<ApiResponse<GlossarySyncData>>

    /**
     * Retrofit rejects a null path value with IllegalArgumentException once the call runs, so a
     * null wordId fails before any request is sent; the same rule holds for every nullable Path
     * argument below.
     */
    @GET("glossary/{id}")
    fun getGlossaryWord(@Path("id") wordId: String?): Call<ApiResponse<WordEntity>>

    /**
     * A null word drops its parameter, match is always sent as true or false, and page with limit
     * selects one slice of the results.
     */
    @GET("glossary")
    fun searchGlossary(
        @Query("word") word: String?,
        @Query("match") match: Boolean,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Call<ApiResponse<List<WordItem>>>


    @GET("library/my_books")
    fun getMyBooks(): Call<ApiResponse<List<MyBook>>>

    /**
     * id is nullable in the signature but is still bound by the null path rule described at
     * getGlossaryWord.
     */
    @GET("library/{id}")
    fun getBook(@Path("id") id: String?): Call<ApiResponse<DetailedBook>>


    /**
     * Reviews come back one page at a time, sized by limit.
     */
    @GET("library/{id}/review")
    fun getBookReviews(
        @Path("id") bookId: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Call<ApiResponse<List<Review>>>


    /**
     * Reads the same VoiceFile payload type as getVoiceFile, but from a different path.
     */
    @GET("glossary/file")
    fun getGlossaryFile(): Call<ApiResponse<VoiceFile>>

    @GET("glossary/voice_file")
    fun getVoiceFile(): Call<ApiResponse<VoiceFile>>


    @GET("streaks/reminders")
    fun getStreakReminders(): Call<ApiResponse<List<ApiReminder>>>


    @GET("placement_test")
    fun getPlacementTests(): Call<ApiResponse<List<Unit>>> // Unit from app.model.quiz


    /**
     * Posts one answer to the same path that getPlacementQuestion reads with GET, and the answer
     * comes back as a BaseQuestion.
     */
    @POST("placement_test/{id}/question")
    fun postPlacementQuestion(
        @Path("id") testId: String,
        @Body questionParam: PlacementAnswerParam
    ): Call<ApiResponse<BaseQuestion>>


    /**
     * category is an enum, and Retrofit turns it into text through its string converter, which is
     * toString() unless a converter factory supplies one.
     */
    @GET("placement_test/{id}/questions")
    fun getPlacementQuestions(
        @Path("id") testId: String, @Query("story") categoryName: Story.StoryCategory
    ): Call<ApiResponse<List<BaseQuestion>>>


    /**
     * A null category omits the story parameter, while a null placementId fails under the path
     * rule.
     */
    @GET("placement_test/{id}/question")
    fun getPlacementQuestion(
        @Path("id") placementId: String?,
        @Query("story") category: Story.StoryCategory?
    ): Call<ApiResponse<BaseQuestion>>


    /**
     * Posts the local card data and reads back the same CardSyncData type; unlike the other sync
     * bodies, no last_check value travels with it.
     */
    @POST("leitner/sync")
    fun syncLeitner(@Body syncParam: CardSyncData): Call<ApiResponse<CardSyncData>>

    /**
     * Retrofit's DELETE annotation does not allow a body, so the generic HTTP annotation with
     * hasBody set is used to send LeitnerDeleteParam.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "leitner")
    fun deleteLeitner(@Body param: LeitnerDeleteParam): Call<ApiResponse<Void>>

    @GET("library/vitrine")
    fun getVitrine(): Call<ApiResponse<List<Shelf<Book>>>>


    /**
     * param is nullable here, but Retrofit refuses a null Body value when the call runs; the same
     * holds for the other nullable bodies below.
     */
    @POST("leitner/migrate")
    fun migrateLeitner(@Body param: LeitnerData.MigrateParam?): Call<ApiResponse<Void>>


    @DELETE("placement_test/{id}")
    fun deletePlacementTest(@Path("id") testId: String): Call<ApiResponse<Void>>


    /**
     * Reads the most recent test as a single quiz Unit, whereas startPlacementTest posts with no
     * body and gets the new one back.
     */
    @GET("placement_test/latest")
    fun getLatestPlacementTest(): Call<ApiResponse<Unit>> // Unit from app.model.quiz

    @POST("glossary/{id}/report")
    fun reportGlossaryWord(
        @Path("id") wordId: String?, @Body param: GlossaryReportParam?
    ): Call<ApiResponse<Void>>

    @POST("placement_test")
    fun startPlacementTest(): Call<ApiResponse<Unit>>


    /**
     * Entries of the array may themselves be null.
     */
    @POST("glossary/log")
    fun logNotFoundWords(@Body param: NotFoundWordsParam?): Call<ApiResponse<Void>>


    /**
     * Sends one sentence and reads a SmartDictResult; reportSmartDict sends that sentence back
     * together with the word, item id and comment.
     */
    @POST("glossary/smartdict")
    fun lookupSmartDict(@Body param: SmartDictLookupParam): Call<ApiResponse<SmartDictResult>>


    @POST("glossary/smartdict/report")
    fun reportSmartDict(@Body param: SmartDictReportParam): Call<ApiResponse<Void>>


    /**
     * All three filters are nullable, and each null one is dropped from the query, so a call with
     * all three null sends only page and limit.
     */
    @GET("library")
    fun searchLibrary(
        @Query("topic") topic: String?,
        @Query("shelf_id") shelf: String?,
        @Query("find_phrase") find: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Call<ApiResponse<List<Book>>>

    /**
     * Sends the last_check date, the changed book records and the reading log, and answers with a
     * LibrarySnapshot instead of the sent lists.
     */
    @PUT("library/sync")
    fun syncLibrary(@Body syncParam: LibrarySyncParam): Call<ApiResponse<LibrarySnapshot>>

    // put /activities/sync
    @PUT("activities/sync")
    fun syncActivities(@Body syncParam: ActivitiesSyncParam): Call<ApiResponse<ActivitySyncRequest>>


    /**
     * The payload is a bare list of Ints with no wrapper type.
     */
    @GET("streaks/freeze_points")
    fun getFreezePoints(): Call<ApiResponse<List<Int>>>

    /**
     * Answers with an ApiStreakStatus rather than echoing the streak list.
     */
    @PUT("streaks/sync")
    fun syncStreaks(@Body syncParam: StreaksSyncParam): Call<ApiResponse<ApiStreakStatus>>

    /**
     * The event name and optional value travel in the body, and the whole DetailedBook comes back.
     */
    @PUT("library/{id}/book_interactions")
    fun updateBookInteractions(
        @Path("id") bookId: String?,
        @Body event: BookInteractionParam?
    ): Call<ApiResponse<DetailedBook>>


    /**
     * Body of postPlacementQuestion: questionId names the question being answered, and userAnswer
     * may be null.
     */
    class PlacementAnswerParam(
        @SerializedName("question_id") val questionId: String,
        @SerializedName("user_answer") val userAnswer: String?
    )


    /**
     * The class has no constructor parameters, so every instance sends all_cards as true and each
     * deleteLeitner request asks for all cards.
     */
    class LeitnerDeleteParam {
        @SerializedName("all_cards")
        val allCards: Boolean = true
    }


    /**
     * Body of syncStreaks, pairing the last_check date with the local ApiStreak list.
     */
    class StreaksSyncParam(
        @SerializedName("last_check") val lastCheck: Date,
        @SerializedName("streaks")
        val streaks: List<ApiStreak>
    )


    class BookInteractionParam(
        @SerializedName("event") val event: String,
        @SerializedName("value") val value: String?
    )


    class LibrarySyncParam(
        @SerializedName("last_check") val lastCheck: Date,
        @SerializedName("books") val books: List<BookSyncRecord>,
        @SerializedName("readings_log")
        val readingsLog: List<ReadingLog>
    )


    /**
     * Body of syncActivities; the property syncedAt is written under the last_check key, the same
     * key the other sync bodies use.
     */
    class ActivitiesSyncParam(
        @SerializedName("last_check") val syncedAt: Date,
        @SerializedName("activities")
        val activities: List<ActivityRecord>
    )


    /**
     * The property word is written as dic_word, and all four fields are non-null Strings.
     */
    class SmartDictReportParam(
        @SerializedName("sentence") val sentence: String,
        @SerializedName("dic_word") val word: String,
        @SerializedName("item_id") val itemId: String,
        @SerializedName("comment") val comment: String
    )


    /**
     * Body of logNotFoundWords.
     */
    class NotFoundWordsParam(
        @SerializedName("not_found_words")
        val notFoundWords: Array<String?>
    )


    class SmartDictLookupParam(
        @SerializedName("sentence") val sentence: String
    )


    /**
     * Body of reportGlossaryWord, sent with the word id in the path.
     */
    class GlossaryReportParam(
        @SerializedName("title") val title: String,
        @SerializedName("comment") val comment: String
    )


    /**
     * As a data class with a var requestToken, it lets a caller set the token after construction,
     * and equals and hashCode change with it.
     */
    data class RequestActivationCodeParam(
        @SerializedName("mobile_number") val mobileNumber: String,
        @SerializedName("request_token") var requestToken: String?
    )

    /**
     * Body of activateMobile: activationCode is written as activation_token, and the isRooted and
     * deleteSession booleans are always present.
     */
    data class MobileActivationParam(
        @SerializedName("mobile_number") val mobileNumber: String,
        @SerializedName("activation_token") val activationCode: String,
        @SerializedName("request_token") val requestToken: String?,
        @SerializedName("android_id") val androidId: String,
        @SerializedName("adver_id") val advertisementId: String?,
        @SerializedName("is_rooted") val isRooted: Boolean,
        @SerializedName("delete_session") val deleteSession: Boolean
    )

    /**
     * The Gmail counterpart of MobileActivationParam, with a gmail field in place of the mobile
     * number and no request_token.
     */
    data class GMailActivationParam(
        @SerializedName("gmail") val gmail: String,
        @SerializedName("activation_token") val activationToken: String,
        @SerializedName("android_id") val androidId: String,
        @SerializedName("adver_id") val advertisementId: String?,
        @SerializedName("is_rooted") val isRooted: Boolean,
        @SerializedName("delete_session") val deleteSession: Boolean
    )

    /**
     * Body of login, carrying device details without any activation token.
     */
    data class LoginParam(
        @SerializedName("android_id") val androidId: String,
        @SerializedName("adver_id") val advertisementId: String?,
        @SerializedName("is_rooted") val isRooted: Boolean
    )

    /**
     * Body of refreshToken.
     */
    data class RefreshTokenParam(
        @SerializedName("refresh_token") val refreshToken: String
    )

    /**
     * Body of updatePushId.
     */
    data class PushIdParam(
        @SerializedName("app_id") val appId: String,
        @SerializedName("push_id") val pushId: String
    )

    data class PayInvoiceParam(
        @SerializedName("purchase_token") val purchaseToken: String = ""
    )

    /**
     * Not the same class as InvoiceApi's CreateInvoiceParam: it has no product id, because
     * subscribe carries the id in its path, and market defaults to null.
     */
    data class CreateInvoiceParam(
        @SerializedName("market") val market: Int? = null,
        @SerializedName("discount_code") val discountCode: String?
    )

    /**
     * All five fields are nullable; gender uses the Gender type and motivationId an Int.
     */
    data class UpdateUserProfileParam(
        @SerializedName("nick_name") val nickname: String?,
        @SerializedName("gender") val gender: Gender?,
        @SerializedName("birth_year") val birthYear: Int?,
        @SerializedName("motivation_id") val motivationId: Int?,
        @SerializedName("avatar_id") val avatarId: String?
    )

    /**
     * The property recommendCode is written as recommender_code.
     */
    data class InviteCodeParam(
        @SerializedName("recommender_code") val recommendCode: String
    )

    /**
     * Body of removeIdentity, naming the identity as an InviteChannel.
     */
    data class IdentityParam(
        @SerializedName("identity") val identity: InviteChannel
    )

    /**
     * Because the Part annotation has no name, the MultipartBody.Part passed in must carry its own
     * form-data name.
     */
    @Multipart
    @POST("files")
    fun uploadFile(@Part file: MultipartBody.Part): Call<ApiResponse<FileInfo>>

    /**
     * A null market is left out of the query; getInvoice handles market the same way.
     */
    @GET("faq")
    fun getFaq(@Query("market") market: Int?): Call<ApiResponse<List<Faq>>>

    @GET("mentor_faq")
    fun getMentorFaq(): Call<ApiResponse<List<Faq>>>

    @GET("motivations")
    fun getMotivations() : Call<ApiResponse<List<Motivation>>>

    /**
     * The token comes back as a plain String payload.
     */
    @POST("users/web_token")
    fun requestWebToken(): Call<ApiResponse<String>>

    @POST("users/session_transfer/initiate")
    fun initiateSessionTransfer(): Call<ApiResponse<TransferSessionToken>>

    @POST("users/invite")
    fun inviteUsers(@Body items: InviteCodeParam): Call<ApiResponse<Void>>

    @PUT("users/remove_identity")
    fun removeIdentity(@Body param: IdentityParam) : Call<ApiResponse<UserProfile>>

    /**
     * Client details go in headers and device details in LoginParam, and unlike the four calls
     * below, login sends no deviceuid header.
     */
    @POST("users/login")
    fun login(
        @Header("clientid") clientId: String,
        @Header("clientversion") clientVersion: String,
        @Header("devicesdkversion") sdkVersion: String,
        @Header("devicename") deviceName: String,
        @Header("installerpackage") installerPackage: String,
        @Body param: LoginParam
    ): Call<ApiResponse<UserProfile>>

    /**
     * Sends the same header set as activateGmail, requestMobileCode and refreshToken, each of them
     * including deviceuid.
     */
    @POST("users/mobile/activate")
    fun activateMobile(
        @Header("clientid") clientId: String,
        @Header("clientversion") clientVersion: String,
        @Header("devicesdkversion") sdkVersion: String,
        @Header("devicename") deviceName: String,
        @Header("deviceuid") deviceId: String,
        @Header("installerpackage") installerPackage: String,
        @Body param: MobileActivationParam
    ): Call<ApiResponse<UserProfile>>

    @POST("users/gmail/activate")
    fun activateGmail(
        @Header("clientid") clientId: String,
        @Header("clientversion") clientVersion: String,
        @Header("devicesdkversion") sdkVersion: String,
        @Header("devicename") deviceName: String,
        @Header("deviceuid") deviceId: String,
        @Header("installerpackage") installerPackage: String,
        @Body param: GMailActivationParam
    ): Call<ApiResponse<UserProfile>>

    /**
     * Answers with an ActivationTime instead of a profile.
     */
    @POST("users/mobile/request_code")
    fun requestMobileCode(
        @Header("clientid") clientId: String,
        @Header("clientversion") clientVersion: String,
        @Header("devicesdkversion") sdkVersion: String,
        @Header("devicename") deviceName: String,
        @Header("deviceuid") deviceId: String,
        @Header("installerpackage") installerPackage: String,
        @Body param: RequestActivationCodeParam
    ): Call<ApiResponse<ActivationTime>>

    /**
     * The refreshed value comes back as a plain String payload.
     */
    @POST("users/refresh_token")
    fun refreshToken(
        @Header("clientid") clientId: String,
        @Header("clientversion") clientVersion: String,
        @Header("devicesdkversion") sdkVersion: String,
        @Header("devicename") deviceName: String,
        @Header("deviceuid") deviceId: String,
        @Header("installerpackage") installerPackage: String,
        @Body param: RefreshTokenParam
    ): Call<ApiResponse<String>>

    @POST("users/logout")
    fun logout(): Call<ApiResponse<Void>>

    @POST("users/push_id")
    fun updatePushId(@Body item: PushIdParam): Call<ApiResponse<Void>>

    @GET("honors")
    fun getHonors(): Call<ApiResponse<List<HonorBadge>>>

    @GET("users/profile")
    fun getProfile(): Call<ApiResponse<UserProfile>>

    @PUT("users/profile")
    fun updateProfile(@Body profile: UpdateUserProfileParam): Call<ApiResponse<UserProfile>>

    /**
     * A GET on the same path that inviteUsers posts to.
     */
    @GET("users/invite")
    fun getInvitees(): Call<ApiResponse<InviteInfo>>

    /**
     * Paged the same way as the other list calls, with page and limit.
     */
    @GET("users/invite_history")
    fun getInviteHistory(
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Call<ApiResponse<List<InviteHistory>>>

    @GET("invoices")
    fun getInvoice(@Query("market") market: Int?): Call<ApiResponse<MyInvoices>>

    /**
     * The payload is an Array, not a List.
     */
    @GET("invoices/revenue_track")
    fun getRevenueTracks(): Call<ApiResponse<Array<Revenue>>>

    /**
     * Uses the same invoices/revenue_track path as getRevenueTracks, with an id segment and a
     * tracked suffix added.
     */
    @PUT("invoices/revenue_track/{id}/tracked")
    fun trackInvoiceRevenue(@Path("id") invoiceId: String): Call<ApiResponse<Void>>

    /**
     * Takes the invoice id as a String path value and answers with a UserProfile rather than the
     * invoice.
     */
    @POST("invoices/{id}/pay")
    fun payInvoice(
        @Path("id") invoiceId: String,
        @Body param: PayInvoiceParam
    ): Call<ApiResponse<UserProfile>>

    /**
     * subscriptionId is an Int path value, and the answer is the Invoice type.
     */
    @POST("subscriptions/{id}")
    fun subscribe(
        @Path("id") subscriptionId: Int,
        @Body param: CreateInvoiceParam
    ): Call<ApiResponse<Invoice>>
}
