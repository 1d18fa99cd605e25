/*
 * When a flip animation finishes, shows the owner's top card and, if auto-play is enabled in the
 * settings, flips that top card at once.
 */
package app.listeners;

import app.settings.AppSettings;
import flipview.FlipCardView;

public final class ReviewStartListener implements FlipCardView.FlipListener {
    public final LeitnerReviewFragment owner;

    public ReviewStartListener(LeitnerReviewFragment leitnerReviewFragment) {
        this.owner = leitnerReviewFragment;
    }

    @Override
    public final void onFlipFinished() {
        this.owner.setTopCardVisible(true);
        if (AppSettings.SettingsHolder.getInstance().getAutoPlay()) {
            this.owner.flipTopCard();
        }
    }
}
