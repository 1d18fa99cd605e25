/*
 * Builds the data-binding object for an inflated layout. A layout resource id is first turned into
 * a local index through layoutIds. The root view's tag is then checked against the expected
 * "layout/<name>_0" string, and the binding class for that layout is built from the views that
 * ViewDataBinding.mapBindings finds. The single-view getDataBinder covers all fifteen indices,
 * while the View[] overload covers three of them. collectDependencies adds the data binding
 * library's base-adapter mapper.
 */
package ir.caldenix;

import app.databinding.CardButtonsBindingImpl;
import app.databinding.CardListBindingImpl;
import app.databinding.ContentBindingImpl;
import app.databinding.ContentBindingImpl2;
import app.databinding.EmptyBindingImpl;
import app.databinding.GroupBindingImpl;
import app.databinding.HomeScreenBindingImpl;
import app.databinding.LineChartBindingImpl;
import app.databinding.LoadingBindingImpl;
import app.databinding.PagerBindingImpl;
import app.databinding.PeriodicActivityBindingImpl;
import app.databinding.SingleTextBindingImpl;
import databinding.StreakPanelBinding;
import app.databinding.SwitcherBindingImpl;
import app.databinding.ToolbarScreenBindingImpl;
import app.databinding.ToolbarTextBindingImpl;

import app.restore.ErrorMessageBuilder;

import widget.AppBarPanel;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.sergivonavi.materialbanner.Banner;

