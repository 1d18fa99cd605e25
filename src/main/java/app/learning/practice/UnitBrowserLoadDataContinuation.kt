/*
 * Scans the external "units" directory for subfolders that hold unit.json, sorted by name, and
 * emits Loading, then Empty if none are found or Success with the list. Any exception becomes a
 * Failure built from the loading state.
 */
package app.learning.practice

import app.learning.practice.UnitBrowserViewModel.UnitData
import app.routing.StorageDirs
import ir.caldenix.base.app.AppContext
import java.io.File
import util.result.Resource2 as Resource
import util.result.toFailure

internal suspend fun UnitBrowserViewModel.loadData() {
    val loading = Resource.Loading<List<UnitData>>()
    unitsFlow.emit(loading)

    try {
        val context = checkNotNull(AppContext.requireContext)
        val unitFolderPath = StorageDirs.externalFilesDir(context, "units").absolutePath
        val unitFolder = StorageDirs.externalFilesDir(context, "units")
        // When listFiles returns null, that null flows through and is reported as Empty, like a
        // folder with no units.
        val list = unitFolder.listFiles()?.sortedWith(FileNameComparator())
            ?.filter { it.isDirectory && File(it, "unit.json").exists() }
            ?.map { unit ->
                UnitData(
                    name = unit.name,
                    folderPath = unit.absolutePath,
                )
            }
            ?.toList()

        if (list.isNullOrEmpty()) {
            unitsFlow.emit(Resource.Empty(null))
            return
        }

        unitsFlow.emit(Resource.Success(list))
    } catch (error: Exception) {
        unitsFlow.emit(loading.toFailure(error))
    }
}

private class FileNameComparator : Comparator<File> {
    /**
     * Compares names as plain strings, so "unit10" sorts before "unit2".
     */
    override fun compare(a: File, b: File): Int = compareValues(a.name, b.name)
}
