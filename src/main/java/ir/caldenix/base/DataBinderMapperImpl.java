/*
 * Maps layout ids to the generated data-binding classes of this module, so that an inflated view
 * can be wrapped in its binding object. layoutIdMap turns a layout resource id into a small local
 * index. getDataBinder checks the root view's tag against the expected layout tag and then builds
 * the binding. collectDependencies hands the framework the library's mapper, so ids from that
 * module also resolve. Only one layout is registered, under index 1.
 */
package ir.caldenix.base;

import text.StringMapper;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import binding.LoadingStateBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * SparseIntArray.get returns 0 for a missing key, so any lookup result above 0 is a registered
   * layout and any other id falls through to null.
   */
  public static final SparseIntArray layoutIdMap;

  static {
    layoutIdMap = new SparseIntArray(1);
    layoutIdMap.put(2131558654, 1); // R.layout.loading_state
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> list = new ArrayList<>(1);
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return list;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int i) {
    int localizedLayoutId = layoutIdMap.get(i);
    if ((localizedLayoutId > 0)) {
      Object tag = view.getTag();
      if ((tag == null)) {
        throw new RuntimeException("view must have a tag");
      }
      if ((localizedLayoutId == 1)) {
        if ("layout/loading_state_0".equals(tag)) {
          // mapBindings gathers the layout's 4 views into an array. The root sits at index 0 and
          // the id-bearing views follow, in the order the binding constructor takes them.
          Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, view, 4,
              LoadingStateBinding.viewsWithIds);
          LoadingStateBinding binding = new LoadingStateBinding(bindingComponent, view,
              (MaterialTextView) bindings[1], (ContentLoadingProgressBar) bindings[2],
              (MaterialButton) bindings[3]);
          // Every dirty bit is set and invalidateAll is called, so the first rebind writes all
          // bound values. Clearing the root's tag drops the layout marker, which was only needed
          // for the check above.
          binding.dirtyFlags = -1L;
          ((ConstraintLayout) bindings[0]).setTag(null);
          binding.setRootTag(view);
          binding.invalidateAll();
          return binding;
        }
        throw new IllegalArgumentException(StringMapper.concat(tag, "The tag for loading_state is invalid. Received: "));
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int i) {
    // An empty array has no first view to read a tag from, so it yields no binding.
    if ((views.length == 0)) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(i);
    // For a registered id this only checks that the first view carries a tag; every path then
    // returns null.
    if ((localizedLayoutId > 0)) {
      Object tag = views[0].getTag();
      if ((tag == null)) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
