package app.profile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.toast.ToastUtils
import ir.caldenix.data.WebService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The support messages page: loads the first page of messages from the server and shows each
 * one's content, newest as the server orders them. A failed load is shown as a toast.
 */
class MessageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val scrollView = ScrollView(inflater.context)
        val list = LinearLayout(inflater.context)
        list.orientation = LinearLayout.VERTICAL
        scrollView.addView(list)
        viewLifecycleOwner.lifecycleScope.launch {
            val webService = WebService.get()
            val result = withContext(Dispatchers.IO) { webService.execute(webService.api.getMessages(1, PAGE_SIZE)) }
            if (result.success) {
                val padding = (16 * resources.displayMetrics.density).toInt()
                result.data?.forEach { message ->
                    val row = TextView(list.context)
                    row.setPadding(padding, padding, padding, padding)
                    row.text = message.buildContent(requireActivity())
                    list.addView(row)
                }
            } else {
                ToastUtils.showShortText(requireContext(), result.message)
            }
        }
        return scrollView
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
