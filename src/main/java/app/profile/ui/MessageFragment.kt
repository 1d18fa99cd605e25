package app.profile.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.toast.ToastUtils
import ir.caldenix.data.WebService
import ir.caldenix.support.ui.view.MessageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The support messages page: loads the first page of messages from the server and shows each
 * one in a MessageView, newest as the server orders them. A failed load is shown as a toast.
 */
class MessageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val scrollView = ScrollView(inflater.context)
        // the page is added over the support page: it covers it and takes its taps
        val background = TypedValue().also { inflater.context.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }
        scrollView.setBackgroundColor(background.data)
        scrollView.isClickable = true
        val list = LinearLayout(inflater.context)
        list.orientation = LinearLayout.VERTICAL
        scrollView.addView(list)
        viewLifecycleOwner.lifecycleScope.launch {
            val webService = WebService.get()
            val result = withContext(Dispatchers.IO) { webService.execute(webService.api.getMessages(1, PAGE_SIZE)) }
            if (result.success) {
                result.data?.forEach { message ->
                    list.addView(MessageView(requireActivity()).apply { bind(message) })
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
