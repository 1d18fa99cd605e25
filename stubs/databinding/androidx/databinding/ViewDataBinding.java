// Stand-in for androidx.databinding.ViewDataBinding (androidx.databinding:databinding-runtime, not served here).
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import java.util.List;

/**
 * Keeps a layout's root view and leaves executeBindings to the generated subclasses. requestRebind
 * queues at most one pending run, executePendingBindings performs it, and both pass up to
 * mContainingBinding when it is set. mapBindings walks the view tree and fills a slot array from
 * binding_N tags, layout tags ending in _N, and then view ids. It binds single-root includes
 * through the generated mapper.
 */
public abstract class ViewDataBinding implements ViewBinding {

    /** Included layouts of a binding: per parent slot, the include names, their slots and layout ids. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts() {
            this(32);
        }

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }

    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final String LAYOUT_TAG_PREFIX = "layout";

    private final View root;
    protected final Object bindingComponent;
    private boolean pendingRebind;
    private boolean rebindHalted;

    /** The binding of the layout that includes this one, or null. */
    public ViewDataBinding mContainingBinding;

    /**
     * Unlike the library, this stub ignores localFieldCount, so it sets up no observers for local
     * fields.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.bindingComponent = bindingComponent;
        this.root = root;
    }

    public abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    /** Runs the bindings now, on the included layout's owner when there is one. */
    public void executePendingBindings() {
        if (mContainingBinding != null) {
            mContainingBinding.executePendingBindings();
            return;
        }
        if (rebindHalted) {
            return;
        }
        // Unlike the library, this stub calls executeBindings without first checking
        // hasPendingBindings, and it notifies no rebind callbacks.
        pendingRebind = false;
        executeBindings();
    }

    /** Binds again on the next frame (or at once when the root is not attached). */
    public void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        // This stub posts to the root view, whereas the library schedules the rebind on the
        // Choreographer's next frame.
        root.post(this::executePendingBindings);
    }

    /** Lets the views of the layout lead back to this binding. */
    public void setRootTag(View view) {
        // This stub puts the binding in the view's plain tag and replaces any tag already there;
        // the library stores it under a separate tag key.
        view.setTag(this);
    }

    /** setRootTag for a layout with several roots. */
    public void setRootTag(View[] views) {
        for (View view : views) {
            view.setTag(this);
        }
    }

    /** mapBindings for a layout with one root. */
    public static Object[] mapBindings(Object component, View root, int numBindings, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(component, root, bindings, null, viewsWithIds, true);
        return bindings;
    }

    /** mapBindings for a layout with several roots. */
    public static Object[] mapBindings(Object component, View[] roots, int numBindings, IncludedLayouts includes,
            SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View root : roots) {
            mapBindings(component, root, bindings, includes, viewsWithIds, true);
        }
        return bindings;
    }

    private static void mapBindings(Object component, View view, Object[] bindings, IncludedLayouts includes,
            SparseIntArray viewsWithIds, boolean isRoot) {
        if (view.getTag() instanceof ViewDataBinding) {
            return; // already bound
        }
        Object tagObject = view.getTag();
        String tag = tagObject instanceof String ? (String) tagObject : null;
        boolean isBound = false;
        int index = -1;
        if (tag != null && isRoot && tag.startsWith(LAYOUT_TAG_PREFIX)) {
            index = tagIndex(tag);
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            index = parseInt(tag, BINDING_TAG_PREFIX.length());
        }
        if (index >= 0 && index < bindings.length) {
            if (bindings[index] == null) {
                bindings[index] = view;
            }
            isBound = true;
        }
        if (!isBound) {
            int id = view.getId();
            if (id > 0 && viewsWithIds != null) {
                int slot = viewsWithIds.get(id, -1);
                if (slot >= 0 && slot < bindings.length && bindings[slot] == null) {
                    bindings[slot] = view;
                }
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        String[] includeNames = null;
        int[] includeSlots = null;
        int[] includeLayouts = null;
        if (includes != null && index >= 0 && index < includes.layouts.length) {
            includeNames = includes.layouts[index];
            includeSlots = includes.indexes[index];
            includeLayouts = includes.layoutIds[index];
        }
        int count = group.getChildCount();
        for (int c = 0; c < count; c++) {
            View child = group.getChildAt(c);
            boolean included = false;
            if (includeNames != null && child.getTag() instanceof String) {
                String childTag = (String) child.getTag();
                if (childTag.endsWith("_0") && childTag.startsWith(LAYOUT_TAG_PREFIX)) {
                    int slash = childTag.indexOf('/');
                    String name = childTag.substring(slash + 1, childTag.length() - 2);
                    for (int n = 0; n < includeNames.length; n++) {
                        if (includeNames[n].equals(name)) {
                            int slot = includeSlots[n];
                            if (bindings[slot] == null) {
                                bindings[slot] = bindIncluded(component, child, includeLayouts[n]);
                            }
                            included = true;
                            break;
                        }
                    }
                }
            }
            if (!included) {
                mapBindings(component, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** bind(component, view, layoutId) of the real class: the binding of the layout through the app's mapper. */
    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return (ViewDataBinding) bindIncluded(bindingComponent, view, layoutId);
    }

    /** Binds an included layout through the app's generated mapper, when it has one. */
    private static Object bindIncluded(Object component, View view, int layoutId) {
        try {
            Class<?> type = Class.forName("androidx.databinding.DataBinderMapperImpl");
            DataBinderMapper mapper = (DataBinderMapper) type.getDeclaredConstructor().newInstance();
            ViewDataBinding binding = bindWith(mapper, (DataBindingComponent) component, view, layoutId);
            if (binding != null) {
                return binding;
            }
        } catch (ReflectiveOperationException ignored) {
            // no generated mapper: the included root view is left unbound
        }
        return null;
    }

    private static ViewDataBinding bindWith(DataBinderMapper mapper, DataBindingComponent component, View view,
            int layoutId) {
        ViewDataBinding binding = mapper.getDataBinder(component, view, layoutId);
        if (binding != null) {
            return binding;
        }
        List<DataBinderMapper> dependencies = mapper.collectDependencies();
        for (DataBinderMapper dependency : dependencies) {
            binding = bindWith(dependency, component, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    private static int tagIndex(String tag) {
        int underscore = tag.lastIndexOf('_');
        return underscore < 0 ? -1 : parseInt(tag, underscore + 1);
    }

    private static int parseInt(String text, int start) {
        int value = 0;
        if (start >= text.length()) {
            return -1;
        }
        for (int p = start; p < text.length(); p++) {
            char ch = text.charAt(p);
            if (ch < '0' || ch > '9') {
                return -1;
            }
            value = value * 10 + (ch - '0');
        }
        return value;
    }
}
