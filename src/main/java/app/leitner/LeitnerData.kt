package app.leitner

import app.dictionary.CardChange
import com.google.gson.annotations.SerializedName
import java.util.Date

/** Leitner payloads of the server API. */
class LeitnerData {
    /** Body of leitner/migrate: the cards kept by an older version and when they were last synced. */
    class MigrateParam(
        @SerializedName("last_check") val lastCheck: Date,
        @SerializedName("leitner_cards") val cards: List<CardChange>
    )
}
