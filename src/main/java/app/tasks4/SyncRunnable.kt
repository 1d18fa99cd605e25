/*
 * Runs one of several deferred actions picked by kind, and each kind casts target to its own type.
 * Kind 2 re-applies a carousel's alignment and kind 3 starts a chapter's audio session. Kind 5
 * shows the migration message on the splash screen and then runs migrations or asks about clearing
 * data. Every other kind syncs a FeatureFlags through the Flagsmith client. Without a user it
 * fetches flags only. With a user it identifies them with device, account and locally changed
 * traits, then fetches and applies their flags and traits. If identification fails, the built
 * traits are kept in memory and CacheRunnable kind 4 writes them to disk.
 */
package app.tasks4

import app.account.UserAccount
import app.version.AppVersionProvider
import app.dialogs.AppAlertDialogBuilder
import app.feature.FeatureFlags
import fonts.FontLoader
import app.image.loader.DateUtils2
import app.listeners.DispatchRunnable2
import logging.AppLog
import migration.MigrationManager
import app.migration.ui.ClearDataListener
import app.migration.ui.CloseListener
import app.playback.ChapterFragment
import theme.ThemeColors
import app.web.listeners.WebListeners
import com.flagsmith.FeatureUser
import com.flagsmith.FlagsAndTraits
import com.flagsmith.Trait
import com.google.android.material.carousel.CarouselLayoutManager
import su.levenetc.android.textsurface.TextBuilder
import su.levenetc.android.textsurface.animations.Just
import su.levenetc.android.textsurface.animations.Sequential
import su.levenetc.android.textsurface.contants.Align
import ir.caldenix.R
import ir.caldenix.splash.ui.SplashActivity
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import java.util.Locale

/**
 * One Runnable serves several deferred actions selected by kind. The target must match the type
 * each kind casts to. Any other kind runs the FeatureFlags sync on the calling thread.
 */
class SyncRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (this.kind) {
            // Kinds 0 and 1 were library internals merged in by R8; they stand in
            // SyncRunnableLibraryBranches.kt, kept out of the build.
            2 -> {
                // Setting the alignment again makes the carousel recompute its keylines.
                (target as CarouselLayoutManager).let { it.carouselAlignment = it.carouselAlignment }
            }
            3 -> {
                (target as ChapterFragment).startAudioSession()
            }
            5 -> {
                (target as SplashActivity).let { activity: SplashActivity ->
                    val message: String = activity.getString(R.string.migration_message)
                    // The migration message on the text surface: 36dp, bold, in the secondary colour,
                    // centred and shown at once.
                    val text = TextBuilder.create(message)
                        .setPaint(Paint().apply {
                            isAntiAlias = true
                            // Typeface.create with BOLD requests a bold style over the loaded
                            // font; a null font from FontLoader.load gives Android's default
                            // family in bold.
                            typeface = Typeface.create(
                                FontLoader.load(activity, R.font.noto_kufi_arabic_bold),
                                Typeface.BOLD
                            )
                        })
                        .setSize(36f)
                        .setAlpha(0)
                        .setColor(ThemeColors.resolveColor(activity, R.attr.colorSecondary))
                        .setPadding(32f, 32f, 32f, 32f)
                        .setPosition(Align.SURFACE_CENTER)
                        .build()

                    // 36dp, matching the size of the surface text.
                    activity.binding.titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36f)

                    // The surface resets its texts before it plays, so the animation begins from
                    // their initial state.
                    activity.binding.textSurface.play(Sequential(Just.show(text)))

                    // Three cases follow. With nothing pending, migrations run at once. With work
                    // pending and no migration in progress, the last running migration decides
                    // between a clear-data prompt and running migrations. While a migration is in
                    // progress, nothing is started.
                    val migrationManager = MigrationManager.Companion.getInstance()
                    if (!migrationManager.hasPending()) {
                        activity.runMigrations()
                    } else if (!migrationManager.isMigrating) {
                        val lastRunning = MigrationManager.Companion.getInstance().lastRunning
                        // A null lastRunning, or one whose mayNeedClearData is false, falls
                        // through to runMigrations.
                        if (lastRunning != null && lastRunning.mayNeedClearData()) {
                            val builder = AppAlertDialogBuilder(activity)
                            builder.setMessage(R.string.sync_clear_data_message)
                            // setCancelable(false) leaves the two buttons as the intended way to
                            // close this prompt: clearing data or closing.
                            builder
                                .setPrimaryButton(
                                    R.string.migration_adn_corrupted_error,
                                    ClearDataListener(activity)
                                )
                                .setSecondaryButton(R.string.close, CloseListener(activity))
                                .apply { setCancelable(false) }
                                .create().run {
                                    // The dialog is created before it is shown so it has a window
                                    // to position, and the ?. skips the gravity when window is
                                    // null.
                                    window?.setGravity(Gravity.BOTTOM)
                                    show()
                                }
                        } else {
                            activity.runMigrations()
                        }
                    }

                    // These steps run after every migration branch, even when a migration was
                    // already in progress or the dialog was shown. runCatching swallows any
                    // exception from registering the web listeners, so the splash flow carries on.
                    SplashActivity.resetAppState()
                    runCatching {
                        WebListeners.register(activity)
                    }
                }
            }
            else -> {
                (target as FeatureFlags).let { flags ->
                    val me = flags
                    val accountHolder = UserAccount.holder
                    val user = accountHolder.getInstance().getUser()
                    val flagsmith = me.client

                    // Without a user, only flags are requested, with no identity and no traits,
                    // and any failure goes to onSyncFailed.
                    if (user == null) {
                        try {
                            //anonymous identify
                            val flagAndTraits = FlagsAndTraits()
                            flagAndTraits.setFlags(flagsmith.getFeatureFlags(null))

                            //read subscribed flags and traits from flagsmith
                            me.applyFlagsAndTraits(flagAndTraits)
                        }
                        catch (e: Exception) {
                            //failed to sync flags
                            me.onSyncFailed(e)
                        }
                    }
                    else {
                        // Every trait below is built with this FeatureUser, so they all carry its
                        // identifier.
                        val featureUser = FeatureUser()
                        // The same upper-case id is also sent below as the caldenix_id trait.
                        featureUser.setIdentifier(user.upperCaldenixId)

                        // packageInfo may be null; install_time then falls back to 0L, so
                        // dateFromMillis receives 0 milliseconds.
                        val packageInfo = AppVersionProvider.getPackageInfo(me.context)
                        // The spread copies the seven fixed traits into a mutable list so the
                        // account and preference traits can be appended. List order is kept, so
                        // preference traits come last.
                        val traits: MutableList<Trait> = arrayListOf(
                            *arrayOf(
                                Trait(featureUser, "device", Build.MODEL),
                                Trait(
                                    featureUser,
                                    "sdk_version",
                                    Build.VERSION.SDK_INT.toString()
                                ),
                                Trait(
                                    featureUser,
                                    "language",
                                    Locale.getDefault().language
                                ),
                                Trait(
                                    featureUser,
                                    "app_version",
                                    178.toString()
                                ),
                                Trait(
                                    featureUser,
                                    "client_id",
                                    "AndroidApp_nF3"
                                ),
                                Trait(
                                    featureUser,
                                    "install_time",
                                    DateUtils2.formatCompactDate(
                                        DateUtils2.dateFromMillis(
                                            packageInfo?.firstInstallTime ?: 0L
                                        )
                                    )
                                ),
                                Trait(
                                    featureUser,
                                    "package_installer",
                                    AppVersionProvider.getInstallerName(me.context)
                                )
                            )
                        )

                        traits.add(
                            Trait(
                                featureUser,
                                "caldenix_id",
                                user.upperCaldenixId
                            )
                        );
                        traits.add(
                            Trait(
                                featureUser,
                                "register_time",
                                DateUtils2.formatCompactDate(
                                    user.registerTime
                                )
                            )
                        );
                        // gender and birth_year are added only when set; a missing value adds no
                        // trait at all.
                        if (user.gender != null) {
                            traits.add(
                                Trait(
                                    featureUser,
                                    "gender",
                                    user.gender!!.name
                                )
                            );
                        }
                        if (user.birthYear != null) {
                            traits.add(
                                Trait(
                                    featureUser,
                                    "birth_year",
                                    user.birthYear.toString()
                                )
                            );
                        }
                        // subscription is the holder's current status name. subscribed_until is
                        // added only when the user has subscription info with a non-null
                        // subscribedUntil.
                        traits.add(
                            Trait(
                                featureUser,
                                "subscription",
                                accountHolder.getInstance().status.name
                            )
                        );
                        val info = user.subscription
                        if (info != null) {
                            val expiration = info.subscribedUntil
                            if (expiration != null) {
                                traits.add(
                                    Trait(
                                        featureUser,
                                        "subscribed_until",
                                        DateUtils2.formatCompactDate(expiration)
                                    )
                                )
                            }
                        }
                        // Every stored trait preference becomes a trait, and a null value becomes
                        // a null trait value. A preference whose key matches a built-in key adds a
                        // second entry with that key, after the built-in one.
                        traits.addAll(
                            me.traitPrefs.getAll().entries
                                .asSequence()
                                .map {
                                    Trait(
                                        featureUser,
                                        it.key,
                                        it.value?.toString()
                                    )
                                }
                                .toList()
                        )

                        // identify user with traits
                        var flagAndTraits: List<Trait> = traits
                        // identified turns true only after identification returned and the
                        // preferences were cleared, so the catch can tell an identify failure from
                        // a later fetch failure.
                        var identified = false
                        // The trait preferences are cleared, using commit, only after
                        // identification succeeds, so changes not yet sent stay stored for the
                        // next sync.
                        try {
                            // On success the list is replaced by the traits from
                            // identifyUserWithTraits. If that call throws, the assignment never
                            // happens and the locally built list stays for the catch.
                            flagAndTraits =
                                flagsmith.identifyUserWithTraits(featureUser, flagAndTraits, true)
                                    .getTraits()
                            //clear trait changes after sync
                            me.traitPrefs.edit().clear().commit()
                            identified = true

                            //read subscribed flags and traits from flagsmith
                            me.applyFlagsAndTraits(flagsmith.getUserFlagsAndTraits(featureUser, true))
                            AppLog.log("b", "sync features flag succeed: userId=${featureUser.getIdentifier()}")
                        }
                        catch (e: Exception) {
                            // Either call in the try can land here, and unlike the no-user path
                            // this one never calls onSyncFailed.
                            AppLog.log("b", "sync features flag failed! " + e.message)

                            // Only an identify failure is handled further. If identification
                            // worked but fetching flags failed, the preferences are already
                            // cleared and nothing more happens.
                            if (!identified) {
                                //identify failed: keep the traits locally and cache them
                                for (trait in flagAndTraits) {
                                    // Entries are written in list order, so for a repeated key the
                                    // later entry, such as a preference trait, overwrites the
                                    // built-in one in me.traits.
                                    me.traits[trait.getKey()] = trait
                                }

                                // Kind 4 takes CacheRunnable's FeatureFlags branch, which writes
                                // flagMap and traits to features.json, so StartupRunnable can
                                // restore these traits later.
                                me.executor.submit(
                                    CacheRunnable(
                                        me,
                                        4
                                    )
                                )

                                me.mainHandler.post(DispatchRunnable2(me, 8))
                            }
                        }
                    }
                }
            }
        }
    }


}
