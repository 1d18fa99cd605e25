/*
 * Handles dialog button actions from GrammarListView for LessonsActivity, picked by the action's
 * ordinal. Ordinal 0 reloads the grammar list. Ordinal 1 opens the system Wi-Fi settings and then
 * runs case 2's searchView.b(true) as well. Ordinal 2 and a long click make only that searchView
 * call.
 */
package ir.caldenix.app;

import android.content.Intent;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class GrammarActionListener implements GrammarListView.OnDataLoadListener {
    private final LessonsActivity lessonsActivity;

    public GrammarActionListener(LessonsActivity activity) {
        lessonsActivity = activity;
    }

    @Override
    public void onGrammarItemClick(MaterialDialog dialog, DialogAction action) {
        // The case is picked by enum position, so reordering DialogAction's constants changes
        // which branch runs. Ordinals other than 0 to 2 do nothing.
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
    public void onGrammarItemLongClick(MaterialDialog dialog, DialogAction action) {
        lessonsActivity.searchView.b(true);
    }
}
