package app.log2

import com.google.gson.annotations.SerializedName

data class PracticeLog(
    @SerializedName("uid") private val contentId: String,
    @SerializedName("type") private val contentType: String,
    @SerializedName("status") var status: AbortReason = AbortReason.ABORTED,
    @SerializedName("time_spent") var timeSpent: Long = 0,
    @SerializedName("rounds") private val _rounds: MutableList<RoundLog> = mutableListOf(),
    @SerializedName("structure_version") private val structureVersion: String = "1_405_Mehr"
) {
    val lastRound: RoundLog
        get() = _rounds.last()
    
    /**
     * Adds round 1 only when the rounds list is empty, so a passed-in list is kept as is and
     * lastRound never throws.
     */
    init {
        if (_rounds.isEmpty()) _rounds.add(RoundLog(1))
    }
    
    /**
     * Numbers rounds consecutively: the first call after constructing an empty log adds round 2.
     */
    fun addRound() {
        _rounds.add(RoundLog(lastRound.roundNumber + 1))
    }
}
