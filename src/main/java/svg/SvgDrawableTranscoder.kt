package svg

import com.caverock.androidsvg.SVG
import android.graphics.Picture
import android.graphics.drawable.PictureDrawable

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder

import kotlin.math.ceil

class SvgDrawableTranscoder : ResourceTranscoder<SVG, PictureDrawable> {
  override fun transcode(
    toTranscode: Resource<SVG>,
    options: Options,
  ): Resource<PictureDrawable> {
    val svgDoc = toTranscode.get()

    // -1 when the size is absent or a percentage; documentWidth/Height use the default 96 dpi.
    val viewBox = svgDoc.documentViewBox
    val svgWidth = svgDoc.documentWidth.takeIf { it != -1f }
    val svgHeight = svgDoc.documentHeight.takeIf { it != -1f }

    // The fixed size is used only when both sizes are absent or percentages and no viewBox pairs
    // with a known size. Sizes are rounded up.
    val picture: Picture = when {
      svgWidth != null && svgHeight != null -> {
        svgDoc.renderToPicture(
          ceil(svgWidth).toInt(),
          ceil(svgHeight).toInt(),
        )
      }

      // The height keeps the viewBox ratio. For example, width 200 with a viewBox 100 wide and
      // 50 high gives height 100.
      svgWidth != null && viewBox != null -> {
        val width = svgWidth
        val height = width * viewBox.height() / viewBox.width()

        svgDoc.renderToPicture(
          ceil(width).toInt(),
          ceil(height).toInt(),
        )
      }

      // The width keeps the viewBox ratio. For example, height 50 with a viewBox 100 wide and 50
      // high gives width 100.
      svgHeight != null && viewBox != null -> {
        val height = svgHeight
        val width = height * viewBox.width() / viewBox.height()

        svgDoc.renderToPicture(
          ceil(width).toInt(),
          ceil(height).toInt(),
        )
      }

      else -> {
        //fall back to a fixed size when no size information is available
        svgDoc.renderToPicture(512, 512)
      }
    }

    return SimpleResource(
      PictureDrawable(picture),
    )
  }

}
