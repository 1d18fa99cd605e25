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

class ReportActivity : RootActivity() {

    lateinit var wordId: String
    lateinit var binding: InputScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wordId = checkNotNull(intent.getStringExtra("word_id"))
        val binding = InputScreenBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)

        val inputField = binding.descriptionInput
        inputField.requestFocus()
        inputField.post { showImeForView(inputField) }

        binding.submitButton.setOnClickListener {
            val text = (inputField as TextView).text.toString().trim()
            ReportTask(wordId, text).execute()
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
            val sentence = ""
            val api = WebService.getInstance()
            val result = api.api.reportGlossaryWord(
                wordId,
                CaldeNixApi.GlossaryReportParam(sentence, text),
            )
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
