/*
 * Top-level navigation helpers, compiled into a JVM class named Router. They open URLs in a
 * specific app, a custom tab, an external browser or a store listing, and they run feature-flag
 * promotions. The helpers fall back to one another: openAppLink falls back to openUrl,
 * openCustomTab falls back to openInBrowser when no custom-tab provider exists, and openLink picks
 * one of them from a LinkTarget. The two promotion functions parse flag JSON with AppGson, then
 * show a message, show the shared registration sheet, or call openLink.
 */
@file:JvmName("Router")

package app.routing

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import app.account.UserAccount
import app.ui2.RootActivity
import app.dialog.BrowserLauncher
import app.customtabs.CustomTabsHelper
import app.dialog2.buildDialogWithDefaults
import app.feature.FeatureFlags
import app.feature.FeatureMessageTracker
import app.listener.DialogDismissListener
import logging.AppLog
import app.payment.SessionWebActivity
import app.remoteconfig.AppProperties
import app.remoteconfig.LinkTarget
import app.remoteconfig.PromotionFab
import app.remoteconfig.VideoInfo
import theme.ThemeColors
import app.toast.ToastUtils
import ir.caldenix.R
import ir.caldenix.profile.ui.RegisterMobileBottomSheet
import ir.caldenix.ui.HomeActivity

/**
 * Returns null when the library loads. If it does not, returns a non-cancelable dialog for the
 * caller, and both its button and its dismissal finish the app's activities.
 */
fun RootActivity.checkNativeLibrary(): AlertDialog? {
    try {
        System.loadLibrary("native_security")
    } catch (e: UnsatisfiedLinkError) {
        return buildDialogWithDefaults(
            context = this,
            title = getText(R.string.dialog_title_dilo),
            subtitle = getText(R.string.dialog_text_dilo),
            actionButtonText = getText(R.string.btn_close),
            cancelable = false,
            actionButtonClickListener = { dialog, _ ->
                closeApp()
            }
        ).apply {
            setOnDismissListener {
                closeApp()
            }
        }
    }

    return null
}

private fun Activity.closeApp() {
    // Finishes this activity and every activity below it in the current task that shares its
    // affinity.
    finishAffinity()
}

/**
 * Pins the intent to one package. If nothing in that package handles the URL, openUrl's result is
 * returned instead, which is false when no app at all can open it.
 */
fun openAppLink(context: FragmentActivity, url: String): Boolean {
    AppLog.log("Router", "open app link: $url")
    return try {
        context.startActivity(
            Intent(Intent.ACTION_VIEW).setData(url.toUri())
                .setPackage("com.example.app").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        true
    } catch (e: ActivityNotFoundException) {
        openUrl(context, url)
    }
}

fun openCustomTab(activity: Activity, url: String) {
    // An empty URL does nothing and logs nothing.
    if (url.isNotEmpty()) {
        AppLog.log("Router", "open custom tab: $url")
        val color = ThemeColors.fetchThemePrimaryColor(activity, R.attr.colorPrimary)
        val customTabsIntent = CustomTabsIntent.Builder()
            .setShowTitle(true)
            .setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder().setToolbarColor(color).build()
            )
            .build()
        val packageName = CustomTabsHelper.getPackageNameToUse(activity)
        // A null packageName means no custom-tab provider was found, so the URL goes to a plain
        // browser. The toolbar colour from the theme is then unused.
        if (packageName == null) {
            openInBrowser(activity, url)
        } else {
            customTabsIntent.intent.setPackage(packageName)
            customTabsIntent.intent.setData(url.toUri())
            // The animation bundle is passed as start options so the tab's enter animation is
            // applied.
            activity.startActivity(customTabsIntent.intent, customTabsIntent.startAnimationBundle)
        }
    }
}

fun openInBrowser(context: Context, url: String) {
    AppLog.log("Router", "open in browser: $url")
    val marketBrowserIntent = Intent(Intent.ACTION_VIEW, url.toUri())
        .addCategory(Intent.CATEGORY_BROWSABLE)
    // Drops this app's own activities so that a URL the app itself claims does not loop back into
    // it.
    val resolveInfoList = context.packageManager.queryIntentActivities(marketBrowserIntent, 0)
        .filterNot { info -> info.activityInfo.packageName == context.packageName }
    when (resolveInfoList.size) {
        // With no other handler, returns silently and shows no message.
        0 -> return
        1 -> {
            val resolveInfo = resolveInfoList.first()
            context.startActivity(
                Intent(Intent.ACTION_VIEW, url.toUri())
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                    .setPackage(resolveInfo.activityInfo.packageName)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        else -> {
            // With several handlers, the first intent seeds the chooser and the rest are added as
            // EXTRA_INITIAL_INTENTS. For example, with browsers A, B and C, the chooser is built
            // on A and lists B and C as extra options.
            val intents = resolveInfoList.map { resolveInfo ->
                Intent(Intent.ACTION_VIEW, url.toUri())
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                    .setPackage(resolveInfo.activityInfo.packageName)
            }
            context.startActivity(
                Intent.createChooser(intents.first(), "Open in browser")
                    .putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        intents.drop(1).toTypedArray()
                    )
            )
        }
    }
}

fun openWebViewUpdate(context: Context) {
    // The first attempt targets the store app. Any exception leads to a second attempt with no
    // package, so any app that handles the URL may open it. If neither works, a toast is shown.
    try {
        context.startActivity(Intent(
                Intent.ACTION_VIEW,
                "https://play.google.com/store/apps/details?id=com.google.android.webview".toUri()
            )
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                .setPackage("com.android.vending")
        )
    } catch (e: Exception) {
        // 2nd try to open in open google play
        try {
            context.startActivity(Intent(
                    Intent.ACTION_VIEW,
                    "https://play.google.com/store/apps/details?id=com.google.android.webview".toUri()
                )
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            )
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showLongRes(context, R.string.toast_open_in_market_error)
        }
    }
}

fun openMarket(context: Context) {
    // A missing flag, a missing stateValue or JSON that fails to parse all give null here, which
    // leads to the fixed site URL.
    val appProperties = FeatureFlags.getInstance().getFlag("app_properties")?.stateValue?.let { stateValue ->
        runCatching { AppGson.fromJson(AppProperties::class.java, stateValue) }.getOrNull()
    }
    val url = appProperties?.marketPage
    if (url.isNullOrEmpty()) {
        // fixed market check
        if ("openMarket".equals("openMarket", ignoreCase = false)) {
            openUrl(context, "https://app.example/")
        } else {
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).setData("http://play.google.com/store/apps/details?id=${context.packageName}".toUri())
                )
            } catch (e: ActivityNotFoundException) {
            }
        }
    } else {
        openUrl(context, url)
    }
}

