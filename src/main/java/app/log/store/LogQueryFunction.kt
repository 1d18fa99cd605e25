/*
 * Acts as one function object for two unrelated callbacks, chosen by kind. For kind 0 it prepares
 * a LIMIT query on the log table and resolves every column index by name before stepping. It then
 * maps each row into a DbLog: NULL columns become nulls, and the params text becomes a JsonElement
 * through AppGson. The statement is closed by use whether the mapping finishes or throws.
 */
package app.log.store

import app.db.migration.LogEntryStore
import kotlin.jvm.functions.Function1
import app.log.DbLog
import app.routing.AppGson
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.google.gson.JsonElement
import java.sql.Timestamp
import ir.caldenix.receiver.NotificationHandler

// Kind 0 reads up to `value` log rows; any other kind matches a notification id against `value`
class LogQueryFunction(val value: Int, val kind: Int) : Function1<Any?, Any?> {
    /**
     * The argument type depends on kind: a SQLiteConnection for 0 and NotificationData
     * otherwise. Any other type throws ClassCastException.
     */
    override fun invoke(argument: Any?): Any? {
        // The result type depends on kind: an ArrayList of DbLog for 0 and a Boolean otherwise, so
        // callers must cast it to match.
        when (kind) {
            0 -> {
                val limit = value
                // The limit is bound as parameter 1 rather than written into the SQL. In SQLite a
                // negative LIMIT means no limit, so a value of -1 returns every row.
                return (argument as SQLiteConnection).prepare("SELECT * FROM log LIMIT ?").use { statement ->
                    statement.bindInt(1, limit)
                    // Every index is resolved once, before stepping. getColumnIndexOrThrow throws
                    // if a column is missing, so a table lacking any of these thirteen columns
                    // fails before any row is read.
                    val timestampIndex = getColumnIndexOrThrow(
                        statement,
                        "timestamp"
                    )
                    val nameIndex =
                        getColumnIndexOrThrow(
                            statement,
                            "name"
                        )
                    val userFlowIndex =
                        getColumnIndexOrThrow(
                            statement,
                            "user_flow"
                        )
                    val paramsIndex =
                        getColumnIndexOrThrow(
                            statement,
                            "params"
                        )
                    val clientIdIndex =
                        getColumnIndexOrThrow(
                            statement,
                            "client_id"
                        )
                    val clientVersionIndex =
                        getColumnIndexOrThrow(
                            statement,
                            "client_version"
                        )
                    val sdkVersionIndex =
                        getColumnIndexOrThrow(
                            statement,
                            "sdk_version"
                        )
                    val deviceIdIndex =
                        getColumnIndexOrThrow(
                            statement,
                            "device_id"
                        )
                    val androidIdIndex =
                        getColumnIndexOrThrow(
                            statement,
                            "android_id"
                        )
                    val advertisingIdIndex =
                        getColumnIndexOrThrow(
                            statement,
                            "advertising_id"
                        )
                    val adtraceIdIndex =
                        getColumnIndexOrThrow(
                            statement,
                            "adtrace_id"
                        )
                    // The account id is stored in the caldenix_id column.
                    val accountIdIndex =
                        getColumnIndexOrThrow(
                            statement,
                            "caldenix_id"
                        )
                    val idIndex =
                        getColumnIndexOrThrow(
                            statement,
                            "id"
                        )
                    val logs = ArrayList<DbLog>()
                    // Each step moves to the next row. Rows are added in the order SQLite returns
                    // them, and without ORDER BY that order is not defined.
                    while (statement.step()) {
                        // The stored long is passed to Timestamp as milliseconds since the epoch.
                        val timestamp = if (statement.isNull(timestampIndex)) {
                            null
                        } else {
                            Timestamp(statement.getLong(timestampIndex))
                        }
                        val name = if (statement.isNull(nameIndex)) {
                            null
                        } else {
                            statement.getText(nameIndex)
                        }
                        val userFlow = if (statement.isNull(userFlowIndex)) {
                            null
                        } else {
                            statement.getText(userFlowIndex)
                        }
                        val paramsJson = if (statement.isNull(paramsIndex)) {
                            null
                        } else {
                            statement.getText(paramsIndex)
                        }
                        // Params text is parsed by Gson with the Type exposed by LogEntryStore.
                        // Malformed JSON makes fromJson throw, which ends the whole read.
                        val params = if (paramsJson != null) {
                            AppGson.gson
                                .fromJson<JsonElement?>(
                                    paramsJson,
                                    LogEntryStore().type
                                )
                        } else {
                            null
                        }
                        val clientId = if (statement.isNull(clientIdIndex)) {
                            null
                        } else {
                            statement.getText(clientIdIndex)
                        }
                        // Both versions are narrowed from Long to Int by keeping the low 32 bits,
                        // so 4294967297 becomes 1.
                        val clientVersion = statement.getLong(clientVersionIndex).toInt()
                        val sdkVersion = statement.getLong(sdkVersionIndex).toInt()
                        val deviceId = if (statement.isNull(deviceIdIndex)) {
                            null
                        } else {
                            statement.getText(deviceIdIndex)
                        }
                        val androidId = if (statement.isNull(androidIdIndex)) {
                            null
                        } else {
                            statement.getText(androidIdIndex)
                        }
                        val advertisingId = if (statement.isNull(advertisingIdIndex)) {
                            null
                        } else {
                            statement.getText(advertisingIdIndex)
                        }
                        val adtraceId = if (statement.isNull(adtraceIdIndex)) {
                            null
                        } else {
                            statement.getText(adtraceIdIndex)
                        }
                        // checkNotNull throws IllegalStateException for a row with NULL timestamp,
                        // name, params, client_id or device_id, and this aborts the whole read.
                        // The remaining text columns may stay null.
                        val log = DbLog(
                            checkNotNull(timestamp),
                            checkNotNull(name),
                            userFlow,
                            checkNotNull(params),
                            checkNotNull(clientId),
                            clientVersion,
                            sdkVersion,
                            checkNotNull(deviceId),
                            androidId,
                            advertisingId,
                            adtraceId,
                            if (statement.isNull(accountIdIndex)) {
                                null
                            } else {
                                statement.getText(accountIdIndex)
                            })
                        // The row id is kept in the id field, narrowed to Int.
                        log.id = statement.getLong(idIndex).toInt()
                        logs.add(log)
                    }
                    // The list is returned out of use, so the statement is already closed when the
                    // caller gets it, and an empty table gives an empty list.
                    logs
                }
            }

            else -> return (argument as NotificationHandler.NotificationActions.NotificationData).notificationId == value
        }
    }
}
