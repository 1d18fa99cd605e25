/*
 * Invite channels, each paired with the exact string used on the wire.
 */
package app.account2

enum class InviteChannel(val value: String) {
    MOBILE("mobile"),
    GMAIL("gmail");

    companion object {
        @JvmStatic
        fun fromValue(value: String): InviteChannel {
            return findByValue(value)
        }

        fun findByValue(value: String): InviteChannel {
            // Linear scan over the constants. A string with no match, such as "sms", makes first
            // throw NoSuchElementException.
            return values().first { it.value == value }
        }
    }
}
