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

    val svgRoot = svgDoc.a_6
    val viewBox = svgRoot.o
    val svgWidth = svgRoot.r
    val svgHeight = svgRoot.s
    val percent = SVG.d0_2.percent

    // The fixed size is used only when both sizes are absent or percentages and no viewBox pairs
    // with a known size. Sizes are rounded up.
    val picture: Picture = when {
      (svgWidth != null && svgWidth.d != percent) && (svgHeight != null && svgHeight.d != percent) -> {
        svgDoc.c(
          ceil(svgWidth.a(96f)).toInt(),
          ceil(svgHeight.a(96f)).toInt(),
        )
      }

      // The height keeps the viewBox ratio. For example, width 200 with viewBox.c 100 and
      // viewBox.d 50 gives height 100.
      svgWidth != null && viewBox != null -> {
        val width = svgWidth.a(96f)
        val height = width * viewBox.d / viewBox.c

        svgDoc.c(
          ceil(width).toInt(),
          ceil(height).toInt(),
        )
      }

      // The width keeps the viewBox ratio. For example, height 50 with viewBox.c 100 and viewBox.d
      // 50 gives width 100.
      svgHeight != null && viewBox != null -> {
        val height = svgHeight.a(96f)
        val width = height * viewBox.c / viewBox.d

        svgDoc.c(
          ceil(width).toInt(),
          ceil(height).toInt(),
        )
      }

      else -> {
        //fall back to a fixed size when no size information is available
        svgDoc.c(512, 512)
      }
    }

    return SimpleResource(
      PictureDrawable(picture),
    )
  }

}
