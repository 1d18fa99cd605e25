package video.purchase

/** Asks again for the product's invoice after a connection failure. */
class BillingAddressReason(
    private val activity: VideoActivityBase,
    private val productId: Int,
    private val productCode: String,
) : () -> Unit {

    override fun invoke() {
        activity.buyProduct(productId, productCode)
    }
}
