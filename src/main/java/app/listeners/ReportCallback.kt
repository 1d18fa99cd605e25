package app.listeners

import android.app.Activity
import app.task2.ResultCallback
import app.toast.ToastUtils
import ir.caldenix.R

/**
 * Result of a report form (SmartDictReportActivity.ReportRequest, ReportActivity.ReportTask): on success it shows
 * "report sent" and closes the screen with RESULT_OK.
 */
class ReportCallback(@JvmField val activity: Activity) : ResultCallback<Any?> {
    override fun onSuccess(result: Any?, message: String?) {
        ToastUtils.showLongRes(activity, R.string.report_sent)
        // -1 is Activity.RESULT_OK.
        activity.setResult(-1)
        activity.finish()
    }
}
