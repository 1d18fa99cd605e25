package rating

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.settings.AppSettings
import app.settings.RatingStatus
import app.toast.ToastUtils
import ir.caldenix.R
import ir.caldenix.ui.HomeActivity

/**
 * The answer to home's rating question (a DialogInterface button): yes opens the app's store page
 * and records RATED; "maybe later" records NOT_RATED; "remind me in a month" records NEVER, which
 * AppSettings keeps until the status is set to RATED.
 */
fun HomeActivity.handleRatingChoice(choice: Int) {
    val settings = AppSettings.getInstance()
    when (choice) {
        DialogInterface.BUTTON_POSITIVE -> {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
                settings.ratingStatus = RatingStatus.RATED
            } catch (e: ActivityNotFoundException) {
                ToastUtils.showShortRes(this, R.string.rate_error)
                settings.ratingStatus = RatingStatus.NOT_RATED
            }
        }
        DialogInterface.BUTTON_NEGATIVE -> settings.ratingStatus = RatingStatus.NOT_RATED
        DialogInterface.BUTTON_NEUTRAL -> settings.ratingStatus = RatingStatus.NEVER
    }
}
