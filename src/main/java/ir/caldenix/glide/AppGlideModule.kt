package ir.caldenix.glide

import com.caverock.androidsvg.SVG
import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import imageloading.LoaderFactory
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import svg.SvgDrawableTranscoder
import svg.SvgStreamDecoder
import java.io.InputStream

class AppGlideModule : com.bumptech.glide.module.AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.i = i3.g_2(context)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val loaderFactory = LoaderFactory()
        val modelLoaders = registry.a
        synchronized(modelLoaders) {
            modelLoaders.a.f(loaderFactory)
            modelLoaders.b.a.clear()
        }
        // Use PictureDrawable.
        registry.register(
            SVG::class.java,
            PictureDrawable::class.java,
            SvgDrawableTranscoder(),
        )
        registry.append("legacy_append", InputStream::class.java, SVG::class.java, SvgStreamDecoder())
    }

    companion object {
        @JvmField
        val transitionFactory: DrawableCrossFadeFactory =
            DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
    }
}
