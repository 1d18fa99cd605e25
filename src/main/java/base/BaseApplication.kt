package base

import android.app.Application

/**
 * The application base that ProjApp extends. The app context is captured by the AppContext
 * provider before onCreate; the setup of the SDKs and receivers is ProjApp's own.
 */
open class BaseApplication : Application()
