/*
 * Builds a card holding an icon, a message text and a close button from the outline_message
 * layout. Click handlers are wired to both the close button and the whole card.
 */
package ir.caldenix.ui.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.listeners.ClickHandler3;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import ir.caldenix.R;

import app.ui.listeners.ClickHandler;

import support.Message;

public class OutlineMessageView extends MaterialCardView {

	public static final int NONE = 0;

	public TextView messageText;
	public ShapeableImageView iconView;

	public Message message;

	public OutlineMessageView(Context context) {
		super(context);
		initViews(context, null);
	}

	public OutlineMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public final void initViews(Context context, AttributeSet attrs) {
		inflate(context, R.layout.outline_message, this);

		iconView = findViewById(R.id.img_icon);
		// The icon takes the card's own shape appearance, so its corners follow the card's.
		iconView.setShapeAppearanceModel(getShapeAppearanceModel());

		messageText = findViewById(R.id.txt_message);
		// A TextView must be selected for marquee ellipsizing to scroll. Without a marquee, this
		// has no visible effect.
		messageText.setSelected(true);

		final View closeBtn = findViewById(R.id.btn_close);
		closeBtn.setOnClickListener(new ClickHandler3(this, 1));
		setOnClickListener(new ClickHandler(this, 0));
	}

}
