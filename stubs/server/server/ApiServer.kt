/*
 * Serves the app's REST endpoints from in-memory per-user stores behind a single HTTP context: the
 * init block registers each route as a method plus a path regex, then start() begins serving and
 * close() stops it. For each request, serve() picks the first route whose regex matches the path
 * and whose method matches, answering 404 when no path matches and 405 when only the method
 * differs. It then resolves the bearer token to a user and runs the handler while holding the lock
 * on the stores map, the same lock the test hooks take. A handler's Fail becomes that status code
 * and any other exception becomes 400. Handlers that write their own response (a page, raw file
 * bytes) throw Sent so that serve() writes nothing more.
 */
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the app's server (the endpoints of the Retrofit interfaces in ir.caldenix.data),
 * over HTTP on 127.0.0.1. It keeps what the app sends, per signed-in user, and answers from it.
 * The data a server would hold (course, glossary words, books, FAQs, placement questions, feature
 * flags) comes from the JSON files in stubs/server/data. Every reply is the app's envelope
 * `{status, data, message: {text}}`; an unknown or revoked bearer token gets 401.
 * Invoices are created unpaid; only [markInvoicePaid] (a test's own call) pays one.
 */
class ApiServer(port: Int = 0, dataDir: File = defaultDataDir()) : Closeable {

    private val gson = GsonBuilder().serializeNulls().create()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    private val random = SecureRandom()
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val routes = mutableListOf<Route>()

    /** The shipped data: one JSON document per file name (without .json). */
    private val data: Map<String, JsonElement> = dataDir.listFiles { f -> f.name.endsWith(".json") }.orEmpty()
        .associate { it.name.removeSuffix(".json") to JsonParser.parseString(it.readText()) }

    /** What the app sent: resource name -> records, one store per resource (user-scoped names). */
    private val stores = ConcurrentHashMap<String, MutableList<JsonObject>>()

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** Every request as "METHOD path", for tests. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    init {
        accountRoutes()
        courseRoutes()
        glossaryRoutes()
        libraryRoutes()
        streakRoutes()
        placementRoutes()
        billingRoutes()
        supportRoutes()
        miscRoutes()
        http.createContext("/") { exchange -> serve(exchange) }
    }

    fun start(): ApiServer = apply { http.start() }

    override fun close() = http.stop(0)

    // ---- test hooks (what a person or another system would do) ----

    /** The last activation code sent to [mobile] (what the SMS would carry). */
    fun codeFor(mobile: String): String? = store("codes").lastOrNull { it.str("mobile_number") == mobile }?.str("code")

    /** Update-* headers every reply carries, as when a newer release of the app is published. */
    @Volatile var releaseHeaders: Map<String, String> = emptyMap()

    /** Makes every access token invalid, as when they expire. */
    fun expireAccessTokens() = synchronized(stores) { store("tokens").removeAll { it.str("kind") == "access" } }

    fun markInvoicePaid(invoiceId: String) = synchronized(stores) {
        store("invoices").filter { it.str("invoice_id") == invoiceId }.forEach { it.addProperty("paid_at", now()) }
    }

    fun records(resource: String): List<JsonObject> = synchronized(stores) { store(resource).toList() }

    /** Sets a feature flag over the shipped ones, as the flag service's operator does; its state value is a JSON text. */
    fun setFlag(name: String, enabled: Boolean, stateValue: String?) = synchronized(stores) {
        store("flags").removeAll { it.getAsJsonObject("feature").str("name") == name }
        store("flags") += JsonObject().apply {
            add("feature", JsonObject().apply { addProperty("name", name) }); addProperty("enabled", enabled); addProperty("feature_state_value", stateValue)
        }
    }

    /** Keeps [bytes] as the file that [file] describes (GET files/{id} serves them); [file], without them. */
    private fun keep(file: JsonObject, bytes: ByteArray): JsonObject =
        file.also { store("files") += it.deepCopy().apply { addProperty("content", java.util.Base64.getEncoder().encodeToString(bytes)) } }

    /** The record of the kept file [id], without its bytes. */
    private fun fileRecord(id: String?): JsonObject? = store("files").firstOrNull { it.str("id") == id }?.deepCopy()?.apply { remove("content") }

    /** Stores a file as an operator's upload (a promotion's picture); its id. */
    fun putFile(name: String, bytes: ByteArray): String = synchronized(stores) {
        id().also { id -> keep(JsonObject().apply { addProperty("id", id); addProperty("name", name) }, bytes) }
    }

    /** Sends a support message (its JSON: template, params) to the user [userId], as the support staff does. */
    fun sendMessage(userId: Int, message: String) = synchronized(stores) {
        val inbox = store("$userId/messages")
        inbox += (JsonParser.parseString(message) as JsonObject).apply {
            addProperty("id", inbox.size + 1); addProperty("time", now()); addProperty("unread", true)
        }
    }

    /** The shipped flags with the ones a test set in their place. */
    private fun flags(): JsonArray = JsonArray().apply {
        val set = store("flags").map { it.getAsJsonObject("feature").str("name") }
        shipped("flags").asJsonArray.filter { it.asJsonObject.getAsJsonObject("feature").str("name") !in set }.forEach(::add)
        // The app's web pages (app_properties) are this server's own: its subscriptions page.
        if ("app_properties" !in set) add(JsonObject().apply {
            add("feature", JsonObject().apply { addProperty("name", "app_properties") }); addProperty("enabled", true)
            addProperty("feature_state_value", JsonObject().apply { addProperty("subscriptions", "${baseUrl}subscriptions") }.toString())
        })
        store("flags").forEach { add(it.deepCopy()) }
    }

    // ---- plumbing ----

    private class Route(val method: String, val pattern: Regex, val auth: Boolean, val handler: Call.() -> Any?)

    private class Reply(val code: Int, val body: JsonElement)

    private class Fail(val code: Int, message: String) : Exception(message)

    inner class Call(val exchange: HttpExchange, val groups: List<String>, val user: String?) {
        val query: Map<String, List<String>> = parseQuery(exchange.requestURI.rawQuery)
        val bodyBytes: ByteArray by lazy { exchange.requestBody.readBytes() }
        val bodyText: String by lazy { bodyBytes.toString(Charsets.UTF_8) }
        val body: JsonElement by lazy { if (bodyText.isBlank()) JsonNull.INSTANCE else JsonParser.parseString(bodyText) }
        val obj: JsonObject get() = body.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        fun q(name: String): String? = query[name]?.firstOrNull()
        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
        fun path(i: Int) = groups[i]
        /** A store of the signed-in user. */
        fun mine(resource: String) = store("$user/$resource")
    }

    private fun route(method: String, path: String, auth: Boolean = true, handler: Call.() -> Any?) {
        val regex = Regex("^/" + path.replace(Regex("\\{[a-z_]+\\}"), "([^/]+)") + "/?$")
        routes += Route(method, regex, auth, handler)
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests += "${exchange.requestMethod} $path"
        val reply = try {
            val candidates = routes.filter { it.pattern.matches(path) }
            val route = candidates.firstOrNull { it.method == exchange.requestMethod }
                ?: throw Fail(if (candidates.isEmpty()) 404 else 405, "not found")
            val user = userOf(exchange.requestHeaders.getFirst("Authorization"))
            if (route.auth && user == null) throw Fail(401, "unauthorized")
            val groups = route.pattern.find(path)!!.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }
            when (val result = synchronized(stores) { route.handler(Call(exchange, groups, user)) }) {
                is Reply -> result
                else -> Reply(200, envelope(true, gson.toJsonTree(result), null))
            }
        } catch (e: Fail) {
            Reply(e.code, envelope(false, JsonNull.INSTANCE, e.message))
        } catch (e: Exception) {
            if (e === Sent) return
            Reply(400, envelope(false, JsonNull.INSTANCE, e.toString()))
        }
        val bytes = gson.toJson(reply.body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.responseHeaders.add("Server-Time", now())
        releaseHeaders.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun envelope(status: Boolean, data: JsonElement, message: String?) = JsonObject().apply {
        addProperty("status", status)
        add("data", data)
        add("message", message?.let { JsonObject().apply { addProperty("text", it) } } ?: JsonNull.INSTANCE)
    }

    private fun store(name: String) = stores.getOrPut(name) { mutableListOf() }

    private fun userOf(authorization: String?): String? {
        val token = authorization?.removePrefix("Bearer ")?.trim() ?: return null
        return store("tokens").firstOrNull { it.str("kind") == "access" && it.str("token") == token }?.str("user")
    }

    private fun now(): String = dateFormat.format(Date())

    private fun id(): String = UUID.randomUUID().toString()

    private fun shipped(name: String): JsonElement = data[name] ?: throw Fail(404, "no $name data")

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun copy(o: JsonObject) = o.deepCopy()

    /** Adds or replaces the record of [list] whose [key] matches. */
    private fun upsert(list: MutableList<JsonObject>, key: String, record: JsonObject) {
        list.removeAll { it.str(key) == record.str(key) }
        list += record
    }

    /** Records of [list] changed after [since] (all when null), by their [field] time. */
    private fun changedSince(list: List<JsonObject>, field: String, since: String?): List<JsonObject> =
        list.filter { since == null || (it.str(field) ?: "") > since }

    /**
     * The sync endpoints: store what was sent under [key] (stamped with the server time in
     * [timeField]) and answer with every stored record changed since the client's last_check; with
     * [echo] false, not the records it sent (Leitner cards: the client keeps what it sent, and may
     * have changed it again while this call ran).
     */
    private fun Call.sync(resource: String, inField: String, key: String, timeField: String = "updated_at", echo: Boolean = true): JsonObject {
        val since = obj.str("last_check")
        val stamp = now()
        val sent = obj.get(inField)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
        val list = mine(resource)
        sent.forEach { upsert(list, key, copy(it.asJsonObject).apply { addProperty("server_time", stamp) }) }
        // stamps are to the second: the client merges what comes back by key, so a record stamped in the second of
        // its last check, which may have come after it, is sent again
        val sentKeys = if (echo) emptySet() else sent.map { it.asJsonObject.str(key) }.toSet()
        val changed = list.filter { it.str(key) !in sentKeys && (since == null || (it.str("server_time") ?: "") >= since || (it.str(timeField) ?: "") > since) }
        return JsonObject().apply {
            addProperty("last_check", stamp)
            add(inField, gson.toJsonTree(changed.map { copy(it).apply { remove("server_time") } }))
        }
    }

    // ---- accounts ----

    private fun newTokens(user: String): Pair<String, String> {
        val access = id()
        val refresh = id()
        store("tokens") += JsonObject().apply { addProperty("kind", "access"); addProperty("token", access); addProperty("user", user) }
        store("tokens") += JsonObject().apply { addProperty("kind", "refresh"); addProperty("token", refresh); addProperty("user", user) }
        return access to refresh
    }

    private fun profile(user: String): JsonObject =
        store("users").firstOrNull { it.str("id") == user } ?: throw Fail(404, "no such user")

    private fun signIn(match: (JsonObject) -> Boolean, fill: JsonObject.() -> Unit, device: String?): JsonObject {
        val users = store("users")
        val user = users.firstOrNull(match) ?: JsonObject().apply {
            addProperty("id", users.size + 1)
            addProperty("caldenix_id", "cx${users.size + 1}")
            addProperty("registered_at", now())
            fill()
            users += this
        }
        device?.let { user.addProperty("device", it) }
        val (access, refresh) = newTokens(user.str("id")!!)
        return copy(user).apply { addProperty("access_token", access); addProperty("refresh_token", refresh) }
    }

    private fun accountRoutes() {
        route("POST", "users/mobile/request_code", auth = false) {
            val mobile = obj.str("mobile_number") ?: throw Fail(400, "mobile_number is required")
            val code = (100000 + random.nextInt(900000)).toString()
            val requestToken = id()
            store("codes") += JsonObject().apply {
                addProperty("mobile_number", mobile); addProperty("code", code); addProperty("request_token", requestToken)
            }
            JsonObject().apply {
                addProperty("valid_time", 120); addProperty("send_type", "sms"); addProperty("next_send_type", "sms")
                addProperty("request_token", requestToken); addProperty("code_length", code.length); addProperty("system_time", System.currentTimeMillis())
            }
        }
        route("POST", "users/mobile/activate", auth = false) {
            val mobile = obj.str("mobile_number")
            val sent = store("codes").lastOrNull { it.str("mobile_number") == mobile }
            if (sent == null || sent.str("code") != obj.str("activation_token")) throw Fail(400, "wrong activation code")
            store("codes").remove(sent)
            signIn({ it.str("mobile_number") == mobile }, { addProperty("mobile_number", mobile) }, header("deviceuid"))
        }
        route("POST", "users/gmail/activate", auth = false) {
            val gmail = obj.str("gmail") ?: throw Fail(400, "gmail is required")
            if (obj.str("activation_token").isNullOrEmpty()) throw Fail(400, "activation_token is required")
            signIn({ it.str("gmail") == gmail }, { addProperty("gmail", gmail) }, header("deviceuid"))
        }
        route("POST", "users/login", auth = false) {
            val device = obj.str("android_id") ?: throw Fail(400, "android_id is required")
            signIn({ it.str("android_id") == device }, { addProperty("android_id", device) }, device)
        }
        route("POST", "users/refresh_token", auth = false) {
            val refresh = obj.str("refresh_token")
            val entry = store("tokens").firstOrNull { it.str("kind") == "refresh" && it.str("token") == refresh }
                ?: return@route Reply(401, envelope(false, JsonNull.INSTANCE, "invalid refresh token"))
            val access = id()
            store("tokens") += JsonObject().apply { addProperty("kind", "access"); addProperty("token", access); addProperty("user", entry.str("user")) }
            access
        }
        route("POST", "users/logout") {
            store("tokens").removeAll { it.str("user") == user }
            null
        }
        route("GET", "users/profile") { profile(user!!) }
        route("PUT", "users/profile") {
            val p = profile(user!!)
            obj.entrySet().forEach { (k, v) -> p.add(k, v) }
            // the app sends the motivation's id and reads the motivation itself (UserProfile.motivation)
            p.add("motivation", shipped("motivations").asJsonArray.firstOrNull { it.asJsonObject.str("id") == p.str("motivation_id") } ?: JsonNull.INSTANCE)
            // and likewise the avatar's id (avatar_id) and the uploaded file itself (UserProfile.avatar)
            p.add("avatar", fileRecord(p.str("avatar_id")) ?: JsonNull.INSTANCE)
            p
        }
        route("PUT", "users/remove_identity") {
            val p = profile(user!!)
            when (obj.str("identity")) { "gmail" -> p.remove("gmail"); "mobile" -> p.remove("mobile_number") }
            p
        }
        route("POST", "users/push_id") { upsert(mine("push_ids"), "app_id", copy(obj)); null }
        route("POST", "users/invite") { mine("invites") += copy(obj); null }
        route("GET", "users/invite") {
            val code = profile(user!!).str("caldenix_id")?.uppercase()
            JsonObject().apply {
                addProperty("total_tokens", mine("invites").size); addProperty("remain_tokens", 0)
                addProperty("invite_text", "Invite your friends with your code."); addProperty("share_text", "Join me with my invite code $code")
            }
        }
        route("GET", "users/invite_history") { page(mine("invites")) }
        route("POST", "users/web_token") { newTokens(user!!).first }
        route("POST", "users/session_transfer/initiate") { JsonObject().apply { addProperty("token", newTokens(user!!).first) } }
    }

    private fun Call.page(list: List<JsonObject>): List<JsonObject> {
        val limit = q("limit")?.toInt() ?: list.size
        val page = q("page")?.toInt() ?: 1
        return list.drop((page - 1).coerceAtLeast(0) * limit).take(limit)
    }

    // ---- course ----

    private fun course(id: String): JsonObject {
        val c = shipped("course").asJsonObject
        if (c.str("course_uid") != id) throw Fail(404, "no course $id")
        return c
    }

    private fun courseRoutes() {
        route("GET", "courses/{id}/check_sync") {
            val c = course(path(0))
            JsonObject().apply { addProperty("sync_required", (q("last_check") ?: "") < c.str("generated_at")!!) }
        }
        route("GET", "courses/{id}/sync") {
            val c = course(path(0))
            // a client holding this dataset since its generation gets what changed since then: nothing
            val unchanged = q("dataset_name") == c.str("dataset_name") && (q("last_check") ?: "") >= c.str("generated_at")!!
            JsonObject().apply {
                addProperty("dataset_name", c.str("dataset_name")); addProperty("data_structure", c.str("data_structure"))
                addProperty("differential", unchanged)
                listOf("levels", "lessons", "stories", "items", "grammars_keywords").forEach { add(it, if (unchanged) JsonArray() else c.get(it)) }
                addProperty("generated_at", c.str("generated_at"))
            }
        }
        route("GET", "courses/{id}/lesson_data") {
            val c = course(path(0))
            val lesson = q("lesson_uid")
            fun of(name: String) = JsonArray().apply { c.getAsJsonArray(name).map { it.asJsonObject }.filter { it.str("lesson_uid") == lesson }.forEach(::add) }
            JsonObject().apply {
                add("stories", of("stories")); add("items", of("items"))
                val zip = lessonResourcesZip(of("items").map { it.asJsonObject })
                add("resources_zip_file", zip?.let { keep(lessonFileInfo("resources-$lesson-" + id() + ".zip", it.size), it) } ?: JsonNull.INSTANCE)
                addProperty("generated_at", c.str("generated_at"))
            }
        }
        route("POST", "user_status/sync") { sync("user_statuses", "user_statuses", "content_uid") }
        route("POST", "user_status/migrate") { obj.getAsJsonArray("item_statuses")?.forEach { mine("old_item_statuses") += it.asJsonObject }; null }
        route("DELETE", "user_status") { mine("user_statuses").clear(); null }
        route("POST", "user_attempt") { obj.getAsJsonArray("user_attempts")?.forEach { upsert(mine("attempts"), "uid", it.asJsonObject) }; null }
    }

    // ---- glossary and leitner ----

    private fun words() = shipped("glossary").asJsonArray.map { it.asJsonObject }

    private fun glossaryRoutes() {
        route("GET", "glossary/sync") {
            JsonObject().apply {
                addProperty("synced_at", now())
                add("entries", gson.toJsonTree(changedSince(words(), "updated_at", q("last_check"))))
            }
        }
        route("GET", "glossary/file") {
            val zip = glossaryZip(now(), words())
            JsonObject().apply { add("file", keep(glossaryFileInfo("glossary-" + id() + ".zip", zip.size), zip)) }
        }
        route("GET", "glossary/voice_file") {
            val zip = glossaryVoiceZip(words())
            JsonObject().apply { add("file", keep(glossaryFileInfo("voices-" + id() + ".zip", zip.size), zip)) }
        }
        route("GET", "glossary") {
            val word = q("word").orEmpty()
            val exact = q("match") == "true"
            page(words().filter { if (exact) it.str("word") == word else it.str("word")!!.startsWith(word) }
                .map { w -> JsonObject().apply { addProperty("id", w.str("id")); addProperty("word", w.str("word")); addProperty("type", w.str("type")) } })
        }
        route("POST", "glossary/log") { mine("glossary_logs") += copy(obj); null }
        route("POST", "glossary/smartdict") {
            val sentence = obj.str("sentence").orEmpty().lowercase()
            val found = words().firstOrNull { sentence.split(Regex("\\W+")).contains(it.str("word")) }
            smartDictReply(found, obj.str("sentence").orEmpty(), found?.let { shipped("translations").asJsonObject.get(it.str("word"))?.asString })
        }
        route("POST", "glossary/smartdict/report") { mine("reports") += copy(obj); null }
        route("POST", "glossary/{id}/report") { mine("reports") += copy(obj).apply { addProperty("word_id", path(0)) }; null }
        route("GET", "glossary/{id}") { words().firstOrNull { it.str("id") == path(0) } ?: throw Fail(404, "word not found") }
        route("POST", "leitner/sync") { sync("leitner_cards", "leitner_cards", "word", echo = false) }
        route("DELETE", "leitner") { mine("leitner_cards").clear(); null }
        route("POST", "leitner/migrate") { obj.getAsJsonArray("leitner_cards")?.forEach { upsert(mine("leitner_cards"), "word", it.asJsonObject) }; null }
    }

    // ---- library ----

    private fun books() = shipped("books").asJsonObject

    private fun book(id: String) = books().getAsJsonArray("books").map { it.asJsonObject }.firstOrNull { it.str("id") == id }
        ?: throw Fail(404, "book not found")

    private fun Call.detailed(id: String): JsonObject = copy(book(id)).apply {
        val interactions = store("book_interactions").filter { it.str("book_id") == id }
        addProperty("likes", interactions.count { it.str("event") == "like" })
        addProperty("dislikes", interactions.count { it.str("event") == "dislike" })
        add("user_review", reviews(id).lastOrNull { it.getAsJsonObject("user_info").str("id") == user } ?: JsonNull.INSTANCE)
        add("reviews", gson.toJsonTree(reviews(id)))
    }

    private fun reviews(id: String) = store("book_interactions").filter { it.str("book_id") == id && it.str("event") == "review" }
        .map { r -> JsonObject().apply { addProperty("id", r.str("id")); addProperty("comment", r.str("value")); add("user_info", JsonObject().apply { addProperty("id", r.str("user")) }) } }

    // A library record as the app reads it: the book itself with the record's times.
    private fun myBook(record: JsonObject): JsonObject = copy(book(record.str("book_id")!!)).apply {
        add("updated_at", record.get("updated_at") ?: JsonNull.INSTANCE)
        add("deleted_at", record.get("deleted_at") ?: JsonNull.INSTANCE)
    }

    /** A shipped book's file (books.json "files": path in the book -> text), zipped as an epub. */
    private fun bookFile(id: String): ByteArray? {
        val entries = books().getAsJsonObject("files")?.getAsJsonObject(id) ?: return null
        val out = java.io.ByteArrayOutputStream()
        java.util.zip.ZipOutputStream(out).use { zip ->
            entries.entrySet().forEach { (name, text) -> zip.putNextEntry(java.util.zip.ZipEntry(name)); zip.write(text.asString.toByteArray()) }
        }
        return out.toByteArray()
    }

    /** A book's audio file (books.json audio_files_map) or cover: the stand-in has no recordings or art, so a second of silence or a plain grey picture. */
    private fun bookMedia(id: String): ByteArray? {
        val books = books().getAsJsonArray("books").map { it.asJsonObject }
        if (books.any { book -> book.getAsJsonObject("audio_files_map")?.entrySet()?.any { it.value.asString == id } == true }) return silentWav(16_000)
        if (books.none { (it.get("cover") as? JsonObject)?.str("id") == id }) return null
        val picture = java.awt.image.BufferedImage(60, 90, java.awt.image.BufferedImage.TYPE_INT_RGB)
        picture.createGraphics().run { color = java.awt.Color.GRAY; fillRect(0, 0, 60, 90) }
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(picture, "png", it) }.toByteArray()
    }

    private fun libraryRoutes() {
        route("GET", "library/vitrine") {
            val all = books().getAsJsonArray("books").map { it.asJsonObject }
            books().getAsJsonArray("shelves").map { s ->
                copy(s.asJsonObject).apply {
                    val ids = getAsJsonArray("book_ids").map { it.asString }
                    remove("book_ids")
                    add("books", gson.toJsonTree(all.filter { it.str("id") in ids }))
                }
            }
        }
        route("GET", "library/my_books") { mine("books").map { myBook(it) } }
        route("PUT", "library/sync") {
            val stamp = now()
            obj.getAsJsonArray("readings_log")?.forEach { mine("readings_log") += it.asJsonObject }
            obj.getAsJsonArray("books")?.forEach { upsert(mine("books"), "book_id", copy(it.asJsonObject).apply { addProperty("server_time", stamp) }) }
            val since = obj.str("last_check")
            JsonObject().apply {
                addProperty("last_check", stamp)
                // stamps are to the second: a book stamped in the second of the last check may have come after it
                add("books", gson.toJsonTree(mine("books").filter { since == null || (it.str("server_time") ?: "") >= since }.map { myBook(it) }))
            }
        }
        route("GET", "library") {
            val phrase = q("find_phrase")?.lowercase()
            page(books().getAsJsonArray("books").map { it.asJsonObject }
                .filter { phrase == null || it.str("title_en")!!.lowercase().contains(phrase) })
        }
        route("GET", "library/{id}/review") { page(reviews(path(0))) }
        route("PUT", "library/{id}/book_interactions") {
            book(path(0))
            store("book_interactions") += copy(obj).apply { addProperty("id", id()); addProperty("book_id", path(0)); addProperty("user", user) }
            detailed(path(0))
        }
        route("GET", "library/{id}") { detailed(path(0)) }
    }

    // ---- streaks and activities ----

    private fun streakRoutes() {
        route("GET", "streaks/reminders") { shipped("reminders") }
        route("GET", "streaks/freeze_points") { mine("freeze_points").map { it.get("points").asInt } }
        route("PUT", "streaks/sync") { sync("streaks", "streaks", "first_day") }
        route("PUT", "activities/sync") {
            val reply = sync("activities", "activities", "time")
            JsonObject().apply { add("synced_at", reply.get("last_check")); add("activities", reply.get("activities")) }
        }
    }

    // ---- placement test ----

    /**
     * A story is graded once all its questions are answered (score = % right), the test once all stories are (with its
     * grade's title). The test runs its stories in order: the first one not yet graded is in progress, graded by its
     * answers so far; a graded test's stories keep their scores only.
     */
    private fun grade(test: JsonObject, answers: List<JsonObject>) {
        val all = shipped("placement").asJsonArray.map { it.asJsonObject }
        fun level(score: Int) = when { score >= 80 -> "B2"; score >= 50 -> "B1"; score >= 25 -> "A2"; else -> "A1" }
        val titles = mapOf("A1" to "Beginner", "A2" to "Elementary", "B1" to "Intermediate", "B2" to "Upper intermediate")
        val stories = test.getAsJsonArray("stories").map { it.asJsonObject }
        var current: JsonObject? = null
        stories.forEach { story ->
            val qs = all.filter { it.str("story") == story.str("type") }
            val answered = qs.mapNotNull { q -> answers.lastOrNull { it.str("question_id") == q.str("id") }?.let { q to it.str("user_answer") } }
            val done = answered.size == qs.size && qs.isNotEmpty()
            story.addProperty("in_progress", !done && current == null)
            if (!done && current != null) return@forEach
            if (!done) current = story
            val score = answered.count { (q, a) -> q.str("right") == a } * 100 / qs.size.coerceAtLeast(1)
            story.addProperty("score", score); story.addProperty("grade", level(score))
        }
        if (current == null) {
            val score = stories.sumOf { it.get("score").asInt } / stories.size.coerceAtLeast(1)
            test.addProperty("score", score); test.addProperty("grade", level(score)); test.addProperty("grade_title", titles[level(score)])
            test.addProperty("summary", "Your level: ${titles[level(score)]} (${level(score)}), $score%")
            test.addProperty("comment", "The lessons of this level suit you best.")
            test.addProperty("completed_at", now())
            stories.forEach { it.remove("grade") }
        }
    }

    private fun placementRoutes() {
        fun Call.test(id: String) = mine("placement_tests").firstOrNull { it.str("id") == id } ?: throw Fail(404, "no such test")
        fun questions(category: String?) = shipped("placement").asJsonArray.map { it.asJsonObject }
            .filter { category == null || it.str("story") == category }
        // the history: the tests taken to their end
        route("GET", "placement_test") { mine("placement_tests").filter { it.str("completed_at") != null } }
        fun Call.newTest(): JsonObject {
            val stories = questions(null).mapNotNull { it.str("story") }.distinct()
                .map { JsonObject().apply { addProperty("type", it); addProperty("title", it); addProperty("in_progress", false) } }
            return JsonObject().apply { addProperty("id", id()); add("stories", gson.toJsonTree(stories)); add("completed_at", JsonNull.INSTANCE) }
                .also { grade(it, emptyList()); mine("placement_tests") += it }
        }
        route("POST", "placement_test") { newTest() }
        // A user's first test is started by the server.
        route("GET", "placement_test/latest") { mine("placement_tests").lastOrNull() ?: newTest() }
        route("DELETE", "placement_test/{id}") { mine("placement_tests").remove(test(path(0))); null }
        // a test's questions with the user's answers (the review of a story)
        route("GET", "placement_test/{id}/questions") {
            test(path(0))
            val answers = mine("placement_answers").filter { it.str("test_id") == path(0) }
            questions(q("story")).map { q -> copy(q).apply { answers.lastOrNull { it.str("question_id") == q.str("id") }?.let { add("user_answer", it.get("user_answer")) } } }
        }
        route("GET", "placement_test/{id}/question") {
            val answered = mine("placement_answers").filter { it.str("test_id") == path(0) }.map { it.str("question_id") }
            test(path(0)); questions(q("story")).firstOrNull { it.str("id") !in answered }
        }
        route("POST", "placement_test/{id}/question") {
            test(path(0))
            mine("placement_answers") += copy(obj).apply { addProperty("test_id", path(0)) }
            grade(test(path(0)), mine("placement_answers").filter { it.str("test_id") == path(0) })
            // the answer brings the story's next unanswered question, none once the story is done
            val story = questions(null).first { it.str("id") == obj.str("question_id") }.str("story")
            val answered = mine("placement_answers").filter { it.str("test_id") == path(0) }.map { it.str("question_id") }
            questions(story).firstOrNull { it.str("id") !in answered }
        }
    }

    // ---- billing ----

    private fun billingRoutes() {
        fun Call.newInvoice(product: String, market: JsonElement?): JsonObject {
            val invoice = JsonObject().apply {
                addProperty("invoice_id", id()); addProperty("user", user); addProperty("product", product)
                add("market", market ?: JsonNull.INSTANCE); addProperty("created_at", now()); add("paid_at", JsonNull.INSTANCE)
                addProperty("payment_url", "${baseUrl}pay/${product}")
            }
            store("invoices") += invoice
            return invoice
        }
        route("GET", "invoices") {
            JsonObject().apply { add("invoices", gson.toJsonTree(store("invoices").filter { it.str("user") == user })) }
        }
        route("POST", "invoices") {
            val invoice = newInvoice(obj.str("product_id") ?: throw Fail(400, "product_id is required"), obj.get("market"))
            JsonObject().apply {
                add("invoice", JsonObject().apply { addProperty("invoice_uid", invoice.str("invoice_id")) })
                addProperty("payment_url", invoice.str("payment_url")); add("sku", JsonNull.INSTANCE)
            }
        }
        route("POST", "subscriptions/{id}") {
            val plan = shipped("plans").asJsonArray.map { it.asJsonObject }.firstOrNull { it.str("id") == path(0) } ?: throw Fail(404, "no such plan")
            newInvoice("subscription-${path(0)}", obj.get("market")).apply {
                listOf("price", "final_price").forEach { add(it, plan.get(it)) }
                add("subscription_type", plan.get("type")); add("subscription_title", plan.get("title")); add("subscription_short_title", plan.get("short_title"))
            }
        }
        // The plans page the app shows (app_properties.subscriptions): a plan picked goes to the app's bridge.
        route("GET", "subscriptions", auth = false) {
            val plans = shipped("plans").asJsonArray
            val buttons = plans.mapIndexed { i, p -> "<p><button onclick=\"pick($i)\">${p.asJsonObject.str("title")}: ${p.asJsonObject.str("final_price")}</button></p>" }
            val html = """<!DOCTYPE html><html><head><meta charset="utf-8"><title>Subscriptions</title></head><body>
                |<h1>Subscriptions</h1><p><input id="promo" placeholder="Promo code"></p>${buttons.joinToString("")}
                |<script>var plans = $plans;
                |function pick(i) { androidUserActions.subscribe(JSON.stringify(plans[i]), document.getElementById("promo").value); }</script>
                |</body></html>""".trimMargin().toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, html.size.toLong()); exchange.responseBody.use { it.write(html) }
            throw Sent
        }
        route("GET", "invoices/revenue_track") {
            store("invoices").filter { it.str("user") == user && it.str("paid_at") != null && it.str("tracked") == null }
                .map { JsonObject().apply { addProperty("invoice_uid", it.str("invoice_id")); addProperty("paid_at", it.str("paid_at")); addProperty("created_at", it.str("created_at")) } }
        }
        route("PUT", "invoices/revenue_track/{id}/tracked") {
            store("invoices").filter { it.str("invoice_id") == path(0) }.forEach { it.addProperty("tracked", true) }
            null
        }
        route("POST", "invoices/{id}/pay") {
            val invoice = store("invoices").firstOrNull { it.str("invoice_id") == path(0) && it.str("user") == user } ?: throw Fail(404, "no such invoice")
            if (invoice.str("paid_at") == null) throw Fail(402, "invoice is not paid")
            profile(user!!)
        }
    }

    // ---- support ----

    private fun supportRoutes() {
        route("GET", "messages") { page(mine("messages")) }
        route("POST", "messages/mark_read") {
            val ids = obj.getAsJsonArray("messages_ids")?.map { it.asInt }.orEmpty()
            mine("messages").filter { it.get("id")?.asInt in ids }.forEach { it.addProperty("unread", false) }
            true
        }
        route("POST", "tickets") {
            val tickets = mine("tickets")
            copy(obj).apply {
                addProperty("id", tickets.size + 1); addProperty("thread_id", obj.get("type")?.asInt ?: 0)
                addProperty("time", now()); addProperty("unread", false)
                // Attachments are sent as file ids and come back as the uploaded files' records.
                obj.get("attachments")?.takeIf { it.isJsonArray }?.asJsonArray?.let { ids -> add("attachments", JsonArray().apply {
                    ids.forEach { id -> fileRecord(id.asString)?.let(::add) }
                }) }
            }.also { tickets += it }
        }
        route("GET", "tickets/thread_tickets") {
            val type = q("type")?.toInt()
            val offset = q("offset_id")?.toInt() ?: 0
            val limit = q("limit")?.toInt() ?: 20
            val tickets = mine("tickets").filter { type == null || it.get("type")?.asInt == type }
                .filter { offset == 0 || it.get("id").asInt < offset }.takeLast(limit).asReversed()
            JsonObject().apply { add("thread_info", JsonObject().apply { addProperty("id", type ?: 0) }); add("tickets", gson.toJsonTree(tickets)) }
        }
        route("GET", "tickets/ai_thread_status") {
            JsonObject().apply { addProperty("pending", false); addProperty("allowed", true); add("message", JsonNull.INSTANCE); add("ticket", gson.toJsonTree(mine("tickets").lastOrNull())) }
        }
        route("GET", "overview") {
            JsonObject().apply {
                add("unread_tickets", JsonObject().apply {
                    mine("tickets").filter { it.get("unread")?.asBoolean == true }.groupBy { it.get("type")?.asInt ?: 0 }
                        .forEach { (type, list) -> addProperty(type.toString(), list.size) }
                })
                addProperty("unread_messages", mine("messages").count { it.get("unread")?.asBoolean != false })
                add("message", JsonNull.INSTANCE)
            }
        }
        route("POST", "call_center/callback") { mine("callbacks") += copy(obj); null }
        route("POST", "tickets/mark_read") { mine("tickets").forEach { it.addProperty("unread", false) }; null }
        route("POST", "tickets/satisfaction") {
            mine("tickets").filter { it.get("id")?.asInt == obj.get("ticket_id")?.asInt }.forEach { it.add("satisfaction", copy(obj)) }
            null
        }
        route("POST", "tickets/state") {
            mine("tickets").filter { it.get("id")?.asInt == obj.get("ticket_id")?.asInt }
                .forEach { it.add("state", JsonObject().apply { addProperty("id", obj.get("state")?.asInt) }) }
            null
        }
        route("GET", "faq") { shipped("faq") }
        route("GET", "mentor_faq") { shipped("faq") }
    }

    // ---- the rest: files, logs, translation, speech, identity, motivations, honours, flags ----

    private fun miscRoutes() {
        route("POST", "files") {
            // The file is the multipart body's file part: its bytes after the part's headers, up to the next boundary
            // (the body read as Latin-1 keeps one character a byte).
            val raw = bodyBytes.toString(Charsets.ISO_8859_1)
            val part = Regex("filename=\"([^\"]*)\"[^\\r]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n").find(raw)
            val boundary = header("Content-Type")?.substringAfter("boundary=", "")?.trim('"').orEmpty()
            val end = part?.let { raw.indexOf("\r\n--$boundary", it.range.last + 1) } ?: -1
            val bytes = if (part != null && boundary.isNotEmpty() && end >= 0) bodyBytes.copyOfRange(part.range.last + 1, end) else bodyBytes
            keep(JsonObject().apply {
                // The type is the one the upload's file name tells (a picture, a voice), as a server finds it.
                val name = part?.groupValues?.get(1)
                addProperty("id", id()); addProperty("name", name ?: "upload"); addProperty("extension", name?.substringAfterLast('.', "") ?: "")
                addProperty("mimetype", name?.let(java.net.URLConnection::guessContentTypeFromName) ?: header("Content-Type"))
                // a picture's own size, as a server reads it off the file
                val picture = runCatching { javax.imageio.ImageIO.read(bytes.inputStream()) }.getOrNull()
                addProperty("width", picture?.width ?: 0); addProperty("height", picture?.height ?: 0); addProperty("size", bytes.size); addProperty("length", 0)
            }, bytes)
        }
        route("GET", "files/{id}", auth = false) {
            val bytes = store("files").firstOrNull { it.str("id") == path(0) }?.let { java.util.Base64.getDecoder().decode(it.str("content")) }
                ?: bookFile(path(0)) ?: bookMedia(path(0)) ?: throw Fail(404, "no such file")
            exchange.sendResponseHeaders(200, bytes.size.toLong()); exchange.responseBody.use { it.write(bytes) }
            throw Sent
        }
        route("POST", "clients", auth = false) {
            body.asJsonArray.forEach { store("logs") += it.asJsonObject.apply { addProperty("user", user) } }
            Reply(200, JsonObject())
        }
        route("POST", "adtrace_identity", auth = false) { store("identities") += copy(obj); Reply(200, JsonObject()) }
        route("POST", "translation") {
            val text = obj.str("text").orEmpty()
            mine("translations") += copy(obj)
            val known = shipped("translations").asJsonObject.get(text.lowercase())?.asString ?: throw Fail(404, "no translation")
            listOf(JsonObject().apply { addProperty("uid", id()); addProperty("translation_model_title", "dictionary"); addProperty("translation", known) })
        }
        route("POST", "speech_to_text") {
            mine("speech") += JsonObject().apply { addProperty("size", bodyText.length) }
            val text = Regex("name=\"text\"\\r\\n(?:[^\\r\\n]*\\r\\n)*\\r\\n([^\\r\\n]*)").find(bodyText)?.groupValues?.get(1).orEmpty()
            JsonObject().apply { addProperty("spoken_text", text); addProperty("similarity", 0f); addProperty("score", 0f); addProperty("answer_index", -1) }
        }
        route("GET", "motivations", auth = false) { shipped("motivations") }
        route("GET", "honors") { shipped("honors") }
        route("GET", "flags", auth = false) { Reply(200, flags()) }
        route("POST", "identities", auth = false) { Reply(200, JsonObject().apply { add("flags", flags()); add("traits", JsonArray()) }) }
        route("GET", "identities", auth = false) { Reply(200, JsonObject().apply { add("flags", flags()); add("traits", JsonArray()) }) }
    }

    private object Sent : Exception()

    companion object {
        /** stubs/server/data under the project directory (the working directory of runs and tests). */
        fun defaultDataDir(): File = File(System.getProperty("api.data", "stubs/server/data"))

        private fun parseQuery(raw: String?): Map<String, List<String>> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
            .map { it.split('=', limit = 2) }
            .groupBy({ URLDecoder.decode(it[0], "UTF-8") }, { URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") })

        /** Start command: serves until stopped, on the port of -Dapi.port (default 8080). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ApiServer(Integer.getInteger("api.port", 8080)).start()
            println("API stand-in on ${server.baseUrl}")
        }
    }
}
