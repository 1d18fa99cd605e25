/*
 * Shows a paging load state: a progress bar while loading, and a retry button and error text on
 * error. The constructor's retryAction goes straight to each holder, whose retry button calls it.
 */
package app.ui.common

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LoadingBinding

class SimpleLoadStateAdapter(
    private val retryAction: () -> Unit
) : androidx.paging.LoadStateAdapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, loadState: LoadState) {
        val loadStateViewHolder = holder as LoadStateViewHolder
        loadStateViewHolder.binding.progressBar.isVisible = loadState is LoadState.Loading
        loadStateViewHolder.binding.retryButton.isVisible = loadState is LoadState.Error
        // The message view is shown for every error, even when localizedMessage is null.
        loadStateViewHolder.binding.errorMsg.isVisible = loadState is LoadState.Error
        // Text is only written in the error state; otherwise the view is hidden and keeps its old
        // text.
        if (loadState is LoadState.Error) {
            loadStateViewHolder.binding.errorMsg.text = loadState.error.localizedMessage
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): RecyclerView.ViewHolder {
        return LoadStateViewHolder(
            binding = LoadingBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ),
            retryAction
        )
    }

    internal class LoadStateViewHolder(
        val binding: LoadingBinding,
        retry: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.retryButton.setOnClickListener {
                retry.invoke()
            }
        }
    }
}
