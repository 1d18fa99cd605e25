package app.image.picker

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.task2.ResultCallback
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

/**
 * Picks an image from the gallery or the camera and crops it, reporting the cropped image's Uri to
 * the builder's callback. It must be created while its fragment is being created (onCreate), since
 * it registers an activity result.
 */
class ImagePicker(builder: Builder) {

    private val options = builder.options
    private val launcher: ActivityResultLauncher<CropImageContractOptions>

    init {
        val callback = builder.callback
        launcher = builder.fragment.registerForActivityResult(CropImageContract()) { result ->
            when {
                result.isSuccessful -> callback?.onSuccess(result.uriContent, null)
                result.error != null -> callback?.onError(result.error?.message, result.error)
                else -> callback?.onCancel()
            }
        }
    }

    fun pickImage() = launch(gallery = true, camera = true)

    /** Same as [pickImage]: the user chooses the gallery or the camera. */
    fun pick() = pickImage()

    /** Takes a picture with the camera, then crops it. */
    fun openCamera() = launch(gallery = false, camera = true)

    /** Picks a picture from the gallery, then crops it. */
    fun openGallery() = launch(gallery = true, camera = false)

    private fun launch(gallery: Boolean, camera: Boolean) {
        val cropOptions = CropImageOptions(imageSourceIncludeGallery = gallery, imageSourceIncludeCamera = camera)
        cropOptions.outputRequestWidth = options.reqWidth
        cropOptions.outputRequestHeight = options.reqHeight
        cropOptions.outputRequestSizeOptions = options.requestSizeOptions
        cropOptions.aspectRatioX = options.aspectRatioX
        cropOptions.aspectRatioY = options.aspectRatioY
        cropOptions.fixAspectRatio = options.fixAspectRatio
        cropOptions.initialCropWindowPaddingRatio = options.cropWindowMinRatio
        launcher.launch(CropImageContractOptions(null, cropOptions))
    }

    /** What the crop step is asked for. */
    class Options {
        var reqWidth = 0
        var reqHeight = 0
        var requestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE
        var aspectRatioX = 1
        var aspectRatioY = 1
        var fixAspectRatio = false
        var cropWindowMinRatio = 0.1f
    }

    class Builder(val fragment: Fragment) {
        var callback: ResultCallback<Any?>? = null
        val options = Options()
    }
}
