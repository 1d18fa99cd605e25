package app.download

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import ir.caldenix.base.app.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The media files of one lesson, kept in a directory of their own, and the state of their
 * download. One instance a lesson, made by [forLesson].
 */
class LessonResources private constructor(val lessonId: String) {

    /** The running download, removal or sync of this lesson, if any. */
    var job: Job? = null

    val mutex = Mutex()

    /** Runs this lesson's download and sync tasks under the companion's job. */
    val scope: CoroutineScope = CoroutineScope(LessonResources.job + Dispatchers.IO)

    val state = MutableStateFlow<ResourceState>(computeState())

    val flow: StateFlow<ResourceState>
        get() = state

    val resourcesDir: File
        get() = File(File(context.filesDir, DIR_NAME), lessonId)

    val dir: File
        get() = resourcesDir

    fun setState(newState: ResourceState) {
        state.value = newState
    }

    /** Available when the lesson's directory holds files, otherwise unavailable. */
    fun computeState(): ResourceState =
        if (resourcesDir.listFiles()?.isNotEmpty() == true) ResourceState.AvailableState.INSTANCE
        else ResourceState.UnavailableState.INSTANCE

    fun currentState(): ResourceState = state.value

    /** The local file of a resource of this lesson. */
    fun lessonFile(resourceId: String): File = File(resourcesDir, resourceId)

    /** The uri of a downloaded resource, or null when it is not on the device. */
    fun uriFor(resourceId: String?): Uri? {
        if (resourceId.isNullOrEmpty()) return null
        val file = lessonFile(resourceId)
        return if (file.exists()) Uri.fromFile(file) else null
    }

    /** Cancels the running task and sets the state from the files on the device. */
    fun reset() {
        job?.cancel()
        job = null
        setState(computeState())
    }

    /** Re-reads the state once the lesson's content has changed. */
    fun refresh() {
        if (state.value.isReady) setState(computeState())
    }

    /** Deletes the lesson's files; the state becomes unavailable. */
    fun clear() {
        resourcesDir.deleteRecursively()
        setState(ResourceState.UnavailableState.INSTANCE)
    }

    companion object {
        private const val DIR_NAME = "lesson_resources"
        private const val PREFS_NAME = "lesson_resources"

        val appContext: Context
            get() = checkNotNull(AppContext.context).applicationContext

        val context: Context
            get() = appContext

        /** Parent of the jobs of all lessons. */
        @JvmField
        val job: Job = SupervisorJob()

        val prefs: SharedPreferences by lazy { appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) }

        /** The instances made so far, by lesson id. */
        @JvmField
        val resources: MutableMap<String, LessonResources> = ConcurrentHashMap()

        val instances: Map<String, LessonResources>
            get() = resources

        @JvmStatic
        fun forLesson(lessonId: String): LessonResources =
            resources.getOrPut(lessonId) { LessonResources(lessonId) }
    }
}
