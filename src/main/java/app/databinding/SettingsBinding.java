package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.core.ui.icon.IconView;
import ir.caldenix.core.ui.icon.MaterialIconView;
import ir.caldenix.core.ui.text.AppTextView;
import ir.caldenix.uikit.widget.setting.SettingBadgeView;
import ir.caldenix.uikit.widget.setting.SettingSwitchView;
import ir.caldenix.uikit.widget.setting.SettingSwitchedView;
import ir.caldenix.uikit.widget.setting.SettingValueView;

/**
 * Both constructors fill the same four fields from different layouts. The fields are typed as
 * plain ViewGroup and View so that either layout's views fit.
 */
public final class SettingsBinding {
  @NonNull
  public final ViewGroup topContainer;
  @NonNull
  public final ViewGroup bottomContainer;
  @NonNull
  public final View header;
  @NonNull
  public final View footer;

  /**
   * Here the two icon views serve as the top and bottom containers, and the header and footer are
   * text views.
   */
  public SettingsBinding(@NonNull LinearLayout rootLayout, @NonNull IconView topContainer, @NonNull MaterialIconView bottomContainer, @NonNull TextView header, @NonNull AppTextView footer) {
    this.topContainer = topContainer;
    this.bottomContainer = bottomContainer;
    this.header = header;
    this.footer = footer;
  }

  /**
   * In this layout the root LinearLayout becomes topContainer, the switch view becomes
   * bottomContainer and the switched view becomes header.
   */
  public SettingsBinding(@NonNull LinearLayout topContainer, @NonNull SettingBadgeView badgeView, @NonNull SettingSwitchView bottomContainer, @NonNull SettingBadgeView settingFirst, @NonNull SettingValueView settingSecond, @NonNull MaterialButton settingThird, @NonNull SettingBadgeView settingFourth, @NonNull SettingBadgeView settingFifth, @NonNull SettingSwitchedView header, @NonNull SettingValueView settingSixth, @NonNull SettingBadgeView settingSeventh, @NonNull MaterialButton settingEighth, @NonNull TextView settingNinth, @NonNull SettingValueView settingTenth, @NonNull SettingBadgeView settingEleventh, @NonNull SettingBadgeView settingTwelfth, @NonNull TextView settingThirteenth, @NonNull View footer, @NonNull AppTextView settingFifteenth) {
    this.topContainer = topContainer;
    this.bottomContainer = bottomContainer;
    this.header = header;
    this.footer = footer;
  }
}
