/*
 * Holds a root and four views in loosely typed fields filled from one of two sources. inflate
 * builds a list screen from one layout and requires an app bar, list, loading view, refresh layout
 * and toolbar, throwing NullPointerException that names the first absent ID. The second
 * constructor fills the same fields from a challenge's button, choice layouts, prompt and text
 * view. Callers must know which source built an instance before casting a field.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import ir.caldenix.R;
import ir.caldenix.content.learning.ui.challenge.TapComposeChallengeView;
import ir.caldenix.content.learning.ui.view.ChoiceLayout;
import ir.caldenix.content.learning.ui.view.ComposeChoiceLayout;
import ir.caldenix.content.learning.ui.view.PracticeButton;
import ir.caldenix.core.ui.text.AppTextView;
import ir.caldenix.ui.loading.LoadingMaster;
import ir.caldenix.uikit.widget.prompt.PromptView;

public final class RecyclerToolbarBinding {
    public final View rootView;

    /**
     * Typed ViewGroup so it can hold either the RecyclerView from inflate or the ChoiceLayout from
     * the challenge constructor.
     */
    public final ViewGroup recyclerView;

    public final ViewGroup loadingView;

    public final ViewGroup refreshLayout;

    /**
     * Typed View so it can hold either the MaterialToolbar or the challenge's AppTextView.
     */
    public final View toolbar;

    public RecyclerToolbarBinding(CoordinatorLayout rootView, RecyclerView recyclerView,
            LoadingMaster loadingView, SwipeRefreshLayout refreshLayout, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.loadingView = loadingView;
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
    }

    public static RecyclerToolbarBinding inflate(LayoutInflater inflater,
            ViewGroup parent) {
        // With attach false, parent only gives the root its layout params and is never added to,
        // so the caller must attach the returned root itself.
        View root = inflater.inflate(R.layout.fragment_list, parent, false);
        int id;
        missingId: {
            id = R.id.app_bar;
            // The app bar must be present for the binding to build, although it is held in no
            // field.
            AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(root, R.id.app_bar);
            if (appBarLayout != null) {
                id = R.id.recycler_view;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, R.id.recycler_view);
                if (recyclerView != null) {
                    id = R.id.loading;
                    LoadingMaster loadingMaster = (LoadingMaster) ViewBindings.findChildViewById(root, R.id.loading);
                    if (loadingMaster != null) {
                        id = R.id.refresh_layout;
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(root, R.id.refresh_layout);
                        if (refreshLayout != null) {
                            id = R.id.toolbar;
                            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, R.id.toolbar);
                            if (toolbar != null) {
                                // Throws ClassCastException if the layout's root is not a
                                // CoordinatorLayout, which can happen only after all five IDs are
                                // found.
                                return new RecyclerToolbarBinding((CoordinatorLayout) root, recyclerView,
                                        loadingMaster, refreshLayout, toolbar);
                            }
                        }
                    }
                }
            }
        }
        // Example: when every view but the toolbar is found, id still holds R.id.toolbar, so the
        // message names that ID.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The same fields also hold the views of the tap-compose challenge layout.
    public RecyclerToolbarBinding(TapComposeChallengeView challengeView, PracticeButton practiceButton,
            ChoiceLayout choiceLayout, ComposeChoiceLayout composeChoiceLayout, PromptView promptView,
            AppTextView textView) {
        // The button goes to rootView, choiceLayout to recyclerView, composeChoiceLayout to
        // loadingView, promptView to refreshLayout and textView to toolbar. challengeView is
        // placed in no field.
        this.rootView = practiceButton;
        this.recyclerView = choiceLayout;
        this.loadingView = composeChoiceLayout;
        this.refreshLayout = promptView;
        this.toolbar = textView;
    }
}
