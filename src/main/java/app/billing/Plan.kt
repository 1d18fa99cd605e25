/*
 * Gson-mapped subscription plan with list and final prices, an optional automatic discount, an
 * optional discount code, a validity window and an action to activate it. The nested types map the
 * discount, code and action objects in the same payload. subscriptionDays uses integer division,
 * so a length of 90000 seconds gives 1 day and any remainder is dropped.
 */
package app.billing

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Plan(
    @field:SerializedName("id") val id: Int,
    @field:SerializedName("type") val type: Int,
    @field:SerializedName("title") val title: String?,
    @field:SerializedName("short_title") val shortTitle: String?,
    @field:SerializedName("price") val price: Int,
    @field:SerializedName("final_price") val finalPrice: Int,
    @field:SerializedName("subscription_length") val subscriptionLength: Int,
    @field:SerializedName("discount") val discount: Discount?,
    @field:SerializedName("discount_code") val discountCode: DiscountCode?,
    @field:SerializedName("discount_codable") val discountCodable: Int,
    @field:SerializedName("valid_from") val validFrom: Date?,
    @field:SerializedName("valid_to") val validTo: Date?,
    @field:SerializedName("invoice_desc") val description: String?,
    @field:SerializedName("invoice_desc_2") val description2: String?,
    @field:SerializedName("action_to_activate") val actionToActivate: Action?
) {
  /**
   * Discount attached to the plan; its validity dates may be null.
   */
  data class Discount(
      @field:SerializedName("id") val id: Int,
      @field:SerializedName("title") val title: String?,
      @field:SerializedName("discount_amount") val discountAmount: Int,
      @field:SerializedName("valid_from") val validFrom: Date?,
      @field:SerializedName("valid_to") val validTo: Date?,
  )
  
  /**
   * Same fields as Discount plus the code string; the two types share no supertype, so code that
   * handles both must treat them separately.
   */
  data class DiscountCode(
      @field:SerializedName("id") val id: Int,
      @field:SerializedName("title") val title: String?,
      @field:SerializedName("discount_amount") val discountAmount: Int,
      @field:SerializedName("valid_from") val validFrom: Date?,
      @field:SerializedName("valid_to") val validTo: Date?,
      @field:SerializedName("code") val code: String?
  )
  
  // subscriptionLength is in seconds
  val subscriptionDays
    get() = subscriptionLength/86400
  
  /**
   * Every parameter has a default, so Kotlin generates a no-argument constructor and Gson can
   * build the object with both fields starting as null.
   */
  data class Action(
      @field:SerializedName("action") val action: String? = null,
      @field:SerializedName("file_id") val fileId: String? = null
  )
}
