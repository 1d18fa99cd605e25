/*
 * Keeps the app bar, toolbar and frame layout of the table of contents screen as final fields.
 * inflate creates the layout with no parent, and the private constructor finds each child by id;
 * attaching the root is left to the caller.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.gallelio.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/** Views of the reader's table of contents screen (layout activity_table_of_content). */
public final class TableOfContentBinding {
  @NonNull
  public final View root;
  @NonNull
  public final AppBarLayout appBarLayout;
  @NonNull
  public final MaterialToolbar toolbar;
  @NonNull
  public final FrameLayout frameLayout;

  private TableOfContentBinding(@NonNull View root) {
    this.root = root;
    appBarLayout = root.findViewById(R.id.appBarLayout);
    toolbar = root.findViewById(R.id.toolbar);
    frameLayout = root.findViewById(R.id.frameLayout);
  }

  @NonNull
  public static TableOfContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes on the root produce no LayoutParams.
    return new TableOfContentBinding(inflater.inflate(R.layout.activity_table_of_content, null, false));
  }
}
