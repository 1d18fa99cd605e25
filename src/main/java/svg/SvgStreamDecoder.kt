/*
 * Decodes an InputStream into an AndroidSVG document for Glide. The requested width and height are
 * not used here; SvgDrawableTranscoder picks the render size later.
 */
package svg

import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource

import java.io.IOException
import java.io.InputStream

class SvgStreamDecoder : ResourceDecoder<InputStream, SVG> {

  override fun decode(
    source: InputStream,
    width: Int,
    height: Int,
    options: Options,
  ): Resource<SVG> {
    try {
      return SimpleResource(SVG.getFromInputStream(source))
    } catch (e: SVGParseException) {
      // Parse errors are rethrown as IOException, the exception type that decode declares.
      throw IOException("Cannot load SVG from stream", e)
    }
  }

  /**
   * Accepts every stream, so any data routed here is parsed as SVG and a non-SVG stream fails in
   * decode.
   */
  override fun handles(source: InputStream, options: Options): Boolean {
    return true
  }

}
