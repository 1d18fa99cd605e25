/*
 * Inflates a searchable list layout, checks that seven child views exist and keeps six of them in
 * final fields. getRoot returns the root CoordinatorLayout. inflate never attaches the new view to
 * the ViewGroup argument named root, so the caller adds it. The first absent ID ends the lookups
 * and is named in a NullPointerException.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import ir.caldenix.R;
import ir.caldenix.core.ui.card.ThreeDCardView;
import ir.caldenix.ui.loading.LoadingMaster;

public final class SearchListBinding {
  public final CoordinatorLayout coordinatorLayout;

  public final RecyclerView recyclerView;

  public final LoadingMaster loadingView;

  public final ImageView emptyImage;

  public final SwipeRefreshLayout refreshLayout;

  public final SearchView searchView;

  public SearchListBinding(CoordinatorLayout rootView,
      RecyclerView recyclerView, LoadingMaster loadingView,
      ImageView emptyImage, SearchView searchView,
      SwipeRefreshLayout refreshLayout) {
    this.coordinatorLayout = rootView;
    this.recyclerView = recyclerView;
    this.loadingView = loadingView;
    this.emptyImage = emptyImage;
    this.searchView = searchView;
    this.refreshLayout = refreshLayout;
  }

  public CoordinatorLayout getRoot() {
    return coordinatorLayout;
  }

  public static SearchListBinding inflate(LayoutInflater inflater,
      ViewGroup root) {
    // The ViewGroup argument named root only supplies layout params here. The inflated view is
    // held in rootView and is not added to it.
    View rootView = inflater.inflate(R.layout.fragment_search_list, root, false);
    int id;
    missingId: {
      id = R.id.app_bar;
      // Each lookup passes id itself, so the ID searched and the ID reported on failure are always
      // the same value.
      AppBarLayout appBarLayout = (AppBarLayout)ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout != null) {
        id = R.id.recycler_view;
        RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
          id = R.id.loading;
          LoadingMaster loadingView = (LoadingMaster)ViewBindings.findChildViewById(rootView, id);
          if (loadingView != null) {
            id = R.id.empty_image;
            ImageView emptyImage = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (emptyImage != null) {
              // The search card, like the app bar, must be present for success but is kept in no
              // field.
              id = R.id.search_card;
              ThreeDCardView cardView = (ThreeDCardView)ViewBindings.findChildViewById(rootView, id);
              if (cardView != null) {
                id = R.id.search_view;
                SearchView searchView = (SearchView)ViewBindings.findChildViewById(rootView, id);
                if (searchView != null) {
                  id = R.id.refresh_layout;
                  SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)ViewBindings.findChildViewById(rootView, id);
                  if (refreshLayout != null) {
                    // Arguments put emptyImage before searchView and refreshLayout last. The root
                    // cast throws ClassCastException only after all seven IDs have been found.
                    return new SearchListBinding((CoordinatorLayout) rootView, recyclerView,
                      loadingView, emptyImage, searchView, refreshLayout);
                  }
                }
              }
            }
          }
        }
      }
    }
    // Example: if the list, loading view and empty image are found but the search card is not, id
    // holds R.id.search_card and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