import ir.caldenix.core.ui.tab.AutoFillTabLayout;
import ir.caldenix.core.ui.text.AppTextView;
import ir.caldenix.core.ui.text.StrokeTextView;
import ir.caldenix.uikit.widget.listitem.ListItemCardView;
import ir.caldenix.useractivity.ui.view.DateRangeCalendarView;
import ir.caldenix.useractivity.ui.view.PeriodicActivityChartView;
import ir.caldenix.useractivity.ui.view.UserActivityView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance fields; both lookups read only the static layoutIds table, so one instance can
 * serve any number of calls.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indices run from 1 to 15 and are the values stored in layoutIds. They start at 1 because
   * SparseIntArray.get returns 0 for a missing key, and both getDataBinder overloads treat 0 as an
   * unknown layout.
   */
  private static final int LAYOUT_ACTIVITYSUPPORT = 1;

  private static final int LAYOUT_FRAGMENTFAQPAGER = 2;

  private static final int LAYOUT_FRAGMENTPERIODICACTIVITYCHART = 3;

  private static final int LAYOUT_FRAGMENTQUESTION = 4;

  private static final int LAYOUT_FRAGMENTSTREAK = 5;

  private static final int LAYOUT_FRAGMENTSUPPORTMENU = 6;

  private static final int LAYOUT_FRAGMENTUSERACTIVITY = 7;

  private static final int LAYOUT_ITEMLOADINGSTATE = 8;

  /**
   * Indices 9, 11 and 14 are the only ones that both overloads handle; in the single-view overload
   * they wrap the view in a one-element array.
   */
  private static final int LAYOUT_VIEWAGGREGATEDACTIVITIES = 9;

  private static final int LAYOUT_VIEWCALENDARDAY = 10;

  private static final int LAYOUT_VIEWCALENDARMONTH = 11;

  private static final int LAYOUT_VIEWCOACHMARKGLOSSARYBYLONGPRESS = 12;

  private static final int LAYOUT_VIEWCOACHMARKWORDINCONTEXTBYLONGPRESS = 13;

  private static final int LAYOUT_VIEWPERIODICACTIVITYCHART = 14;

  private static final int LAYOUT_VIEWUSERACTIVITYHEADER = 15;

  // Maps layout resource ids to the local layout indices used below.
  public static final SparseIntArray layoutIds;

  static {
    // The initial capacity of 15 matches the number of put calls that follow, one per local index.
    layoutIds= new SparseIntArray(15);
    // Each key is paired with one LAYOUT_ constant. If the same key were put twice, SparseIntArray
    // would keep only the later value, and one layout would become unreachable.
    layoutIds.put(2131558440, 1);
    layoutIds.put(2131558513, 2);
    layoutIds.put(2131558529, 3);
    layoutIds.put(2131558540, 4);
    layoutIds.put(2131558549, 5);
    layoutIds.put(2131558550, 6);
    layoutIds.put(2131558553, 7);
    layoutIds.put(2131558581, 8);
    layoutIds.put(2131558698, 9);
    layoutIds.put(2131558718, 10);
    layoutIds.put(2131558719, 11);
    layoutIds.put(2131558744, 12);
    layoutIds.put(2131558745, 13);
    layoutIds.put(2131558765, 14);
    layoutIds.put(2131558801, 15);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
      // A capacity of one matches the single dependency added below.
      ArrayList<DataBinderMapper> result= new ArrayList<>(1);
      // A new base-adapter mapper is created on every call rather than kept in a field.
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an id that is not in the table, get returns 0, so the check below skips the tag read and
    // the method falls through to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only known layouts read the tag. A known layout whose root has no tag throws a
      // RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The unused casts below still check the type of each bound view.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSUPPORT: {
          // Only the exact "_0" tag string is accepted; any other tag for this layout falls
          // through to the IllegalArgumentException below.
          if("layout/activity_support_0".equals(tag)) {
            // mapBindings fills an array with 4 slots, indexed by GroupBindingImpl.viewsWithIds.
            // The count must exceed every index read below; here the highest index is 3, so 4 is
            // the minimum.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 4, GroupBindingImpl.viewsWithIds);
            AppBarLayout appBar = (AppBarLayout) bindings[1];
            CoordinatorLayout coordinator = (CoordinatorLayout) bindings[0];
            FrameLayout container = (FrameLayout) bindings[3];
            MaterialToolbar toolbar = (MaterialToolbar) bindings[2];
            // Only the root coordinator from slot 0 is passed in with the component and the root
            // view.
            GroupBindingImpl binding = new GroupBindingImpl(component, view, coordinator);
            // -1L has all 64 bits set, so any per-field bit tested against dirtyFlags reads as
            // dirty until it is cleared.
            binding.dirtyFlags = -1L;
            ((CoordinatorLayout) binding.coordinator).setTag(null);
            // Unlike the other layouts, this case stores the binding on the root view under a
            // keyed tag instead of calling setRootTag(view). Keep that key in step with whatever reads the
            // binding back from the view.
            view.setTag(2131362201, binding);
            // The sequence of building, marking dirty, clearing the inner tag, attaching to the
            // view and calling invalidateAll repeats in each mapBindings-based case below.
            binding.invalidateAll();
            return binding;
          }
          // A wrong tag for a known layout raises IllegalArgumentException, with the received tag
          // included in the message through ErrorMessageBuilder.concat.
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for activity_support is invalid. Received: "));
        }
        case  LAYOUT_FRAGMENTFAQPAGER: {
          if("layout/fragment_faq_pager_0".equals(tag)) {
            // Five slots cover indices 0 to 4; the pager sits in the highest slot, 4.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 5, PagerBindingImpl.viewsWithIds);
            AppBarLayout appBar = (AppBarLayout) bindings[1];
            ViewPager2 pager = (ViewPager2) bindings[4];
            AutoFillTabLayout tabs = (AutoFillTabLayout) bindings[3];
            MaterialToolbar toolbar = (MaterialToolbar) bindings[2];
            PagerBindingImpl binding = new PagerBindingImpl(component, view, pager, tabs, toolbar);
            binding.dirtyFlags = -1L;
            ((CoordinatorLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for fragment_faq_pager is invalid. Received: "));
        }
        case  LAYOUT_FRAGMENTPERIODICACTIVITYCHART: {
          if("layout/fragment_periodic_activity_chart_0".equals(tag)) {
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 4, PeriodicActivityBindingImpl.viewsWithIds);
            // Slot numbers follow PeriodicActivityBindingImpl.viewsWithIds, not the constructor's
            // argument order. Slot 3 holds the chart and slot 2 the spinner, yet the chart is
            // passed first.
            PeriodicActivityChartView chart = (PeriodicActivityChartView) bindings[3];
            AppCompatSpinner spinner = (AppCompatSpinner) bindings[2];
            AppTextView title = (AppTextView) bindings[1];
            PeriodicActivityBindingImpl binding = new PeriodicActivityBindingImpl(component, view, chart, spinner);
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for fragment_periodic_activity_chart is invalid. Received: "));
        }
        case  LAYOUT_FRAGMENTQUESTION: {
          if("layout/fragment_question_0".equals(tag)) {
            // Six slots are mapped because the highest index read is 5, the TextView.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 6, ToolbarTextBindingImpl.viewsWithIds);
            AppBarLayout appBar = (AppBarLayout) bindings[1];
            LinearLayout content = (LinearLayout) bindings[3];
            MaterialToolbar toolbar = (MaterialToolbar) bindings[2];
            TextView text = (TextView) bindings[5];
            AppTextView appText = (AppTextView) bindings[4];
            ToolbarTextBindingImpl binding = new ToolbarTextBindingImpl(component, view, toolbar, text, appText);
            binding.dirtyFlags = -1L;
            ((CoordinatorLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for fragment_question is invalid. Received: "));
        }
        case  LAYOUT_FRAGMENTSTREAK: {
          if("layout/fragment_streak_0".equals(tag)) {
            // Eleven slots cover indices 0 to 10, the widest mapping among the toolbar layouts
            // here.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 11, ToolbarScreenBindingImpl.viewsWithIds);
            AppBarLayout appBar = (AppBarLayout) bindings[4];
            Banner banner = (Banner) bindings[6];
            CoordinatorLayout coordinator = (CoordinatorLayout) bindings[0];
            LinearLayout content = (LinearLayout) bindings[10];
            MaterialCardView card = (MaterialCardView) bindings[8];
            // Slot 3 is read as a plain Object and wrapped with AppBarPanel.bind only when it is
            // present. If the slot is null, the binding receives null for the panel instead of
            // failing on a cast.
            Object panelView = bindings[3];
            AppBarPanel panel = panelView != null ? AppBarPanel.bind((View) panelView) : null;
            MaterialToolbar toolbar = (MaterialToolbar) bindings[5];
            TextView text = (TextView) bindings[9];
            StrokeTextView strokeText = (StrokeTextView) bindings[7];
            // Slot 2 gets the same null-checked treatment and is wrapped as a StreakPanelBinding
            // only when present.
            Object streakView = bindings[2];
            StreakPanelBinding streakPanel = streakView != null ? StreakPanelBinding.bind((View) streakView) : null;
            // The constructor takes seven views after the component and the root view, matched by
            // position. A change to ToolbarScreenBindingImpl's parameter list must be mirrored
            // here.
            ToolbarScreenBindingImpl binding = new ToolbarScreenBindingImpl(component, view, coordinator, content, panel, toolbar, text, strokeText, streakPanel);
            binding.dirtyFlags = -1L;
            // Two tags are cleared in this case: the root coordinator's, read back through the
            // binding's field, and the tag of the LinearLayout in slot 1.
            binding.coordinator.setTag(null);
            ((LinearLayout) bindings[1]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for fragment_streak is invalid. Received: "));
        }
        case  LAYOUT_FRAGMENTSUPPORTMENU: {
          if("layout/fragment_support_menu_0".equals(tag)) {
            // Ten slots are mapped. The six ListItemCardView entries (slot 2 and slots 4 to 8) and
            // the button at slot 9 go to the constructor in an order that differs from their slot
            // numbers.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 10, CardListBindingImpl.viewsWithIds);
            ListItemCardView card6 = (ListItemCardView) bindings[6];
            FloatingActionButton fab = (FloatingActionButton) bindings[9];
            ListItemCardView card2 = (ListItemCardView) bindings[2];
            ListItemCardView card5 = (ListItemCardView) bindings[5];
            NestedScrollView scroll = (NestedScrollView) bindings[1];
            ListItemCardView card8 = (ListItemCardView) bindings[8];
            ListItemCardView card4 = (ListItemCardView) bindings[4];
            TextView text = (TextView) bindings[3];
            ListItemCardView card7 = (ListItemCardView) bindings[7];
            CardListBindingImpl binding = new CardListBindingImpl(component, view, card6, fab, card2, card5, card8, card4, card7);
            binding.dirtyFlags = -1L;
            ((CoordinatorLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for fragment_support_menu is invalid. Received: "));
        }
        case  LAYOUT_FRAGMENTUSERACTIVITY: {
          if("layout/fragment_user_activity_0".equals(tag)) {
            // Sixteen slots cover indices 0 to 15, the largest mapping in this method.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 16, HomeScreenBindingImpl.viewsWithIds);
            AppBarLayout appBar = (AppBarLayout) bindings[1];
            Banner banner = (Banner) bindings[3];
            MaterialButton button = (MaterialButton) bindings[15];
            DateRangeCalendarView calendar = (DateRangeCalendarView) bindings[10];
            LinearLayout content = (LinearLayout) bindings[13];
            MaterialCardView calendarCard = (MaterialCardView) bindings[11];
            Guideline guideline = (Guideline) bindings[7];
            ImageView image9 = (ImageView) bindings[9];
            ImageView image8 = (ImageView) bindings[8];
            MaterialCardView card = (MaterialCardView) bindings[4];
            MaterialToolbar toolbar = (MaterialToolbar) bindings[2];
            TextView text = (TextView) bindings[12];
            StrokeTextView strokeText5 = (StrokeTextView) bindings[5];
            StrokeTextView strokeText6 = (StrokeTextView) bindings[6];
            UserActivityView activityView = (UserActivityView) bindings[14];
            // Eleven views follow the component and the root view, in a fixed order that does not
            // follow slot numbers. For example, slot 15's button comes third and slot 9's image
            // comes sixth, so any edit must keep positions in step with HomeScreenBindingImpl.
            HomeScreenBindingImpl binding = new HomeScreenBindingImpl(component, view, appBar, banner, button, calendar, content, image9, card, toolbar,
                text, strokeText5, activityView);
            binding.dirtyFlags = -1L;
            ((CoordinatorLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for fragment_user_activity is invalid. Received: "));
        }
        case  LAYOUT_ITEMLOADINGSTATE: {
          if("layout/item_loading_state_0".equals(tag)) {
            // Four slots hold the root at 0, then the message, the progress bar and the button at
            // 1 to 3.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 4, LoadingBindingImpl.viewsWithIds);
            MaterialTextView message = (MaterialTextView) bindings[1];
            ContentLoadingProgressBar progress = (ContentLoadingProgressBar) bindings[2];
            MaterialButton button = (MaterialButton) bindings[3];
            LoadingBindingImpl binding = new LoadingBindingImpl(component, view, message, progress, button);
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for item_loading_state is invalid. Received: "));
        }
        case  LAYOUT_VIEWAGGREGATEDACTIVITIES: {
          if("layout/view_aggregated_activities_0".equals(tag)) {
            // No mapBindings pass happens here. The root is wrapped in a one-element array and
            // given to the View[] constructor that the multi-view overload also uses. This method
            // sets no dirtyFlags and calls neither setRootTag nor invalidateAll for this layout.
            View[] views = {view};
            return new CardButtonsBindingImpl(component, views);
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for view_aggregated_activities is invalid. Received: "));
        }
        case  LAYOUT_VIEWCALENDARDAY: {
          if("layout/view_calendar_day_0".equals(tag)) {
            // Six slots are mapped. Slot 1 is a plain View, so its cast only checks that it is a
            // View.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 6, SwitcherBindingImpl.viewsWithIds);
            AppTextView dayText = (AppTextView) bindings[4];
            ViewSwitcher switcher = (ViewSwitcher) bindings[3];
            ImageView image2 = (ImageView) bindings[2];
            ImageView image5 = (ImageView) bindings[5];
            View background = (View) bindings[1];
            // The constructor takes five views whose order differs from the slots: 4, 3, 2, 5 and
            // then 1.
            SwitcherBindingImpl binding = new SwitcherBindingImpl(component, view, dayText, switcher, image2, image5, background);
            binding.dirtyFlags = -1L;
            ((RelativeLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for view_calendar_day is invalid. Received: "));
        }
        case  LAYOUT_VIEWCALENDARMONTH: {
          if("layout/view_calendar_month_0".equals(tag)) {
            View[] views = {view};
            // Like the aggregated-activities case, the single root is wrapped in an array and
            // passed to the View[] constructor.
            return new ContentBindingImpl2(component, views);
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for view_calendar_month is invalid. Received: "));
        }
        case  LAYOUT_VIEWCOACHMARKGLOSSARYBYLONGPRESS: {
          if("layout/view_coach_mark_glossary_by_long_press_0".equals(tag)) {
            // Both coach-mark layouts map three slots: the FrameLayout root at 0, a TextView at 1
            // and an ImageView at 2. They differ only in the tag, the binding class and its
            // viewsWithIds table.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 3, ContentBindingImpl.viewsWithIds);
            ImageView image = (ImageView) bindings[2];
            TextView text = (TextView) bindings[1];
            // Only the component, the root view and the literal 0 reach this constructor, the same
            // arguments as in the word-in-context case below.
            ContentBindingImpl binding = new ContentBindingImpl(component, view, 0);
            binding.dirtyFlags = -1L;
            ((FrameLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for view_coach_mark_glossary_by_long_press is invalid. Received: "));
        }
        case  LAYOUT_VIEWCOACHMARKWORDINCONTEXTBYLONGPRESS: {
          if("layout/view_coach_mark_word_in_context_by_long_press_0".equals(tag)) {
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 3, EmptyBindingImpl.viewsWithIds);
            ImageView image = (ImageView) bindings[2];
            TextView text = (TextView) bindings[1];
            EmptyBindingImpl binding = new EmptyBindingImpl(component, view, 0);
            binding.dirtyFlags = -1L;
            ((FrameLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for view_coach_mark_word_in_context_by_long_press is invalid. Received: "));
        }
        case  LAYOUT_VIEWPERIODICACTIVITYCHART: {
          if("layout/view_periodic_activity_chart_0".equals(tag)) {
            View[] views = {view};
            // Wrapped in a one-element array, the same as the other two layouts that the View[]
            // overload also accepts.
            return new LineChartBindingImpl(component, views);
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for view_periodic_activity_chart is invalid. Received: "));
        }
        case  LAYOUT_VIEWUSERACTIVITYHEADER: {
          if("layout/view_user_activity_header_0".equals(tag)) {
            // Two slots are mapped: the root LinearLayout at 0 and one AppTextView at 1.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 2, SingleTextBindingImpl.viewsWithIds);
            AppTextView text = (AppTextView) bindings[1];
            SingleTextBindingImpl binding = new SingleTextBindingImpl(component, view, text);
            binding.dirtyFlags = -1L;
            ((LinearLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for view_user_activity_header is invalid. Received: "));
        }
      }
    }
    // This line is reached only when layoutId is not a key in layoutIds, because every stored
    // value has a case above and every case either returns or throws.
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // An empty array returns null before views[0] is read, so it cannot raise an index error.
    if(views.length == 0) {
      return null;
    }
    // The same table lookup as in the single-view overload; 0 means the id is unknown.
    final int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other roots in the array are passed on
      // unexamined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Only three local indices are listed. The other twelve known ids match no case and fall
      // through to return null without throwing.
      switch(localizedLayoutId) {
        case  LAYOUT_VIEWAGGREGATEDACTIVITIES: {
          if("layout/view_aggregated_activities_0".equals(tag)) {
            // The array goes to the constructor as given, with no mapBindings pass, dirtyFlags
            // write or invalidateAll call in this method.
            return new CardButtonsBindingImpl(component, views);
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for view_aggregated_activities is invalid. Received: "));
        }
        case  LAYOUT_VIEWCALENDARMONTH: {
          if("layout/view_calendar_month_0".equals(tag)) {
            return new ContentBindingImpl2(component, views);
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for view_calendar_month is invalid. Received: "));
        }
        case  LAYOUT_VIEWPERIODICACTIVITYCHART: {
          if("layout/view_periodic_activity_chart_0".equals(tag)) {
            return new LineChartBindingImpl(component, views);
          }
          throw new IllegalArgumentException(ErrorMessageBuilder.concat(tag, "The tag for view_periodic_activity_chart is invalid. Received: "));
        }
      }
    }
    // Null is returned both for unknown ids and for the twelve known layouts that have no case in
    // this overload.
    return null;
  }
}
