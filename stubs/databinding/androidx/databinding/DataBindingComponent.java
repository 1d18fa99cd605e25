// Stand-in for androidx.databinding.DataBindingComponent (androidx.databinding:databinding-runtime, not served here).
package androidx.databinding;

/** Supplies binding adapters to generated bindings; the app's bindings use none. */
public interface DataBindingComponent {
}
