package ir.caldenix.data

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
import retrofit2.Call
import com.google.gson.annotations.SerializedName
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import support.Faq

/**
 * Paths here carry no leading slash, so Retrofit resolves them under the base URL's path instead
 * of the host root.
 */
interface CaldenixApi {

    /**
     * requestToken is a var and nullable, so it can be filled in after the object is built.
     */
    data class RequestActivationCodeParam(
        @SerializedName("mobile_number") val mobileNumber: String,
        @SerializedName("request_token") var requestToken: String?
    )

    data class MobileActivationParam(
        @SerializedName("mobile_number") val mobileNumber: String,
        @SerializedName("activation_token") val activationCode: String,
        @SerializedName("request_token") val requestToken: String?,
        @SerializedName("android_id") val androidId: String,
        @SerializedName("adver_id") val advertisementId: String?,
        @SerializedName("is_rooted") val isRooted: Boolean,
        @SerializedName("delete_session") val deleteSession: Boolean
    )

    data class GMailActivationParam(
        @SerializedName("gmail") val gmail: String,
        @SerializedName("activation_token") val activationToken: String,
        @SerializedName("android_id") val androidId: String,
        @SerializedName("adver_id") val advertisementId: String?,
        @SerializedName("is_rooted") val isRooted: Boolean,
        @SerializedName("delete_session") val deleteSession: Boolean
    )

    data class LoginParam(
        @SerializedName("android_id") val androidId: String,
        @SerializedName("adver_id") val advertisementId: String?,
        @SerializedName("is_rooted") val isRooted: Boolean
    )

    data class RefreshTokenParam(
        @SerializedName("refresh_token") val refreshToken: String
    )

    data class PushIdParam(
        @SerializedName("app_id") val appId: String,
        @SerializedName("push_id") val pushId: String
    )

    /**
     * purchaseToken defaults to a non-null value, so PayInvoiceParam() can be built with no
     * arguments.
     */
    data class PayInvoiceParam(
        @SerializedName("purchase_token") val purchaseToken: String = ""
    )

    /**
     * discountCode has no default, so every caller passes it explicitly, even as null; market may
     * be left out.
     */
    data class CreateInvoiceParam(
        @SerializedName("market") val market: Int? = null,
        @SerializedName("discount_code") val discountCode: String?
    )

    data class UpdateUserProfileParam(
        @SerializedName("nick_name") val nickname: String?,
        @SerializedName("gender") val gender: Gender?,
        @SerializedName("birth_year") val birthYear: Int?,
        @SerializedName("motivation_id") val motivationId: Int?,
        @SerializedName("avatar_id") val avatarId: String?
    )

    data class InviteCodeParam(
        @SerializedName("recommender_code") val recommendCode: String
    )

    data class IdentityParam(
        @SerializedName("identity") val identity: InviteChannel
    )

    @Multipart
    @POST("files")
    fun uploadFile(@Part file: MultipartBody.Part): Call<ApiResponse<FileInfo>>

    /**
     * A null market leaves the market query parameter out of the request entirely.
     */
    @GET("faq")
    fun getFaq(@Query("market") market: Int?): Call<ApiResponse<List<Faq>>>

    @GET("mentor_faq")
    fun getMentorFaq(): Call<ApiResponse<List<Faq>>>

    @GET("motivations")
    fun getMotivations() : Call<ApiResponse<List<Motivation>>>

    @POST("users/web_token")
    fun requestWebToken(): Call<ApiResponse<String>>

    @POST("users/session_transfer/initiate")
    fun initiateSessionTransfer(): Call<ApiResponse<TransferSessionToken>>

    /**
     * ApiResponse<Void> declares no data payload.
     */
    @POST("users/invite")
    fun inviteUsers(@Body items: InviteCodeParam): Call<ApiResponse<Void>>

    @PUT("users/remove_identity")
    fun removeIdentity(@Body param: IdentityParam) : Call<ApiResponse<UserProfile>>

    /**
     * Unlike the activation, code request and refresh calls, login sends no deviceuid header.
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
     * The refresh token travels in the body with the same device headers as activation; the result
     * string arrives in data.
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

    @GET("users/invite")
    fun getInvitees(): Call<ApiResponse<InviteInfo>>

    /**
     * Both paging values are non-null Ints, so page and limit are always sent.
     */
    @GET("users/invite_history")
    fun getInviteHistory(
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Call<ApiResponse<List<InviteHistory>>>

    /**
     * Same null-market rule as getFaq: null omits the parameter.
     */
    @GET("invoices")
    fun getInvoice(@Query("market") market: Int?): Call<ApiResponse<MyInvoices>>

    @GET("invoices/revenue_track")
    fun getRevenueTracks(): Call<ApiResponse<Array<Revenue>>>

    /**
     * The invoice id is URL-encoded into the path, so a slash in it cannot reach a deeper path.
     */
    @PUT("invoices/revenue_track/{id}/tracked")
    fun trackInvoiceRevenue(@Path("id") invoiceId: String): Call<ApiResponse<Void>>

    /**
     * Paying answers with the user profile, not the invoice.
     */
    @POST("invoices/{id}/pay")
    fun payInvoice(
        @Path("id") invoiceId: String,
        @Body param: PayInvoiceParam
    ): Call<ApiResponse<UserProfile>>

    @POST("subscriptions/{id}")
    fun subscribe(
        @Path("id") subscriptionId: Int,
        @Body param: CreateInvoiceParam
    ): Call<ApiResponse<Invoice>>
}
