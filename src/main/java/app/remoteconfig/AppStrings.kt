/*
 * Carries remotely configured display strings, read by Gson from the snake_case keys given in
 * @SerializedName; each one is nullable and stays null when its key is missing.
 */
package app.remoteconfig

import com.google.gson.annotations.SerializedName

data class AppStrings(
    @SerializedName("vip_subscription")
    val vipSubscription: String? = null,
    @SerializedName("vip_subscription_description")
    val vipSubscriptionDescription: String? = null,
    @SerializedName("avatar_rules")
    val avatarRules: String? = null,
    @SerializedName("avatar_rules_description")
    val avatarRulesDescription: String? = null,
    @SerializedName("no_placement_test")
    val noPlacementTest: String? = null,
    /** The text under a player's name in the quiz profile dialog. */
    @SerializedName("profile_description")
    @JvmField
    val profileDescription: String? = null,
) {
    /**
     * Labels each value with its JSON key rather than its Kotlin property name, so the log output
     * reads like the remote config.
     */
    override fun toString(): String {
        return "AppStrings(vip_subscription=$vipSubscription, " +
                "vip_subscription_description=$vipSubscriptionDescription, avatar_rules=$avatarRules, " +
                "avatar_rules_description=$avatarRulesDescription, no_placement_test=$noPlacementTest)"
    }
}
