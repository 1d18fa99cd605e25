/*
 * Relays a FileDownloader2 download's status changes and failures into BookViewModel's LiveData,
 * posting each status as success and, while downloading, the task progress.
 */
package app.reader.viewmodel

import ir.caldenix.data.FileDownloader2
import util.result.Resource

class DownloadStateObserver(private val viewModel: BookViewModel) :
    FileDownloader2.DownloadObserver{
    override fun onStatusChanged(
        file: FileDownloader2,
        state: FileDownloader2.DownloadStatus
    ) {
        viewModel.bookErrorLiveData.postValue(Resource.success(state))
        if(state== FileDownloader2.DownloadStatus.DOWNLOADING)
            viewModel.pageLiveData.postValue(file.task!!.progress)
    }

    override fun onFailure(e: Exception) {
        // The last posted status is kept as data, so observers still see it beside the error.
        val previous= viewModel.bookErrorLiveData.value
        viewModel.bookErrorLiveData.postValue(Resource.error(previous?.data,e))

    }
}
