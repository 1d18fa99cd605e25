/*
 * Loads a picture model into an aspect-ratio image view with Glide. In night mode it uses the dark
 * variant when one exists, and it fixes the ratio from the picture's own size before the request
 * starts. A null picture clears any request and the bitmap. A non-null callback is wrapped in a
 * listener kept in pendingListener.
 */
package ir.caldenix.ui.common.view;

import model.Picture;

import widget.RatioImageView;

import listener.PictureRequestListener;

import picture.PictureLoader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import ir.caldenix.data.AppData;
import ir.caldenix.glide.AppGlideModule;

import options.ImageTransitionOptions;

import transition.TransitionProvider;

import common.Preconditions;

public class PictureView extends RatioImageView {
    /**
     * Replaced only when a callback is passed; otherwise the previous listener stays referenced.
     */
    public PictureRequestListener pendingListener;

    public PictureView(Context context) {
        super(context);
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setPicture(Picture picture, PictureLoader.Callback pictureLoadedCallback) {
        if (picture == null) {
            Glide.with(getContext()).clear(this);
            this.setImageBitmap(null);
            return;
        }

        // Masks the night bits of uiMode. Without a dark variant, the day picture is kept.
        if ((getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            if (picture.getDarkVariant() != null) {
                picture = picture.getDarkVariant();
            }
        }

        // Set before loading so the view can size itself early: 1200 by 800 gives 1.5. The
        // division is in float, so a height of 0 yields Infinity or NaN instead of throwing.
        this.aspectRatio = (float) picture.getWidth() / picture.getHeight();
        this.hasAspectRatio = true;

        final RequestManager requestManager = Glide.with(getContext());
        final var appData = AppData.Holder.INSTANCE;

        RequestBuilder requestBuilder;

        requestBuilder = requestManager.load(AppData.toUrl(picture.getPath()))
                .q(new BitmapDrawable(getResources(), picture.getThumbnail()));

        final TransitionProvider transitionProvider = AppGlideModule.transitionProvider;
        final ImageTransitionOptions transitionOptions = new ImageTransitionOptions();
        // Throws with this message if the provider is null.
        Preconditions.checkNotNull(transitionProvider, "Argument must not be null");
        transitionOptions.transitionProvider = transitionProvider;
        requestBuilder = requestBuilder.transition(transitionOptions);

            if (pictureLoadedCallback != null) {
                requestBuilder.D(pendingListener = new PictureRequestListener(this, pictureLoadedCallback));
            }

            requestBuilder.into(this);
    }
}
