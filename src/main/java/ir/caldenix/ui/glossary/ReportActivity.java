/*
 * Shows a text form for reporting a problem with the word whose id arrives in the "word_id" extra.
 * The input takes focus when the screen opens, and the submit button's listener handles sending.
 * SubmitReportTask carries the id and message and sends them through the shared repository's
 * reportWord call in the background.
 */
package ir.caldenix.ui.glossary;

import settings.ReportSubmitClickListener;

import runnables.DelayedActionRunnable;

import styling.ActivityThemer;

import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;

import ir.caldenix.R;
import ir.caldenix.data.CaldeNixApi;
import ir.caldenix.data.CaldeNixRepository;

import app.ui2.RootActivity;

import async.BackgroundTask;

public class ReportActivity extends RootActivity {

    public static final int DEFAULT_ID = 0;
    public String wordId;
    public EditText reportInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing; it is stored and passed on as is.
        wordId = this.getIntent().getStringExtra("word_id");
        setContentView(R.layout.activity_report);
        reportInput = findViewById(R.id.edit_input);
        reportInput.requestFocus();
        // Focus is requested first; the posted runnable runs after the view is attached and laid
        // out.
        reportInput.post(new DelayedActionRunnable(reportInput, 3));
        findViewById(R.id.btn_submit).setOnClickListener(new ReportSubmitClickListener(this, 14));
    }

    @Override
    public final void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActivityThemer.applyTheme(this);
    }

    /**
     * Holds the values fixed at construction for a single background submission.
     */
    public static final class SubmitReportTask extends BackgroundTask {
        public final String wordId;
        public final String word = "";
        public final String message;

        public SubmitReportTask(String wordIdentifier, String reportMessage) {
            this.wordId = wordIdentifier;
            this.message = reportMessage;
        }

        @Override
        public final Object doInBackground(Void... params) {
            CaldeNixRepository repository = CaldeNixRepository.getInstance();
            CaldeNixApi.WordReportRequest request = new CaldeNixApi.WordReportRequest(word, message);
            // The word id goes to reportWord as its own argument beside the request. The method
            // returns whatever repository.execute yields for that call.
            return repository.execute(repository.api.reportWord(wordId, request));
        }
    }
}
