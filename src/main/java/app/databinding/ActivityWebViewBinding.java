/*
 * Gives typed access to the views of the activity_web_view layout: a CoordinatorLayout root that
 * holds a WebView, a SwipeRefreshLayout, a MaterialToolbar, a LinearProgressIndicator and a
 * LoadingView. inflate() inflates the layout with no parent and looks up each required child by
 * ID, in a fixed order. It returns a binding only when every child is found; otherwise it throws,
 * naming the first absent ID. The constructor sets every field once, so a binding always refers to
 * a single inflated tree.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.caldenix.R;
import ir.caldenix.ui.loading.LoadingView;

public final class ActivityWebViewBinding {
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final LoadingView loading;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final WebView webView;

  public ActivityWebViewBinding(@NonNull CoordinatorLayout coordinator,
      @NonNull LoadingView loading, @NonNull LinearProgressIndicator progress,
      @NonNull SwipeRefreshLayout refresh, @NonNull MaterialToolbar toolbar,
      @NonNull WebView webView) {
    this.coordinator = coordinator;
    this.loading = loading;
    this.progress = progress;
    this.refresh = refresh;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  /**
   * inflate() passes the inflated root here, cast to CoordinatorLayout, so this is the top of the
   * tree that holds every other field.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return coordinator;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root gets no layout params from a container
    // and is not attached anywhere. The caller decides where it goes.
    View rootView = inflater.inflate(R.layout.activity_web_view, null, false);
    // id is assigned before each lookup. When a lookup fails, the break therefore leaves id
    // holding the ID of the absent view for the error message below.
    int id;
    missingId: {
      id = R.id.appBar;
      // The app bar must be present for inflate() to succeed, but it is not stored in the binding.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, R.id.appBar);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.loading;
      LoadingView loading = (LoadingView) ViewBindings.findChildViewById(rootView, R.id.loading);
      if (loading == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress =
          (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, R.id.progress);
      if (progress == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh =
          (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, R.id.refresh);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, R.id.web_view);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, so a layout with any other root type throws
      // ClassCastException here.
      return new ActivityWebViewBinding((CoordinatorLayout) rootView, loading, progress, refresh, toolbar,
          webView);
    }
    // Turns the int ID into its resource name. For example, if web_view is the first absent view,
    // the message ends in the package:id/web_view form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
