package app.listeners

import app.task2.ResultCallback
import app.toast.ToastUtils
import ir.caldenix.glossary.ui.SmartDictReportActivity

/**
 * Result of a smart dictionary report (SmartDictReportActivity.ReportRequest): on success it shows
 * "report sent" and closes the screen with RESULT_OK.
 */
class ReportCallback(@JvmField val activity: SmartDictReportActivity) : ResultCallback<Any?> {
    override fun onSuccess(result: Any?, message: String?) {
        ToastUtils.showLongRes(activity, 2132017852)
        // -1 is Activity.RESULT_OK.
        activity.setResult(-1)
        activity.finish()
    }
}
