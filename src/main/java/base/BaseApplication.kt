package base

import android.app.Application
import ir.caldenix.base.app.AppContext

/**
 * The application base that ProjApp extends. It hands the app context to [AppContext] before ProjApp's
 * setup reads it (hosts that create providers lazily, as Robolectric does, run onCreate first); the
 * setup of the SDKs and receivers is ProjApp's own.
 */
open class BaseApplication : Application() {
    override fun onCreate() {
        AppContext.context = this
        super.onCreate()
    }
}
