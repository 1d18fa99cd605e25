package svg

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource

import java.io.IOException
import java.io.InputStream

/**
 * Reports every stream as decodable, so a malformed SVG surfaces as a decode failure rather than
 * being skipped.
 */
class SvgStreamDecoder : ResourceDecoder<InputStream, E3.g_2> {

  override fun decode(
    source: InputStream,
    width: Int,
    height: Int,
    options: Options,
  ): Resource<E3.g_2> {
    try {
      return SimpleResource(E3.g_2.b(source))
    } catch (e: E3.i_2) {
      // Wrapped because Glide's decode contract only lets IOException through.
      throw IOException("Cannot load SVG from stream", e)
    }
  }

  override fun handles(source: InputStream, options: Options): Boolean {
    return true
  }

}
