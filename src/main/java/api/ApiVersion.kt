package api

import ir.caldenix.data.WebService

/** The server API versions, each with the base URL it is served under; sent as Api-Version. */
enum class ApiVersion(val version: String) {
    V1("1");

    val baseUrl: String get() = WebService.baseUrl()
}
