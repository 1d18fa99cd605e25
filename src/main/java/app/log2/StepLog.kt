/*
 * Records one step of a round: content identity, completion mode, attempts, actions, final status
 * and time spent, filled in through the methods below.
 */
package app.log2

import challenge.Attempt
import app.challenge.CompletionMode
import com.google.gson.annotations.SerializedName

data class StepLog(
    @SerializedName("uid") private val contentId: String,
    @SerializedName("type") private val contentType: String,
    @SerializedName("completion_mode") var completionMode: CompletionMode? = null
) {
    @SerializedName("time_spent") private var timeSpent: Long = 0
    /**
     * Both lists stay null until their first add, so Gson's default null skipping leaves them out
     * of the JSON for steps that had none.
     */
    @SerializedName("attempts") private var attempts: MutableList<Attempt>? = null
    @SerializedName("actions") private var actions: MutableList<ActionLog>? = null
    /**
     * Stays ABORTED unless finish is called.
     */
    @SerializedName("status") private var status: AbortReason = AbortReason.ABORTED

    fun addAction(actionLog: ActionLog) {
        if (actions == null)
            actions = mutableListOf()
        actions?.add(actionLog)
    }
    
    fun addAttempt(attempt: Attempt) {
        if (attempts == null)
            attempts = mutableListOf()
        attempts?.add(attempt)
    }
    
    /**
     * Overwrites both fields on every call, so the last call wins.
     */
    fun finish(status: AbortReason, timeSpent: Long) {
        this.status = status
        this.timeSpent = timeSpent
    }
}
