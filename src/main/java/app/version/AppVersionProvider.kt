package app.version

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/** This app's installed package: its package info and the store (installer) it came from. */
object AppVersionProvider {

    /** The installed package's info; null if the package manager cannot tell. */
    @JvmStatic
    fun getPackageInfo(context: Context): PackageInfo? =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

    /** The package name of the installer of this app; empty when unknown (e.g. sideloaded). */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getPackageInstaller(context: Context): String {
        val packageManager = context.packageManager
        val installer = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                packageManager.getInstallerPackageName(context.packageName)
            }
        } catch (e: Exception) {
            null
        }
        return installer ?: ""
    }

    @JvmStatic
    fun getInstallerName(context: Context): String = getPackageInstaller(context)

    @JvmStatic
    fun getAppVersion(context: Context): String = getPackageInstaller(context)

    @JvmStatic
    fun get(context: Context): String = getPackageInstaller(context)
}
