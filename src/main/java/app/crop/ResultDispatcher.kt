package app.crop

import androidx.media3.common.util.ListenerSet
import androidx.media3.common.Player

import J1.B0_2
import J1.D2_2
import J1.a1_2
import J1.h1_2
import J1.o0_2
import J1.r2_2
import J1.s2_2
import J1.t2_2
import J1.w0_2

import L0.f0_2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MenuItem

import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar

import com.canhub.cropper.CropImageActivity
import com.flagsmith.Flag

import ir.caldenix.R
import ir.caldenix.content.course.ui.CourseFragment
import ir.caldenix.support.ui.SupportActivity
import ir.caldenix.useractivity.ui.StreakActivity

import app.routing.AnalyticsLogger
import app.routing.AppGson
import app.dialog.BrowserLauncher
import app.feature.FeatureFlags
import app.feature.FeatureMessageTracker
import app.remoteconfig.Streak
import v6.Y_2

import java.lang.reflect.Type
import java.util.ArrayList

// Serves several callbacks; kind selects the variant that invoke runs.
class ResultDispatcher(private val target: Any, private val kind: Int) :
    ActivityResultCallback<Any?>, ListenerSet.a_2<Any?>,
    B0_2.a_2, h1_2.d_2, r2_2.e_2, Toolbar.OnMenuItemClickListener, g7.i_2<Any?> {
    /**
     * This constructor always uses kind 8, which reaches the else branch of invoke.
     */
    constructor(creator: e7.l_2, type: Type?) : this(
        creator,
        8
    )

    /**
     * A null result ends the crop activity as cancelled. Otherwise the URI is stored in N before
     * loading, so N matches the image being loaded.
     */
    override fun onActivityResult(result: Any?) {
        val uri = result as Uri?
        val activity = target as CropImageActivity
        if (uri == null) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        } else {
            activity.N = uri
            val cropImageView = activity.P
            cropImageView?.setImageUriAsync(uri)
        }
    }

    override fun c(callback: a1_2.b_2, position: Int) {
        callback.c(
            position,
            target as ArrayList<*>
        )
    }

    override fun e(handler: h1_2, info: a1_2.c_2, index: Int): Any? {
        return handler.g(info, target as Y_2)
    }

    override fun invoke(listener: Any?) {
        val eventListener = listener as Player.c_2
        // Kinds 1 and 2 report the same F and G pair from different holders. Every other kind,
        // including 8, reports f from an f0_2.
        when (kind) {
            1 -> {
                val state = target as t2_2
                eventListener.M(state.F, state.G)
            }
            2 -> {
                val state = (target as w0_2.d_2).a
                eventListener.M(state.F, state.G)
            }
            else -> {
                val source = target as f0_2
                eventListener.z(source.f)
            }
        }
    }

    override fun k(info: o0_2) {
        // Nothing happens unless b() holds and k is empty.
        if (!info.b() || !info.k.isEmpty()) return
        val current = info.n.g
        val currentValue = current.g
        val update = target as D2_2
        // Only a newer value that fits the current one replaces it.
        if (currentValue >= update.g || !s2_2.a(update, current)) return
        info.n = info.n.i(update)
    }

    override fun l(): Any? {
        return (target as e7.l_2).createInstance()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val itemId = item.itemId
        val fragment = target as CourseFragment
        var handled = true
        if (itemId == R.id.support) {
            AnalyticsLogger.logActivityButtonClick(
                fragment.homeActivity,
                "CourseFragment",
                "support"
            )
            val context: Context = fragment.homeActivity
            context.startActivity(Intent(context, SupportActivity::class.java))
        } else if (itemId == R.id.activity) {
            // A missing flag, a null value or unparseable JSON all leave parsed null, and null
            // opens the streak screen as if it were enabled.
            val flag: Flag? = FeatureFlags.instance.findFlag("streak")
            var parsed: Any? = null
            if (flag != null) {
                val value = flag.stateValue
                if (value != null) {
                    parsed = try {
                        AppGson.fromJson(
                            Streak::class.java,
                            value
                        )
                    } catch (th: Throwable) {
                        null
                    }
                }
            }
            val streak = parsed as Streak?
            if (streak == null || streak.isStreakEnabled) {
                StreakActivity.Launcher.start(
                    fragment.homeActivity,
                    StreakActivity.Page.USER_ACTIVITY, null
                )
            } else if (streak.message != null) {
                BrowserLauncher.launch(fragment.homeActivity, streak.message)
                // The id is marked seen under the same "streak" key that was used for the flag
                // lookup.
                FeatureMessageTracker.forKey("streak")
                    .markSeen(streak.message.id)
            }
        } else {
            // Unknown items return false so the toolbar can pass them on.
            handled = false
        }
        return handled
    }
}
