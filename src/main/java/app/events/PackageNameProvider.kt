/*
 * Implements several unrelated callbacks over one untyped target, and each method casts it to the
 * type it needs. The target is read as a package-fragment provider for class-data lookup, an
 * instance factory holding a Context for the package name, a continuation resumed by a finished
 * task, a lazy fragment provider for resolving Java classes, or a measurement service for thread
 * checks. The secondary constructors set the target to a checked non-null service or to a new
 * AtomicInteger.
 */
package app.events

import android.content.Context

import androidx.core.util.Preconditions
import coroutines.ResumableContinuation
import descriptors.ClassDescriptor
import descriptors.PackageFragmentProvider
import deserialization.ClassData
import deserialization.ClassDataFinder
import deserialization.DeserializedFragment
import fragments.PackageFragments
import inject.InstanceFactory
import inject.InstanceProvider
import javamodel.ClassOrigin
import javamodel.JavaClassModel
import javapackages.LazyPackageFragmentProvider
import lookup.LookupLocation
import measurement.Configuration
import measurement.Diagnostics
import measurement.MeasurementScope
import measurement.MeasurementService
import measurement.WorkerThread
import names.ClassId
import tasks.PendingTask
import tasks.TaskCompleteListener
import timing.Clock

import java.util.concurrent.atomic.AtomicInteger

class PackageNameProvider(@JvmField val target: Any?) : InstanceProvider, ClassDataFinder, TaskCompleteListener,
    MeasurementScope {

    /**
     * checkNotNull runs before the service is stored, so a null service fails at construction
     * rather than at first use.
     */
    constructor(service: MeasurementService) : this(service.also { Preconditions.checkNotNull(it) } as Any?)

    constructor() : this(AtomicInteger(0))

    override fun logger(): Diagnostics {
        throw NullPointerException()
    }

    override fun configuration(): Configuration {
        throw NullPointerException()
    }

    override fun context(): Context {
        throw NullPointerException()
    }

    override fun clock(): Clock {
        throw NullPointerException()
    }

    override fun worker(): WorkerThread {
        throw NullPointerException()
    }

    /**
     * Returns the class data from the first deserialized fragment of the class's package that
     * knows the class; other kinds of fragment are skipped, and null means no fragment matched.
     */
    override fun findClassData(classId: ClassId): ClassData? {
        for (fragment in PackageFragments.collect(target as PackageFragmentProvider, classId.packageName)) {
            if (fragment is DeserializedFragment) {
                val classData = fragment.classDataFinder().findClassData(classId)
                if (classData != null) {
                    return classData
                }
            }
        }
        return null
    }

    override fun get(): Any {
        val packageName = ((target as InstanceFactory).instance as Context).packageName
        if (packageName == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        return packageName
    }

    @Suppress("UNCHECKED_CAST")
    override fun onComplete(task: PendingTask) {
        // An exception resumes the continuation with a failure; without one, a canceled task
        // cancels it and any other task resumes it with the task's result.
        val e = task.getException()
        val continuation = target as ResumableContinuation<Any?>
        if (e == null) {
            if (task.isCanceled()) {
                continuation.cancel(null)
            } else {
                continuation.resumeWith(Result.success(task.getResult()))
            }
        } else {
            continuation.resumeWith(Result.failure(e))
        }
    }

    fun resolveClass(javaType: JavaClassModel): ClassDescriptor? {
        val fqName = javaType.fqName()
        if (fqName != null && ClassOrigin.SOURCE == null) {
            return null
        }
        // A nested class is resolved by resolving its outer class recursively and then looking up
        // its name in that class's inner-class scope; a null at any step gives null.
        val outerClass = javaType.outerClass()
        if (outerClass != null) {
            val outerDescriptor = resolveClass(outerClass)
            val scope = outerDescriptor?.innerClassesScope()
            val classifier = scope?.findClassifier(javaType.name, LookupLocation.FROM_JAVA_LOADER)
            return classifier as? ClassDescriptor
        }
        if (fqName == null) {
            return null
        }
        val parent = fqName.parent()
        // Only the first fragment of the parent package of the fully qualified name is searched.
        val fragment = (target as LazyPackageFragmentProvider).packageFragments(parent).firstOrNull()
        if (fragment != null) {
            return fragment.scope.javaScope.findClass(javaType.name, javaType)
        }
        return null
    }

    fun checkOnWorkerThread() {
        val worker = (target as MeasurementService).worker
        // The worker must be initialized before the current thread is checked against it.
        MeasurementService.checkInitialized(worker)
        worker.checkOnThread()
    }

}
