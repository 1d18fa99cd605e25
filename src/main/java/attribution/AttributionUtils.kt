/*
 * Holds standalone helpers of four kinds: argument checks that throw, builders for JVM method and
 * class signatures, package fragment lookups over two kinds of provider, and code that copies
 * install attribution values into stored preferences. Attribution values come from three places: a
 * JSON document of preinstall parameters, a file path read from a system property and handed to a
 * background thread, or a map of UTM values. Campaign and partner values are written only while no
 * value for them is stored yet.
 */
package attribution

import android.content.Context
import android.text.TextUtils
import app.tree.ClassTree
import descriptors.ClassDescriptor
import descriptors.ExtendedPackageFragmentProvider
import descriptors.PackageFragment
import descriptors.PackageFragmentProvider
import jvm.JvmNames
import mapping.Sentinel
import names.FqName
import org.json.JSONException
import org.json.JSONObject
import platform.ClassMapper
import reflect.JvmTypeNames
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

fun methodSignature(method: Method): String {
    return method.name +
            method.parameterTypes.joinToString(separator = "", prefix = "(", postfix = ")", transform = JvmTypeNames::descriptorOf) +
            JvmTypeNames.descriptorOf(method.returnType)
}

fun checkArgument(exp: String, condition: Boolean) {
    if (!condition) throw IllegalArgumentException(exp)
}

/**
 * Both bounds are inclusive; checkRange(5, 0, 3, "x") throws "x is out of range of [0, 3] (too
 * high)", and Locale.US keeps the digits ASCII.
 */
fun checkRange(number: Int, min: Int, max: Int, msg: String) {
    if (number < min) throw IllegalArgumentException(
        String.format(Locale.US, "%s is out of range of [%d, %d] (too low)", msg, min, max)
    )
    if (number > max) {
        throw IllegalArgumentException(
            String.format(Locale.US, "%s is out of range of [%d, %d] (too high)", msg, min, max)
        )
    }
}

/**
 * Throws without a message, so the caller's stack trace is the only context.
 */
fun checkNonNegative(number: Int) {
    if (number < 0) {
        throw IllegalArgumentException()
    }
}

fun checkNotNull(obj: Any?, exp: String) {
    if (obj == null) {
        throw NullPointerException(exp)
    }
}

/**
 * Appends to the given list and never clears it. An extended provider fills the list itself, while
 * any other provider's getPackageFragments result is added in full.
 */
fun PackageFragmentProvider.collectPackageFragments(fqName: FqName, packageFragments: ArrayList<PackageFragment>) {
    if (this is ExtendedPackageFragmentProvider) {
        collectPackageFragments(fqName, packageFragments)
    } else {
        packageFragments.addAll(getPackageFragments(fqName))
    }
}

/**
 * Only the "apps" entry is used, and its value must be an object holding the entry for this app.
 * org.json's get throws when a key is missing, and the outer catch then skips that top-level key.
 */
internal fun applyPreinstallParams(paramReader: JSONObject, repository: ActivityRepository, context: Context) {
    val keyIter = paramReader.keys()
    while (keyIter.hasNext()){
        val key = keyIter.next()
        try {
            if (key == "apps" && paramReader.get(key) is JSONObject && paramReader.getJSONObject(key).get(PackageKeys.appKey(context)) !=null) {
                val packageObj = paramReader.getJSONObject(key).getJSONObject(PackageKeys.appKey(context))
                val paramIterator = packageObj.keys()
                while (paramIterator.hasNext()){
                    val param = paramIterator.next()
                    // Campaign and partner are written to installParams only while nothing is
                    // stored for them. If a value is already stored, the param falls through to
                    // the last branch and goes into metadata instead.
                    if(param == InstallParam.campaign.key && TextUtils.isEmpty(CorrectIndicesExercise.getInstance(context).getString(InstallParam.campaign.key))) {
                        val paramValue = packageObj.get(param).toString()
                        val installKey = InstallParam.campaign.key
                        if (installKey != null) {
                            try {
                                repository.prefs.installParams.putOpt(installKey, paramValue)
                            } catch (ignore: JSONException) {
                            }
                        }
                    } else if(param == InstallParam.partner.key && TextUtils.isEmpty(CorrectIndicesExercise.getInstance(context).getString(InstallParam.partner.key))) {
                        val paramValue = packageObj.get(param).toString()
                        val installKey = InstallParam.partner.key
                        if (installKey != null) {
                            try {
                                repository.prefs.installParams.putOpt(installKey, paramValue)
                            } catch (ignore: JSONException) {
                            }
                        }
                    } else {
                        // Any other param is stored as its string form in metadata, and put
                        // replaces any earlier value under the same key.
                        val paramValue = packageObj.get(param).toString()
                        val attrSharedPref = repository.prefs.metadata
                        if (attrSharedPref.has(param)) {
                            if (paramValue == null) {
                                attrSharedPref.remove(param)
                            }
                        }

                        try {
                            attrSharedPref.put(param, paramValue)
                        } catch (ignore: JSONException) {
                        }
                    }
                }

            }
        } catch (e: JSONException){
        }
    }
}

