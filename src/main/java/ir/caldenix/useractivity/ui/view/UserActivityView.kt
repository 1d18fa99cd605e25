/*
 * Shows four stats (streak, sessions, minutes and days) on card buttons. Each stat is a small
 * title in the hint colour with a number underneath. formatStatText builds that styled text.
 * setData fills three cards from a UserActivity, and setDays fills the first card from a count
 * passed by the caller. Colours come from theme attributes, so they follow the current theme.
 */
package ir.caldenix.useractivity.ui.view

import app.locale.TextFormatter
import theme.ThemeColors
import android.content.Context
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import ir.caldenix.R
import activity.UserActivity
import app.databinding.CardButtonsBinding
import java.util.concurrent.TimeUnit

class UserActivityView : MaterialCardView {
    private lateinit var binding: CardButtonsBinding

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        cardElevation = 0f
        radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            context.resources.displayMetrics
        )
        setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_component))
        binding = CardButtonsBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun formatStatText(titleResId: Int, count: Int): SpannableStringBuilder {
        val titleString = context.getString(titleResId)
        val builder = SpannableStringBuilder(titleString)

        // The two newlines leave a blank line between title and number. They fall inside the title
        // spans below, so they are also shrunk.
        builder.append("\n\n")

        // Title Color (theme hint) + Small Size
        builder.setSpan(
            RelativeSizeSpan(0.65f),
            0, builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(context.resolveColor(android.R.attr.textColorHint)),
            0, builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The number's colour span starts here and runs to the end of the text.
        val startOfNumber = builder.length
        builder.append(count.format())

        // Number Color (link color if count > 0, else hint)
        val colorAttr = if (count > 0) {
            android.R.attr.textColorLink
        } else {
            android.R.attr.textColorHint
        }

        builder.setSpan(
            ForegroundColorSpan(context.resolveColor(colorAttr)),
            startOfNumber, builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return builder
    }

    fun setData(activity: UserActivity) {
        val plainStreakStr = formatStatText(R.string.streak, activity.streak)
        binding.fourthCard.setText(plainStreakStr)

        val plainSessionsStr = formatStatText(R.string.sessions, activity.sessions)
        binding.secondCard.setText(plainSessionsStr)

        val seconds = activity.seconds
        // Any 1 to 59 seconds is shown as 1 minute, so a short activity does not read as zero.
        // Otherwise toMinutes truncates: 119 becomes 1 and 0 stays 0.
        val minutePlain = if (seconds in 1..<60) {
            1
        } else {
            TimeUnit.SECONDS.toMinutes(seconds).toInt()
        }
        val minutesStr = formatStatText(R.string.minutes, minutePlain)
        binding.thirdCard.setText(minutesStr)
    }

    fun setDays(thisMonthActivityDays: Int) {
        val plainDaysStr = formatStatText(R.string.days, thisMonthActivityDays)
        binding.firstCard.setText(plainDaysStr)
    }
}

/**
 * Numbers are formatted through TextFormatter rather than plain toString.
 */
private fun Int.format(): String = TextFormatter.formatNumber(this)

private fun Context.resolveColor(attr: Int): Int = ThemeColors.getColor(this, attr)
