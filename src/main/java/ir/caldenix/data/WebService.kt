package ir.caldenix.data

import android.content.Context
import app.auth.TokenAuthenticator
import app.auth.TokenRefresher
import app.routing.AppGson
import app.task2.AuthResult
import app.update.check.ApiKeyInterceptor
import app.update.check.AuthInterceptor
import app.update.check.UpdateCheckInterceptor
import ir.caldenix.base.app.AppContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import support.Faq
import translation.Translation
import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The app's client of its server: one OkHttp client (API key and version headers, bearer token,
 * token refresh on 401 through users/refresh_token) and the Retrofit proxies of the interfaces in
 * this package. Every call is made through [execute] (alias [call], [resultOf], [unwrap],
 * [executeCall], [request], [handleRequest]), which reads the `{status, data, message}` envelope
 * into an [AuthResult].
 *
 * The server address is a setting: the system property `caldenix.api.url`, else
 * [DEFAULT_BASE_URL].
 */
class WebService private constructor(@JvmField val context: Context) {

    /** The proxy that the callers use: the course, account, sync and support endpoints. */
    interface Api : CaldeNixApi, UserSyncApi, SupportApi

    @JvmField
    val baseUrl: String = baseUrl()

    private val tokenRefresher = TokenRefresher(context, this)

    @JvmField
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(ApiKeyInterceptor())
        .addInterceptor(AuthInterceptor(tokenRefresher))
        .addInterceptor(UpdateCheckInterceptor())
        .authenticator(TokenAuthenticator(tokenRefresher))
        .build()

