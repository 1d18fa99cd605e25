/*
 * Shows a text form for reporting an item, built from the sentence, word and item id carried by
 * the intent. Submit clicks go to a ViewClickHandler created with this activity and the value 1.
 * ReportRequest builds a SmartDictReportParam from all four values and sends it through WebService
 * in the background.
 */
package ir.caldenix.glossary.ui

import android.os.Bundle
import app.ui2.RootActivity
import app.listeners.ViewClickHandler
import app.databinding.InputScreenBinding
import app.image.loader.WindowInsetsUtils
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import app.task2.AsyncTask2

class SmartDictReportActivity : RootActivity() {

    lateinit var sentence: String
    lateinit var word: String
    lateinit var itemId: String
    lateinit var binding: InputScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All three extras are required. checkNotNull throws IllegalStateException if any of them
        // is missing.
        sentence = checkNotNull(intent.getStringExtra("sentence"))
        word = checkNotNull(intent.getStringExtra("word"))
        itemId = checkNotNull(intent.getStringExtra("item_id"))
        val binding = InputScreenBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)

        val inputField = binding.descriptionInput
        inputField.requestFocus()
        // The keyboard request is posted so that it runs after the field has been attached and has
        // taken focus.
        inputField.post { showImeForView(inputField) }

        binding.submitButton.setOnClickListener(ViewClickHandler(this, 1))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        WindowInsetsUtils.applyImmersiveMode(this)
    }

    class ReportRequest(
        val sentence: String,
        val word: String,
        val itemId: String,
        val description: String,
    ) : AsyncTask2<Void, Void, String>() {
        override fun doInBackground(vararg params: Void): String? {
            val api = WebService.getInstance()
            val param = CaldeNixApi.SmartDictReportParam(
                sentence,
                word,
                itemId,
                description,
            )
            // The raw API result goes through WebService.handle, and whatever it returns becomes
            // the task's String result.
            return api.handle(api.api.reportSmartDict(param))
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