fun openLink(context: FragmentActivity, url: String, openWith: LinkTarget, title: String?) {
    AppLog.log("Router", "open link: $url")
    when (openWith) {
        // openAppLink's Boolean result is ignored, so a link that opens nowhere fails silently.
        LinkTarget.DEEP_LINK -> openAppLink(context, url)
        LinkTarget.INTERNAL_BROWSER -> SessionWebActivity.VideoLauncher.start(context, url, title)
        LinkTarget.EXTERNAL_BROWSER -> openInBrowser(context, url)
        LinkTarget.CUSTOM_TAB -> openCustomTab(context, url)
    }
}

fun showPromotionFab(activity: HomeActivity) {
    // The flag is fetched twice, once for its JSON payload and once for isEnabled. Nothing happens
    // unless the flag exists, is enabled and its payload parses.
    val promotionFab = FeatureFlags.getInstance().getFlag("promotion_fab")?.stateValue?.let { stateValue ->
        runCatching { AppGson.fromJson(PromotionFab::class.java, stateValue) }.getOrNull()
    }
    val flag = FeatureFlags.getInstance().getFlag("promotion_fab")

    if (flag != null && flag.isEnabled && promotionFab != null) {
        // With the link turned off or empty, the promotion message is shown if present and marked
        // seen by its id under "promotion_fab". With no message, nothing happens.
        if (!promotionFab.linkEnabled || promotionFab.link.isNullOrEmpty()) {
            if (promotionFab.message != null) {
                BrowserLauncher.open(activity, promotionFab.message)
                FeatureMessageTracker.forKey("promotion_fab").markSeen(promotionFab.message.id)
            }
        } else {
            // Users without an active account must register first. The link is not opened on this
            // path.
            if (promotionFab.registrationRequired && !UserAccount.getInstance().isActive()) {
                val comment = activity.getText(R.string.register_mobile_promotion_fab)
                val manager = activity.supportFragmentManager
                // reuse the sheet if it is already shown
                val registrationSheet = manager.findFragmentByTag("RegisterMobileBottomSheet") as? RegisterMobileBottomSheet
                    ?: RegisterMobileBottomSheet().apply {
                        // Arguments are set before show so the sheet can read them when it is
                        // created. The comment is added only when the string resource is non-null.
                        arguments = Bundle().apply {
                            comment?.let { putCharSequence("comment", it) }
                        }
                        show(manager, "RegisterMobileBottomSheet")
                    }
                // Set on both a new and a reused sheet, replacing any earlier listener.
                registrationSheet.dismissListener = HomeDismissListener(activity)
            } else {
                // link is non-null here because isNullOrEmpty returned false in the check above.
                openLink(activity, promotionFab.link, promotionFab.openWith, promotionFab.title)
            }
        }
    }
}

fun openWifiSettings(context: Context) {
    context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
}

fun openUrl(context: Context, url: String): Boolean {
    AppLog.log("Router", "open url: $url")
    // NEW_TASK lets this start an activity from a non-activity Context. Returns false rather than
    // throwing when no app handles the URL.
    return try {
        context.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setData(url.toUri())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}

fun showVideoPromotion(activity: FragmentActivity) {
    // Follows the same steps as showPromotionFab, but uses the "video" flag and checks `enabled`
    // in place of `linkEnabled`.
    val video = FeatureFlags.getInstance().getFlag("video")?.stateValue?.let { stateValue ->
        runCatching { AppGson.fromJson(VideoInfo::class.java, stateValue) }.getOrNull()
    }
    val flag = FeatureFlags.getInstance().getFlag("video")
    if (flag != null && flag.isEnabled && video != null) {
        if (!video.enabled || video.link.isNullOrEmpty()) {
            if (video.message != null) {
                BrowserLauncher.open(activity, video.message)
                FeatureMessageTracker.forKey("video").markSeen(video.message.id)
            }
        } else {
            if (video.registrationRequired && !UserAccount.getInstance().isActive()) {
                val comment = activity.getText(R.string.register_mobile_promotion_fab)
                val manager = activity.supportFragmentManager
                // reuse the sheet if it is already shown
                val registrationSheet = manager.findFragmentByTag("RegisterMobileBottomSheet") as? RegisterMobileBottomSheet
                    ?: RegisterMobileBottomSheet().apply {
                        arguments = Bundle().apply {
                            comment?.let { putCharSequence("comment", it) }
                        }
                        show(manager, "RegisterMobileBottomSheet")
                    }
                // Set on both a new and a reused sheet. It replaces any HomeDismissListener left
                // by showPromotionFab.
                registrationSheet.dismissListener = DialogDismissListener(
                    activity,
                    1
                )
            } else {
                openLink(activity, video.link, video.openWith, video.title)
            }
        }
    }
}
