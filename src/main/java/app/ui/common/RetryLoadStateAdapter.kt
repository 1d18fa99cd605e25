/*
 * Shows a paging load state: a progress bar while loading, and a retry button plus the error's
 * message on error. Each holder's retry button calls a ViewAction of kind 0 that points back at
 * this adapter. That action calls retryAction, so every retry goes through the constructor's
 * lambda.
 */
package app.ui.common

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.LoadStateBinding

internal class RetryLoadStateAdapter(
   val retryAction: () -> Unit
) :
    LoadStateAdapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, loadState: LoadState) {
        // The cast holds because onCreateViewHolder only ever creates RetryLoadStateViewHolder.
        val retryLoadStateViewHolder = holder as RetryLoadStateViewHolder
        retryLoadStateViewHolder.binding.progressBar.isVisible = loadState is LoadState.Loading
        retryLoadStateViewHolder.binding.retryButton.isVisible = loadState is LoadState.Error
        retryLoadStateViewHolder.binding.errorMsg.apply {
            // The message view stays hidden when the message is null or blank, though its text is
            // still set.
            isVisible = (loadState as? LoadState.Error)?.error?.message?.isNotBlank() == true
            text = (loadState as? LoadState.Error)?.error?.message
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): RecyclerView.ViewHolder {
        return RetryLoadStateViewHolder(
                binding = LoadStateBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                ),
            ViewAction(this, 0)
            )
    }

    internal class RetryLoadStateViewHolder(
        val binding: LoadStateBinding,
        val retry: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.retryButton.setOnClickListener { retry() }
        }
    }
}