    val okHttpClient: OkHttpClient get() = client

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(AppGson.gson))
        .build()

    @JvmField
    val api: Api = retrofit.create(Api::class.java)

    val service: Api get() = api

    @JvmField
    val logApi: ClientsApi = retrofit.create(ClientsApi::class.java)

    @JvmField
    val invoiceApi: InvoiceApi = retrofit.create(InvoiceApi::class.java)

    val supportApi: SupportApi get() = api

    private val translationApi: TranslationApi = retrofit.create(TranslationApi::class.java)

    private val speechToTextApi: SpeechToTextApi = retrofit.create(SpeechToTextApi::class.java)

    /** Formats the `last_check` query values, in the server's date format. */
    @JvmField
    val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /** The FAQ list once [fetchFaqs] has loaded it; empty until then (the FAQ list then fetches it). */
    @Volatile
    var faqCache: List<Faq>? = emptyList()
        private set

    /** Runs [call] and reads the envelope: success when HTTP succeeded and `status` is true. */
    fun <T> execute(call: Call<ApiResponse<T>>): AuthResult<T> = try {
        val response = call.execute()
        val body = response.body()
        if (response.isSuccessful && body != null && body.isSuccess) {
            AuthResult(true, body.data, null, body.message?.text)
        } else {
            val text = body?.message?.text ?: errorText(response.errorBody()?.string())
            AuthResult.failure(ApiException(response.code(), text ?: "HTTP ${response.code()}"))
        }
    } catch (e: IOException) {
        AuthResult.failure(e)
    } catch (e: RuntimeException) {
        AuthResult.failure(e)
    }

    /** For the endpoints that answer without the envelope (logs, identity). */
    @JvmName("executeRaw")
    fun execute(call: Call<Void>): AuthResult<Void> = try {
        val response = call.execute()
        if (response.isSuccessful) AuthResult.success(null)
        else AuthResult.failure(
            ApiException(response.code(), errorText(response.errorBody()?.string()) ?: "HTTP ${response.code()}")
        )
    } catch (e: IOException) {
        AuthResult.failure(e)
    }

    fun <T> call(call: Call<ApiResponse<T>>): AuthResult<T> = execute(call)

    fun <T> resultOf(call: Call<ApiResponse<T>>): AuthResult<T> = execute(call)

    fun <T> unwrap(call: Call<ApiResponse<T>>): AuthResult<T> = execute(call)

    fun <T> executeCall(call: Call<ApiResponse<T>>): AuthResult<T> = execute(call)

    fun <T> request(call: Call<ApiResponse<T>>): AuthResult<T> = execute(call)

    fun <T> handleRequest(call: Call<ApiResponse<T>>): AuthResult<T> = execute(call)

    fun <T> fetchGlossary(call: Call<ApiResponse<T>>): AuthResult<T> = execute(call)

    /** Runs a call that answers no data: null on success, else the error text to show. */
    fun handle(call: Call<ApiResponse<Void>>): String? {
        val result = execute(call)
        return if (result.success) null else result.errorMessage()
    }

    fun updatePushId(params: CaldeNixApi.PushIdParam): Result<Void> =
        Result.of(execute(api.updatePushId(params)))

    fun fetchFaqs(): AuthResult<List<Faq>> {
        val result = execute(api.getFaq(null))
        if (result.success) faqCache = result.data
        return result
    }

    fun translate(text: String): Result<Array<Translation>> =
        Result.of(execute(translationApi.translate(TranslationApi.TranslationRequest(text))))

    /**
     * Sends a recording to speech_to_text with the expected text, the answers to match it with and
     * whether the answer is shown.
     */
    fun uploadSpeech(path: String, text: String, answers: List<String>?, isAnswerVisible: Boolean): Result<speech.SpeechResult> {
        val file = File(path)
        val audio = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("audio/*".toMediaType()))
        val plain = "text/plain".toMediaType()
        val textPart = MultipartBody.Part.createFormData("text", text)
        val answersPart = MultipartBody.Part.createFormData("answers", AppGson.gson.toJson(answers.orEmpty()))
        val visiblePart = MultipartBody.Part.createFormData("is_answer_visible", null, isAnswerVisible.toString().toRequestBody(plain))
        return Result.of(execute(speechToTextApi.speechToText(audio, textPart, answersPart, visiblePart)))
    }

    fun getFileUrl(id: String?): String = fileUrl(baseUrl, id)

    fun getImageUrl(id: String?): String = fileUrl(baseUrl, id)

    /** An absolute URL for a path relative to the server, or the URL itself when absolute. */
    fun url(path: String): String =
        if (path.startsWith("http://") || path.startsWith("https://")) path else baseUrl + path.trimStart('/')

    /** Fetches the support overview (unread tickets and messages) and posts it on the event bus. */
    fun refreshUnreadCount() {
        execute(api.getOverview()).data?.let { org.greenrobot.eventbus.EventBus.getDefault().post(it) }
    }

    /** Drops what this client holds about the signed-in user. */
    fun clear() {
        faqCache = emptyList()
        client.connectionPool.evictAll()
    }

    fun close() {
        client.dispatcher.executorService.shutdown()
        client.connectionPool.evictAll()
    }

    private fun errorText(json: String?): String? = try {
        json?.let { AppGson.gson.fromJson(it, ApiResponse::class.java)?.message?.text }
    } catch (e: RuntimeException) {
        null
    }

    /** A failure answered by the server: its HTTP code and the envelope's message text. */
    class ApiException(val code: Int, message: String) : Exception(message)

    /** Result of the calls made through [ApiClientHolder]. */
    class Result<T>(@JvmField val success: Boolean, @JvmField val value: T?, @JvmField val exception: Throwable?) {
        val result: T? get() = value

        fun isSuccess(): Boolean = success

        fun errorMessage(): String? = exception?.message

        companion object {
            fun <T> of(r: AuthResult<T>) = Result(r.success, r.data, r.error)
        }
    }

    class Holder {
        companion object {
            @JvmField
            val INSTANCE: WebService = WebService.instance

            @JvmField
            val instance: WebService = INSTANCE
        }
    }

    class ApiClientHolder {
        companion object {
            @JvmField
            val instance: WebService = WebService.instance

            val service: WebService get() = instance

            fun translate(text: String) = instance.translate(text)

            fun uploadSpeech(path: String, text: String, answers: List<String>?, isAnswerVisible: Boolean) =
                instance.uploadSpeech(path, text, answers, isAnswerVisible)

            fun getFileUrl(id: String?) = instance.getFileUrl(id)
        }
    }

    object Default {
        val client: OkHttpClient get() = instance.client
    }

    object Provider {
        val service: WebService get() = instance
    }

    companion object {
        /** The production server; runs and tests set `caldenix.api.url` to the local stand-in. */
        const val DEFAULT_BASE_URL = "https://app.example/"

        const val BASE_URL_PROPERTY = "caldenix.api.url"

        @JvmStatic
        fun baseUrl(): String = (System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL)
            .let { if (it.endsWith("/")) it else "$it/" }

        @Volatile
        private var created: WebService? = null

        @get:JvmName("instance")
        val instance: WebService
            get() = created ?: synchronized(this) {
                created ?: WebService(checkNotNull(AppContext.appContext).applicationContext).also { created = it }
            }

        @JvmStatic
        fun getInstance(): WebService = instance

        @JvmStatic
        fun get(): WebService = instance

        fun getFileUrl(id: String?): String = fileUrl(baseUrl(), id)

        fun getImageUrl(id: String?): String = fileUrl(baseUrl(), id)

        @JvmStatic
        fun imageUrl(id: String?): String = fileUrl(baseUrl(), id)

        /** The key under which a download of [fileName] is tracked: its address, which the download reads. */
        @JvmStatic
        fun cacheKey(fileName: String): String = getFileUrl(fileName)

        private fun fileUrl(base: String, id: String?): String = base + "files/" + id.orEmpty()
    }
}
