package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.message.execute
import app.remoteconfig.Message
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ir.caldenix.R
import markup.toSpanned

/**
 * Shows what the app offers in place of a page it will not open: a remote-config [Message] as a
 * sheet with one button per active action, and, after a failed connection, a dialog that offers a
 * retry and the Wi-Fi settings.
 */
object BrowserLauncher {

    /**
     * The message's title and text, and its active actions as buttons in [Message.actionsDirection]
     * (stacked when absent). A button closes the sheet and runs its action.
     */
    @JvmStatic
    fun open(context: Context, message: Message): ButtonSheetDialog {
        val builder = ButtonSheetDialog.Builder(context)
        builder.title = message.title
        builder.message = message.message?.toSpanned(context)
        builder.flexDirection = message.actionsDirection ?: 2
        val dialog = builder.create()
        dialog.setCancelable(message.cancelable)
        val vertical = builder.flexDirection == 2 || builder.flexDirection == 3
        val container = dialog.buttonContainer
        message.actions.orEmpty().filter { it.active }.forEachIndexed { index, action ->
            container.visibility = View.VISIBLE
            val button = dialog.createButton(if (vertical) 2 else 1, index == 0)
            button.text = action.text
            if (vertical) button.minEms = 10
            container.addView(button)
            button.setOnClickListener {
                dialog.dismiss()
                action.execute(context)
            }
        }
        dialog.show()
        return dialog
    }

    @JvmStatic
    fun launch(context: Context, message: Message): ButtonSheetDialog = open(context, message)

    /** The same for a message that may be absent (a remote flag without one); then nothing shows. */
    @JvmStatic
    @JvmName("launchIfAny")
    fun launch(context: Context, message: Message?): ButtonSheetDialog? = message?.let { open(context, it) }

    @JvmStatic
    fun show(context: Context, message: Message): ButtonSheetDialog = open(context, message)

    @JvmStatic
    fun showDialog(context: Context, message: Message): ButtonSheetDialog = open(context, message)

    /**
     * The connection failed: [listener] gets BUTTON_POSITIVE for a retry and BUTTON_NEUTRAL for the
     * Wi-Fi settings; the negative button only closes the dialog.
     */
    @JvmStatic
    fun launch(context: Context, listener: DialogInterface.OnClickListener): AlertDialog =
        MaterialAlertDialogBuilder(context)
            .setMessage(R.string.error_no_internet)
            .setPositiveButton(R.string.retry, listener)
            .setNegativeButton(R.string.close, listener)
            .setNeutralButton(R.string.wifi_settings, listener)
            .show()

    @JvmStatic
    fun show(context: Context, listener: DialogInterface.OnClickListener): AlertDialog = launch(context, listener)

    @JvmStatic
    fun showDialog(context: Context, listener: DialogInterface.OnClickListener): AlertDialog =
        launch(context, listener)
}
