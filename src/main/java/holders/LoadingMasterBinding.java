package holders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ir.caldenix.R;
import ir.caldenix.ui.loading.LoadingView;

/** The overlay that layout loading_master merges into a LoadingMaster. */
public final class LoadingMasterBinding {
  @NonNull
  public final LoadingView emptyView;

  private LoadingMasterBinding(@NonNull LoadingView emptyView) {
    this.emptyView = emptyView;
  }

  /** Inflates loading_master into [parent] (a merge layout: always attached). */
  @NonNull
  public static LoadingMasterBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.loading_master, parent);
    return new LoadingMasterBinding(parent.findViewById(R.id.empty_view));
  }
}
