/*
 * Shows a text form for reporting a glossary word, with the word id taken from the intent. On
 * submit the trimmed text must reach 10 characters. If it does, a ReportTask sends it with an
 * empty sentence through WebService, and a ReportCallback on this activity receives the result.
 * Launcher builds the intent that carries the id.
 */
package ir.caldenix.glossary.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.ui2.RootActivity
import app.image.loader.WindowInsetsUtils
import app.databinding.InputScreenBinding
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import app.task2.AsyncTask2
import app.listeners.ReportCallback
import app.toast.ToastUtils
import ir.caldenix.R

class ReportActivity : RootActivity() {

    lateinit var wordId: String
    lateinit var binding: InputScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // checkNotNull throws IllegalStateException when the intent carries no "word_id" extra.
        wordId = checkNotNull(intent.getStringExtra("word_id"))
        val binding = InputScreenBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)

        val inputField = binding.descriptionInput
        inputField.requestFocus()
        // The keyboard request is posted so that it runs after the field has been attached and has
        // taken focus.
        inputField.post { showImeForView(inputField) }

        // the check, toast and close of ViewClickListener kind 0 and ResultCallback kind 0 (kept out), as the smart
        // dictionary's report form does: at least 10 characters, then the report is sent and the form closes
        binding.submitButton.setOnClickListener {
            // Surrounding whitespace does not count toward the length. For example, "  too short
            // " trims to 9 characters, which is rejected with a toast.
            val text = (inputField as TextView).text.toString().trim()
            if (text.length < 10) ToastUtils.showLongRes(this, R.string.description_too_short)
            else ReportTask(wordId, text).apply { callback = ReportCallback(this@ReportActivity) }.execute(this)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        WindowInsetsUtils.applyImmersiveMode(this)
    }

    class ReportTask(
        val wordId: String,
        val text: String,
    ) : AsyncTask2<Void, Void, String>() {
        override fun doInBackground(vararg params: Void): String? {
            // Word reports send an empty sentence; only the word id and the description text come
            // from the user.
            val sentence = ""
            val api = WebService.getInstance()
            val result = api.api.reportGlossaryWord(
                wordId,
                CaldeNixApi.GlossaryReportParam(sentence, text),
            )
            // The raw API result goes through WebService.handle, and whatever it returns becomes
            // the task's String result.
            return api.handle(result)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    object Launcher {
        /** Opens the report form for the word with this id. */
        fun withWordId(context: Context, wordId: String): Intent =
            Intent(context, ReportActivity::class.java).putExtra("word_id", wordId)
    }
}
