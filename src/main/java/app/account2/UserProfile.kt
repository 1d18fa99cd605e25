/*
 * Carries a user's account data, mapped from JSON by Gson field names, and derives age, an
 * uppercased id, a local mobile number and completeness flags from it. Equality and hashing use
 * only id, so two profiles with the same id but different nicknames or tokens compare equal and
 * collide in sets and maps.
 */
package app.account2

import app.image.loader.DateUtils2
import app.message.FileInfo
import app.message.Motivation
import app.calendar.Calendar2
import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.Locale

data class UserProfile(
    @SerializedName("id")
    val id: Int,
    @SerializedName("nick_name")
    var nickname: String?,
    @SerializedName("avatar")
    var avatar: FileInfo?,
    @SerializedName("gender")
    var gender: Gender?,
    @SerializedName("birth_year")
    var birthYear: Int?,
    @SerializedName("mobile_number")
    val mobile: String?,
    @SerializedName("gmail")
    val gmail: String?,
    @SerializedName("caldenix_id")
    val _caldenixId: String?,
    @SerializedName("registered_at")
    val registerTime: Date?,
    @SerializedName(value = "refresh_token", alternate = ["token"])
    val refreshToken: String?,
    @SerializedName("access_token")
    val accessToken: String?,
    @SerializedName("device_id")
    val deviceId: DeviceId?,
    @SerializedName("recommendation_info")
    val referrerCodeInfo: ReferrerCodeInfo?,
    @SerializedName("subscription_info")
    val subscription: Subscription?,
    @SerializedName("motivation")
    var motivation: Motivation?,
    @SerializedName("motivation_id")
    val motivationId: Int?,
) {
    
    /**
     * Uses the year difference only, ignoring month and day, and returns zero when birth year is
     * null.
     */
    val age: Int
        get() = birthYear?.let {
            val calendar = Calendar2()
            calendar.setTime(DateUtils2.now())
            calendar.year - it
        } ?: 0
    
    /**
     * Null when the raw id is null; uppercasing follows the device's default locale, so the result
     * can differ under locales with special case rules.
     */
    val upperCaldenixId: String?
        get() = _caldenixId?.uppercase(Locale.getDefault())

    /** Whether and how the user may enter a referrer code (the server's recommendation_info). */
    val recommendationInfo: ReferrerCodeInfo?
        get() = referrerCodeInfo
    
    // Turns the +98 country code into a local leading zero
    val localMobile: String?
        get() = mobile?.replace("\\+98".toRegex(), "0")
    
    /**
     * isEmpty needs nickname, gender and birth year all missing, while isProfileComplete needs all
     * three present, so a partly filled profile is neither.
     */
    val isEmpty: Boolean
        get() = (nickname.isNullOrBlank() && gender == null && birthYear == null)
    
    val isProfileComplete: Boolean
        get() = (!nickname.isNullOrBlank() && gender != null && birthYear != null)
    
    val hasContact: Boolean
        get() = (mobile != null || gmail != null)
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserProfile) return false
        return id == other.id
    }
    
    override fun hashCode(): Int {
        return id
    }
    
}
