/*
 * A settings row inflated from a layout with an icon, a title, a description and a SwitchCompat.
 * Both constructors call initView, which looks up the four child views and fills them from XML
 * attributes, so every setter can rely on them. The switch's check listener is set from outside
 * through setOnToggleListener.
 */
package ir.caldenix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.core.font.TypefaceCache;

import ir.caldenix.R;

import n.a.a.b.b;

public class SettingsSwitchItemView extends LinearLayout {

    public ImageView iconView;
    public TextView titleView;
    public TextView descriptionView;
    public SwitchCompat toggleSwitch;

    /**
     * defStyleAttr and defStleRes are passed on to obtainStyledAttributes; both constructors pass
     * 0.
     */
    public final void initView(Context context, AttributeSet attrs, int defStyleAttr,int defStleRes) {

        LayoutInflater.from(context).inflate(R.layout.widget_settings_switch_item, this);

        titleView = (TextView) findViewById(R.id.txtView);
        descriptionView = (TextView) findViewById(R.id.description);
        iconView = (ImageView) findViewById(R.id.icon);

        toggleSwitch = (SwitchCompat) findViewById(R.id.toggle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsSwitchItemView,defStyleAttr,defStleRes);

        titleView.setText(a.getString(R.styleable.SettingsSwitchItemView_title));
        // Unlike setDescription, this leaves the description visible even when the attribute is
        // empty.
        descriptionView.setText(a.getString(R.styleable.SettingsSwitchItemView_description));
        iconView.setImageDrawable(a.getDrawable(R.styleable.SettingsSwitchItemView_icon));
        String typefaceAsset = a.getString(R.styleable.SettingsSwitchItemView_icon);
        // Title and description get the same cached typeface; a load failure is printed and the
        // defaults kept.
        if (!b.b(typefaceAsset))
            try {
                titleView.setTypeface(TypefaceCache.getInstance().get(typefaceAsset));
                descriptionView.setTypeface(TypefaceCache.getInstance().get(typefaceAsset));
            } catch (Exception e) {
                e.printStackTrace();
            }

        a.recycle();
    }

    public SettingsSwitchItemView(Context context) {
        super(context);
        initView(context,null,0,0);
    }

    public SettingsSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs,0,0);
    }

    /**
     * Flips the switch's checked state; a listener set through setOnToggleListener is notified of
     * the change.
     */
    public void invertToggle() {
        setToggleEnabled(!toggleSwitch.isChecked());
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
        // A null or empty description hides the view, so the row shows the title alone.
        descriptionView.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
    }

    public void setOnToggleListener(CompoundButton.OnCheckedChangeListener listener) {
        toggleSwitch.setOnCheckedChangeListener(listener);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    /**
     * Sets the switch's checked state, not whether it can be used.
     */
    public void setToggleEnabled(boolean enabled) {
        toggleSwitch.setChecked(enabled);
    }
}
