/*
 * Plain holder for the views of a progress header: two linear progress indicators, an icon, a
 * footer layout, a constraint layout container, title and subtitle labels, and a text surface. It
 * does no inflating or lookup. Whoever builds it supplies every view, and the constructor stores
 * them without checks.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.caldenix.core.ui.text.AppTextView;

import su.levenetc.android.textsurface.TextSurface;

public final class ProgressHeaderHolder {

    public final LinearProgressIndicator topProgress;

    public final ImageView icon;

    public final LinearProgressIndicator bottomProgress;

    public final LinearLayout footer;

    public final ConstraintLayout container;

    public final AppTextView titleLabel;

    public final AppTextView subtitleLabel;

    public final TextSurface textSurface;

    /**
     * The header parameter is stored in container.
     */
    public ProgressHeaderHolder(LinearProgressIndicator topProgress, ImageView icon, LinearProgressIndicator bottomProgress, LinearLayout footer, ConstraintLayout header, AppTextView titleLabel, AppTextView subtitleLabel, TextSurface textSurface) {
        this.topProgress = topProgress;
        this.icon = icon;
        this.bottomProgress = bottomProgress;
        this.footer = footer;
        this.container = header;
        this.titleLabel = titleLabel;
        this.subtitleLabel = subtitleLabel;
        this.textSurface = textSurface;
    }

}
