// Stand-in for SimpleSearchView (com.ferfalk.simplesearchview), which no registry serves: only what the app calls.
// A bar with one text field, hidden until its menu item is tapped; reports the typed text and submits to a query
// listener and its opening and closing to a search view listener. No animation.
package com.ferfalk.simplesearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.material.appbar.AppBarLayout;

public class SimpleSearchView extends FrameLayout {
    public interface OnQueryTextListener {
        default boolean onQueryTextSubmit(String query) {
            return false;
        }

        default boolean onQueryTextChange(String newText) {
            return false;
        }

        default boolean onQueryTextCleared() {
            return false;
        }
    }

    public interface SearchViewListener {
        default void onSearchViewShown() {
        }

        default void onSearchViewClosed() {
        }
    }

    private final EditText editText;
    private OnQueryTextListener queryListener;
    private SearchViewListener searchViewListener;
    private AppBarLayout appBarLayout;
    private boolean searchOpen;

    public SimpleSearchView(Context context) {
        this(context, null);
    }

    public SimpleSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryListener != null) {
                    if (s.length() == 0) {
                        queryListener.onQueryTextCleared();
                    }
                    queryListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            boolean submit = actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
            if (submit && queryListener != null) {
                String query = editText.getText().toString();
                if (!queryListener.onQueryTextSubmit(query)) {
                    closeSearch(true);
                }
                return true;
            }
            return false;
        });
    }

    /** Tapping the item opens the search bar. */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch();
            return true;
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /** The app bar is expanded when the search opens, so the bar in it is in view. */
    public void setAppBarLayout(AppBarLayout appBar) {
        appBarLayout = appBar;
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    public void showSearch() {
        if (searchOpen) {
            return;
        }
        searchOpen = true;
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
        setVisibility(VISIBLE);
        editText.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    /** Clears the text and hides the bar; there is no animation, so {@code animate} changes nothing. */
    public void closeSearch(boolean animate) {
        if (!searchOpen) {
            return;
        }
        searchOpen = false;
        editText.setText("");
        editText.clearFocus();
        setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }
}
