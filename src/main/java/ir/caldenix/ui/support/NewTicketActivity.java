/*
 * Lets the user enter a title and text for a new support request. The ticket_type extra is read
 * from the launching intent and defaults to 0. The title field gets focus with the keyboard shown,
 * and the submit button is wired to a listener that receives this activity.
 */
package ir.caldenix.ui.support;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import ir.caldenix.R;
import ir.caldenix.app.ThemeManager;

import ni.SubmitClickListener;

import pj.UiUtils;

import wi.SegmentedActivity;

import xi.LayoutMetrics;

public class NewTicketActivity extends SegmentedActivity {

    public int ticketType;
    public EditText titleField;
    public EditText textField;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ticketType = getIntent().getIntExtra("ticket_type", 0);
        setContentView(R.layout.activity_new_ticket);
        titleField = findViewById(R.id.edt_title);
        textField = findViewById(R.id.edt_text);
        // Focus is requested before the keyboard is shown so the keyboard opens for the title
        // field.
        titleField.requestFocus();
        UiUtils.showKeyboard(titleField);
        ((Button) findViewById(R.id.btn_submit)).setOnClickListener(new SubmitClickListener(this, 2));
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutMetrics.applyInsets(this, findViewById(R.id.contentView), !ThemeManager.instance().isDark(), false);
    }
}
