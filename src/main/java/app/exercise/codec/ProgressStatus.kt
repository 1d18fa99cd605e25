/*
 * Defines the three progress states a unit can be in, each written under its own lower-case value,
 * and a lookup from such a text value back to its state.
 */
package app.exercise.codec

/** Written under the serial name UnitState, each entry under its value. */
@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("ir.caldenix.content.learning.domain.model.unit.UnitState")
enum class ProgressStatus(val value: String) {
    @kotlinx.serialization.SerialName("in_progress") IN_PROGRESS("in_progress"),
    @kotlinx.serialization.SerialName("ready_to_retry") READY_TO_RETRY("ready_to_retry"),
    @kotlinx.serialization.SerialName("completed") COMPLETED("completed");

    companion object {
        /**
         * Matches the text against each entry's value ignoring case, so "Completed" gives
         * COMPLETED; any text that matches no entry gives null.
         */
        @JvmStatic
        fun fromValue(value: String) = ProgressStatus.entries.find { it.value.equals(value, true) }
    }
}
