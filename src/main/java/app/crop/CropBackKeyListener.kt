/*
 * Forwards a Back key release from the dialog to the crop activity's onBackPressed, and returns
 * true for every key so the dialog itself never handles any key.
 */
package app.crop

import android.content.DialogInterface
import android.view.KeyEvent

import com.canhub.cropper.CropImageActivity

class CropBackKeyListener(val activity: CropImageActivity) : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            activity.onBackPressed()
        }
        return true
    }
}
