package app.download

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import app.course.Resource
import app.message.FileInfo
import content.course.data.ContentRepositoryImpl
import content.course.domain.CourseService
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.WebService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import java.io.File
import java.util.zip.ZipFile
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

    /** The uri of a downloaded resource; an encrypted one is handed on as it is stored. */
    fun getUri(resource: Resource): Uri? = uriFor(resource.id)

    /** The course content whose stories, items and resources this lesson has. */
    val courseService: CourseService
        get() = ContentRepositoryImpl.getInstance()

    /** Failures of the download, removal and sync tasks, for the screens to show. */
    val errors = MutableSharedFlow<Throwable>(extraBufferCapacity = 1)

    /** At most three resources of this lesson download at once. */
    val downloadSemaphore = Semaphore(3)

    /** The local file of a resource; the same as [lessonFile]. */
    fun file(resourceId: String): File = lessonFile(resourceId)

    /** The local file of a resource; the same as [lessonFile]. */
    fun cacheFile(resourceId: String): File = lessonFile(resourceId)

    /** Downloads the lesson's resources; see [LessonDownloadTask]. */
    suspend fun download() = LessonDownloadTask(this).run()

    /** Fetches what changed in the lesson and downloads its missing resources. */
    suspend fun sync() = syncLessonTask()

    /** The state the files on the device and the lesson's resource list give. */
    suspend fun loadResources(): ResourceState = LessonCheckCoroutine(this).check()

    fun deleteResources() {
        resourcesDir.deleteRecursively()
    }

    /** Downloads one resource to its local file, reporting percent progress. */
    suspend fun download(resource: Resource, onProgress: (Int) -> Unit): Result<File> {
        val url = resource.src ?: return Result.failure(IllegalStateException("Resource ${resource.id} has no source"))
        var result: Result<File> = Result.failure(IllegalStateException("Download of ${resource.id} did not finish"))
        Download(url, file(resource.id).path, true) { state ->
            when (state) {
                is Download.DownloadState.Progress -> onProgress(state.percent)
                is Download.DownloadState.Completed -> result = Result.success(state.file)
                is Download.DownloadState.Failed -> result = Result.failure(state.error)
                else -> {}
            }
        }.start()
        return result
    }

    /** Downloads [resources] one file each; returns the time taken in ms. */
    suspend fun prepareLessons(resources: List<Resource>): Long {
        val start = System.currentTimeMillis()
        coroutineScope { LessonsDownloadAll(resources, this@LessonResources).run(this) }
        return System.currentTimeMillis() - start
    }

    /**
     * Downloads the lesson's resources as the one archive [zip] and unpacks it into the lesson's
     * directory; returns the time taken in ms.
     */
    suspend fun saveLessons(resources: List<Resource>, zip: FileInfo): Long {
        val start = System.currentTimeMillis()
        val archive = File(resourcesDir, "${zip.id}.zip")
        var failure: Exception? = null
        Download(WebService.ApiClientHolder.instance.getFileUrl(zip.id), archive.path, true) { state ->
            when (state) {
                is Download.DownloadState.Progress -> setState(ResourceState.DownloadingState(state.percent))
                is Download.DownloadState.Failed -> failure = state.error
                else -> {}
            }
        }.start()
        failure?.let { throw it }
        try {
            ZipFile(archive).use { file ->
                for (entry in file.entries()) {
                    val target = File(resourcesDir, File(entry.name).name)
                    if (entry.isDirectory) continue
                    file.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                }
            }
        } finally {
            archive.delete()
        }
        return System.currentTimeMillis() - start
    }

    /**
     * Encrypted resources are not decoded in this build: the answer is always false, so an
     * encrypted resource fails its download.
     */
    fun decryptFile(resourceId: String): Boolean = false

    /** Downloads the resources of [missing]; returns how many were downloaded. */
    suspend fun downloadMissing(missing: List<Resource>): Int {
        var count = 0
        for (resource in missing) {
            download(resource) { }.getOrThrow()
            count++
        }
        return count
    }

    /** Cancels the running download, removal or sync, if any. */
    fun cancelTask() {
        job?.cancel()
        job = null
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
