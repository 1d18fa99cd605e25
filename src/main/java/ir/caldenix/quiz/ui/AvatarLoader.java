package ir.caldenix.quiz.ui;

import com.bumptech.glide.Glide;

import ir.caldenix.quiz.ui.view.AvatarView;

/** Puts a profile's avatar (an image address) and its background colour on an AvatarView. */
final class AvatarLoader {
	private AvatarLoader() {
	}

	static void bind(AvatarView view, String avatar, int style) {
		if (style != 0) {
			view.imageView.setBackgroundColor(style);
		}
		if (avatar != null) {
			Glide.with(view).load(avatar).into(view.imageView);
		}
	}
}
