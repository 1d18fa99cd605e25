/*
 * Shows the same report form layout for a smart-dictionary entry, reading the sentence, word and
 * item id from the intent. The input takes focus when the screen opens, and the submit button is
 * wired to SmartDictReportClickListener. SubmitSmartDictReportTask carries these three values plus
 * the user's comment and sends them in one request through the shared repository in the
 * background.
 */
package ir.caldenix.ui.glossary;

import runnables.DelayedActionRunnable;

import styling.ActivityThemer;

import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;

import ir.caldenix.R;
import ir.caldenix.data.CaldeNixApi;
import ir.caldenix.data.CaldeNixRepository;

import actions.SmartDictReportClickListener;

import async.BackgroundTask;

import app.ui2.RootActivity;

public class SmartDictReportActivity extends RootActivity {

    public static final int DEFAULT_ID = 0;
    public String sentence;
    public String word;
    public String itemId;
    public EditText reportInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each of the three extras is null when absent, and none is checked here.
        sentence = this.getIntent().getStringExtra("sentence");
        word = this.getIntent().getStringExtra("word");
        itemId = this.getIntent().getStringExtra("item_id");
        setContentView(R.layout.activity_report);

        reportInput = findViewById(R.id.edit_input);
        reportInput.requestFocus();
        // As in ReportActivity, focus comes first and the runnable is posted to run once the view
        // is attached.
        reportInput.post(new DelayedActionRunnable(reportInput, 3));

        findViewById(R.id.btn_submit).setOnClickListener(new SmartDictReportClickListener(this, 9));
    }

    @Override
    public final void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActivityThemer.applyTheme(this);
    }

    /**
     * Unlike SubmitReportTask, every value, the id included, travels inside one request object.
     */
    public static final class SubmitSmartDictReportTask extends BackgroundTask {
        public final String itemId;
        public final String word;
        public final String sentence;
        public final String comment;

        public SubmitSmartDictReportTask(String itemIdentifier, String wordText, String sentenceText, String commentText) {
            this.itemId = itemIdentifier;
            this.word = wordText;
            this.sentence = sentenceText;
            this.comment = commentText;
        }

        @Override
        public final Object doInBackground(Void... params) {
            CaldeNixRepository repository = CaldeNixRepository.getInstance();
            CaldeNixApi.SmartDictReportRequest request =
                    new CaldeNixApi.SmartDictReportRequest(itemId, word, sentence, comment);
            // Returns whatever repository.execute yields for the reportSmartDict call, run off the
            // UI thread by BackgroundTask.
            return repository.execute(repository.api.reportSmartDict(request));
        }
    }
}
