/*
 * Renders a Message as a card: a formatted title, its time, a column of content views built from
 * the message's blocks, and a row of action buttons. bind is the single entry point and clears
 * both containers first, so the same view can be bound again to another message. Text and
 * parameter blocks share one TextView until an image or video block interrupts the run. Each
 * action that has a type becomes an outlined button, colored from the action's properties and
 * carrying the Action as its tag.
 */
package ir.caldenix.ui.support.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import callbacks.ActionButtonClickListener;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.JsonElement;

import app.locale.TextFormatter;

import ir.caldenix.R;
import ir.caldenix.app.ThemeManager;
import ir.caldenix.ui.common.view.PictureView;
import ir.caldenix.widget.IconView;

import listeners.VideoThumbnailClickListener;

import messages.Message;

import model.Action;

import movement.ClickableMovementMethod;

import text.TextConverter;

import utils.ColorUtil;
import utils.DateUtil;

public class MessageView extends MaterialCardView {

	public static final int NONE = 0;

	public TextView titleText;
	public TextView timeText;
	public IconView menuButton;
	public ViewGroup contentContainer;
	public FlexboxLayout actionsLayout;

	public Message message;

	public ActionCallListener actionCallListener;

	public MessageView(Context context) {
		super(context);
		initViews(context, null);
	}

	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public final void initViews(Context context, AttributeSet attrs) {
		inflate(context, R.layout.message, this);

		titleText = findViewById(R.id.txt_title);
		timeText = findViewById(R.id.txt_time);
		menuButton = findViewById(R.id.btn_menu);
		contentContainer = findViewById(R.id.messageContent);
		actionsLayout = findViewById(R.id.actionsLayout);
	}

	/**
	 * Hiding the time centers the title instead of right-aligning it beside the time.
	 */
	public void setTimeVisible(boolean visible) {
		titleText.setGravity(visible ? Gravity.RIGHT : Gravity.CENTER);
		timeText.setVisibility(visible ? VISIBLE : GONE);
	}

	public final void bind(Message message) {
		this.message = message;
		// Clearing first makes rebinding replace the old content rather than add to it; the
		// actions row is cleared the same way below.
		contentContainer.removeAllViews();
		titleText.setText(TextFormatter.format(message.getContent().getTitle()));
		timeText.setText(TextConverter.convert(DateUtil.formatDateTime(message.getTime())));

		Message.Block[] blocks = message.getContent().getBlocks();
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// Last added content view; consecutive text blocks are appended to the same TextView
		View previousView = null;
		// Example: the blocks TEXT, TEXT_PARAM, IMAGE, TEXT give three views. The first is one
		// TextView holding the text and the parameter, then the picture, then a new TextView for
		// the last text.
		for (Message.Block block : blocks) {

				switch (block.getType()) {
				case TEXT:
					if (!(previousView instanceof TextView)) {
						final TextView textView = (TextView) layoutInflater.inflate(R.layout.text_item_view_small, contentContainer, false);
						previousView = textView;
						// setMovementMethod marks the TextView clickable and long-clickable, so
						// the two calls after it turn those flags back off.
						textView.setMovementMethod(ClickableMovementMethod.getInstance());
						textView.setClickable(false);
						textView.setLongClickable(false);
						contentContainer.addView(textView);
					}

					((TextView) previousView).append(TextFormatter.format(block.getText()));
					break;

				case TEXT_PARAM:
					if (!(previousView instanceof TextView)) {
						final TextView paramTextView = (TextView) layoutInflater.inflate(R.layout.text_item_view_small, contentContainer, false);
						previousView = paramTextView;
						paramTextView.setMovementMethod(ClickableMovementMethod.getInstance());
						paramTextView.setClickable(false);
						paramTextView.setLongClickable(false);
						contentContainer.addView(paramTextView);
					}

					((TextView) previousView).append(message.getParam(block.getParamName()));
					break;

				case IMAGE:
					// The inflated root of this layout is cast to PictureView, so the layout's
					// root must be one.
					previousView = layoutInflater.inflate(R.layout.banner_view_rounded_4, contentContainer, false);
					((PictureView) previousView).setPicture(block.getImage(), null);
					contentContainer.addView(previousView);
					break;

				case VIDEO:
					// Only the picture inside the inflated thumbnail layout gets the click
					// listener and the video's thumbnail image.
					previousView = layoutInflater.inflate(R.layout.video_thumbnail, contentContainer, false);
					PictureView videoPic = previousView.findViewById(R.id.img_video);
					videoPic.setOnClickListener(new VideoThumbnailClickListener(block, 1));
					videoPic.setPicture(block.getVideo().getThumbnail(), null);
					contentContainer.addView(previousView);
					break;
				}

			}

		actionsLayout.removeAllViews();
		// A null action list hides the row. An empty list leaves the row visible but with no
		// buttons.
		if (this.message.getActions() != null) {
			actionsLayout.setVisibility(View.VISIBLE);
			final LayoutInflater inflater = LayoutInflater.from(getContext());
			for (Action action : this.message.getActions()) {
				// Actions without a type get no button.
				if (action.getActionType() == null)
					continue;

				final MaterialButton btn = (MaterialButton) inflater.inflate(R.layout.action_button_outlined, actionsLayout, false);
				JsonElement color;

				color = action.getProperty(Action.Property.BG_COLOR);
				if (color != null) {
					// Color.parseColor throws IllegalArgumentException for a string it cannot
					// parse. The exception propagates out of bind, so later actions are not added.
					int colorInt = Color.parseColor(color.getAsString());
					// In night mode the parsed color goes through ColorUtil.toNightColor before
					// use; the foreground color below follows the same steps.
					if (ThemeManager.getInstance().isNightMode())
						colorInt = ColorUtil.toNightColor(colorInt);
					btn.setBackgroundTintList(ColorStateList.valueOf(colorInt));
				}

				color = action.getProperty(Action.Property.FG_COLOR);
				if (color != null) {
					int colorInt = Color.parseColor(color.getAsString());
					if (ThemeManager.getInstance().isNightMode())
						colorInt = ColorUtil.toNightColor(colorInt);
					btn.setTextColor(colorInt);
				}

				btn.setText(TextFormatter.format(action.getTitle()));

				// The Action travels on the button as its tag, and the click listener is built
				// with this view.
				btn.setTag(action);
				btn.setOnClickListener(new ActionButtonClickListener(this, 3));

				actionsLayout.addView(btn);
			}
		} else {
			actionsLayout.setVisibility(View.GONE);
		}
	}

	public void setOnActionCallListener(ActionCallListener l) {
		actionCallListener = l;
	}

	/**
	 * Declares no methods; setOnActionCallListener only stores the instance in actionCallListener.
	 */
	public interface ActionCallListener { }
}