/**
 * A null repository does nothing.
 */
internal fun startPreinstallCheck(repository: ActivityRepository?, context: Context) {
    if (repository != null) {
        var file: String? = null
        try {
            // SystemProperties is reached by reflection. Any failure there leaves file null, so no
            // thread is started.
            val sysPropClass = Class.forName("android.os.SystemProperties")
            val method = sysPropClass.getMethod("get", String::class.java)
            file = method.invoke(null, "io.branch.preinstall.apps.path") as String?
        } catch (e: Exception) {
        }
        // The work runs on a new thread only when the property gave a non-empty path.
        if (!TextUtils.isEmpty(file)) {
            Thread(PreinstallRunnable(file, repository, context)).start()
        }
    }
}

fun PackageFragmentProvider.isPackageEmpty(fqName: FqName): Boolean =
    if (this is ExtendedPackageFragmentProvider) isEmpty(fqName) else packageFragmentsOf(fqName).isEmpty()

fun PackageFragmentProvider.packageFragmentsOf(fqName: FqName): ArrayList<PackageFragment> {
    val packageFragments = ArrayList<PackageFragment>()
    collectPackageFragments(fqName, packageFragments)
    return packageFragments
}

/**
 * Stores UTM values only when neither partner nor campaign is stored yet; either one already
 * present ends the call.
 */
internal fun applyUtmParams(context: Context, map: HashMap<String,String?>){
    val repository = ActivityRepository.getInstance()
    val pdh = CorrectIndicesExercise.getInstance(context)
    if (!TextUtils.isEmpty(pdh.getString(InstallParam.partner.key))){
        return
    }
    if (!TextUtils.isEmpty(pdh.getString(InstallParam.campaign.key))){
        return
    }
    // Campaign comes from the UTM campaign entry and partner from the UTM medium entry; an empty
    // or missing entry is skipped. For example, campaign "spring" with an empty medium writes only
    // the campaign.
    if (!TextUtils.isEmpty(map[PairMatchWithTokens.UTMCampaign.key])){
        val paramVal = map[PairMatchWithTokens.UTMCampaign.key]
        val key = InstallParam.campaign.key
        if (key != null) {
            try {
                repository.prefs.installParams.putOpt(key, paramVal)
            } catch (ignore: JSONException) {
            }
        }
    }
    if (!TextUtils.isEmpty(map[PairMatchWithTokens.UTMMedium.key])){
        val paramVal = map[PairMatchWithTokens.UTMMedium.key]
        val key = InstallParam.partner.key
        if (key != null) {
            try {
                repository.prefs.installParams.putOpt(key, paramVal)
            } catch (ignore: JSONException) {
            }
        }
    }
}

/**
 * Prefers the Java class id mapped from the descriptor's fully qualified name and falls back to
 * Coroutines.internalNameOf. The result is the internal name, a dot, then the given descriptor.
 */
fun buildJvmSignature(classDescriptor: ClassDescriptor, jvmDescriptor: String): String {
    val classId = ClassMapper.mapToJavaClassId(ClassTree.fqNameOf(classDescriptor).value)
    val internalName = if (classId != null) {
        JvmNames.internalName(classId)
    } else {
        Coroutines.internalNameOf(classDescriptor, Sentinel)
    }
    return "$internalName.$jvmDescriptor"
}
