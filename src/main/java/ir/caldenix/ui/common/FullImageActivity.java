/*
 * Shows one image full screen in a zoomable PhotoView, loading it with Glide from the "image_uri"
 * intent extra. onCreate sets the zoom limits, a 330 ms move transition for entering and exiting,
 * and the transition name. It then hands the launching intent to onNewIntent, so the first launch
 * and any later intent load through the same path.
 */
package ir.caldenix.ui.common;

import systembar.SystemBars;

import viewcompat.ViewAnimator;
import viewcompat.ViewUtils;

import app.ui2.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import ir.caldenix.R;

import java.util.WeakHashMap;

public class FullImageActivity extends RootActivity {
    public static final int $stable = 0;
    public PhotoView pictureView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558435);

        pictureView = findViewById(R.id.picture);
        // Zoom is held between the fitted size and three times that size.
        pictureView.setMinimumScale(1.0f);
        pictureView.setMaximumScale(3.0f);

        final Transition transition = TransitionInflater.from(this)
                .inflateTransition(android.R.transition.move)
                .setInterpolator(new interpolator.EaseInterpolator())
                .setDuration(330L);

        getWindow().setEnterTransition(transition);
        getWindow().setExitTransition(transition);

        final WeakHashMap<View, ViewAnimator> viewAnimators = ViewUtils.viewAnimators;
        // A shared move transition pairs views by name, so the screen that opens this one must tag
        // its image "picture" as well.
        ViewUtils.Compat.setTransitionName(pictureView, "picture");

        onNewIntent(getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String imageUri = intent.getStringExtra("image_uri");
        // Without the extra, the view keeps whatever it already shows.
        if (imageUri != null) {
            Glide.getRetriever(this).get(this).load(imageUri).into(pictureView);
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SystemBars.apply(this, false, false, 6);
    }
}
