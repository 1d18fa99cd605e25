package ir.caldenix.app;

import android.content.Intent;
import android.provider.Settings;

import e.a.a.b;
import e.a.a.f_2;

/**
 * Handles grammar-list load actions by the action's ordinal.
 */
public class GrammarActionListener implements GrammarListView.OnDataLoadListener {
    private final LessonsActivity lessonsActivity;

    public GrammarActionListener(LessonsActivity activity) {
        lessonsActivity = activity;
    }

    @Override
    public void onGrammarItemClick(f_2 dialog, b action) {
        // Ordinal 0 reloads the list. Ordinals above 2 do nothing.
        switch (action.ordinal()) {
            case 0:
                lessonsActivity.grammarList.reload();
                break;

            case 1:
                lessonsActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                // falls through: the search view is closed as well

            case 2:
                lessonsActivity.searchView.b(true);
                break;
        }
    }

    @Override
    public void onGrammarItemLongClick(f_2 dialog, b action) {
        lessonsActivity.searchView.b(true);
    }
}
