/*
 * Abstract data-binding class for fragment_faq_pager, holding a ViewPager2, an AutoFillTabLayout
 * and a MaterialToolbar. inflate() inflates the layout with no parent, finds the three views by
 * ID, and builds a PagerBindingImpl directly from them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;

import ir.caldenix.R;
import ir.caldenix.core.ui.tab.AutoFillTabLayout;

public abstract class PagerBinding extends ViewDataBinding {
  public static final int NONE;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final AutoFillTabLayout tabs;

  @NonNull
  public final MaterialToolbar toolbar;

  static {
    NONE = 0;
  }

  public PagerBinding(DataBindingComponent c, View root, ViewPager2 pager, AutoFillTabLayout tabs,
      MaterialToolbar toolbar) {
    // 0 local fields, so the base tracks no observable data for this binding.
    super(c, root, 0);
    this.pager = pager;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  public static PagerBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and is not attached; the
    // caller places it.
    View root = inflater.inflate(R.layout.fragment_faq_pager, null, false);
    // The views are found by plain findViewById and cast, so a view of another class under one of
    // these IDs throws ClassCastException.
    return new PagerBindingImpl(null, root, (ViewPager2) root.findViewById(R.id.pager),
        (AutoFillTabLayout) root.findViewById(R.id.tabs), (MaterialToolbar) root.findViewById(R.id.toolbar));
  }
}
