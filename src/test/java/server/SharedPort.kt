package server

import ir.caldenix.data.WebService
import java.net.URI

/**
 * The app's WebService reads the server address once and keeps it for the whole test run, so each
 * test's stand-in server listens on the port of the first one, and the address is set for the app.
 */
fun startApiServer(): ApiServer {
    val port = System.getProperty(WebService.BASE_URL_PROPERTY)?.let { URI(it).port } ?: 0
    val server = ApiServer(port).start()
    System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
    return server
}
