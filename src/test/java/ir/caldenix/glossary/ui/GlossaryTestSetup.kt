package ir.caldenix.glossary.ui

import app.account.UserAccount
import app.data.repository.GlossaryRepositoryImpl
import app.feature.FeatureFlags
import com.fasterxml.jackson.databind.ObjectMapper
import com.flagsmith.Flag
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import server.ApiServer

/** The app keeps the first server address it reads (before any @Before runs): a test class fixes the port first. */
fun reserveApiPort() {
    if (System.getProperty(WebService.BASE_URL_PROPERTY) != null) return
    val port = java.net.ServerSocket(0).use { it.localPort }
    System.setProperty(WebService.BASE_URL_PROPERTY, "http://127.0.0.1:$port/")
}

/**
 * For the glossary screens after StartRule: WebService and the glossary repository made afresh (ProjApp made them
 * before the address was set), a user signed in through the stand-in server, the glossary flag on as the flags
 * endpoint would serve it. Returns the user's id.
 */
fun signInForGlossary(server: ApiServer, mobile: String = "09120000007"): Int {
    for ((type, field) in listOf(WebService::class.java to "created", GlossaryRepositoryImpl::class.java to "INSTANCE")) {
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
    val ws = WebService.getInstance()
    val h = arrayOf("AndroidApp_nF3", "178", "35", "robolectric", "device-1", "")
    val sent = ws.execute(ws.api.requestMobileCode(h[0], h[1], h[2], h[3], h[4], h[5],
        CaldeNixApi.RequestActivationCodeParam(mobile, null))).data!!
    val profile = ws.execute(ws.api.activateMobile(h[0], h[1], h[2], h[3], h[4], h[5],
        CaldeNixApi.MobileActivationParam(mobile, server.codeFor(mobile)!!, sent.requestToken, "android-1", null, false, false))).data!!
    UserAccount.getInstance().setUser(profile)
    val flag = ObjectMapper().readValue("""{"feature":{"name":"glossary"},"enabled":true,"feature_state_value":null}""", Flag::class.java)
    FeatureFlags.Holder.instance.flagMap = mapOf("glossary" to flag)
    return profile.id
}
