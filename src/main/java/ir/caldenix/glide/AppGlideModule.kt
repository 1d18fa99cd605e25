/*
 * Configures the app-wide Glide instance: disk caching prefers external storage, network URLs load
 * through OkHttp, and SVG streams decode to an SVG that is transcoded into a PictureDrawable. The
 * companion holds one shared cross-fade transition factory for image requests.
 */
package ir.caldenix.glide

import com.caverock.androidsvg.SVG
import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import svg.SvgDrawableTranscoder
import svg.SvgStreamDecoder
import java.io.InputStream

class AppGlideModule : com.bumptech.glide.module.AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDiskCache(ExternalPreferredCacheDiskCacheFactory(context))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val loaderFactory = OkHttpUrlLoader.Factory()
        // Replaces the default GlideUrl-to-InputStream loader, so every URL load in Glide goes
        // through OkHttp instead.
        registry.replace(GlideUrl::class.java, InputStream::class.java, loaderFactory)
        // Use PictureDrawable.
        registry.register(
            SVG::class.java,
            PictureDrawable::class.java,
            SvgDrawableTranscoder(),
        )
        // Appending places this decoder after any decoders already registered for InputStream in
        // the "legacy_append" bucket, so an InputStream is decoded as SVG only when those earlier
        // decoders do not handle it.
        registry.append("legacy_append", InputStream::class.java, SVG::class.java, SvgStreamDecoder())
    }

    companion object {
        /**
         * A single factory is built once and shared as a static field, so every request that uses
         * it gets the same cross-fade behaviour.
         */
        @JvmField
        val transitionFactory: DrawableCrossFadeFactory =
            DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
    }
}
