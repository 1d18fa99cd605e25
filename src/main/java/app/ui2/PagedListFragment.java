package app.ui2;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import colors.ColorResolver;
import app.decoration.DividerDecoration;
import app.error.ErrorClassifierKtKt;
import progress.ProgressItem;
import app.listeners.ClickHandler4;
import app.network.NetworkUtilsKt;
import app.paging.EndlessScrollListener;
import app.recycler.MessageDialog;
import app.task2.AsyncTask2;
import app.task2.AuthResult;
import app.task2.ResultCallback;
import app.toast.ToastUtils;

import ir.caldenix.R;
import ir.caldenix.subscription.ui.InvoicesFragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

public abstract class PagedListFragment<D, I extends AbstractItem<? extends RecyclerView.ViewHolder>> extends Fragment {

    public FragmentActivity host;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public LinearLayoutManager layoutManager;
    public FastAdapter<I> adapter;
    public ItemAdapter<I> itemSection;
    public ItemAdapter progressSection;
    public ItemAdapter messageSection;
    public PageLoadTask loadTask;
    /**
     * Taken from the host activity, or failing that from the parent fragment, when either
     * implements Listener; otherwise it stays null.
     */
    public Listener listener;
    /**
     * Last page that returned at least one row; it is 0 until a page succeeds, so the next page
     * expected is currentPage + 1.
     */
    public int currentPage = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = requireActivity();
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            Fragment fragment = getParentFragment();
            if (fragment instanceof Listener) {
                listener = (Listener) fragment;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        itemSection = new ItemAdapter<>();
        // The item section is the first adapter, so the progress and message rows added at indices
        // 1 and 2 follow the items.
        adapter = FastAdapter.with(itemSection);

        progressSection = new ItemAdapter<>();
        adapter.addAdapter(1, progressSection);

        messageSection = new ItemAdapter<>();
        adapter.addAdapter(2, messageSection);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /**
     * An overriding layout must still contain R.id.RecyclerView, which onViewCreated uses without
     * a null check; the swipe-refresh view is optional.
     */
    public int getLayoutResId() {
        return R.layout.fragment_paged_list;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Loads page 1 only when both the item and message sections are empty, so returning to a
        // filled list or to a shown empty or error message does not reload it.
        if (messageSection.getAdapterItemCount() == 0 && itemSection.getAdapterItemCount() == 0) {
            loadPage(1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.SwipeRefreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new ListenerDelegate(this));
        }
        recyclerView = view.findViewById(R.id.RecyclerView);
        this.layoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();

        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (listener != null) {
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (listener != null) {
                }
            }

            @Override
            public void onLoadMore() {
                // Requests the page after the last one that returned rows; loadPage drops this
                // request while another load is running.
                loadPage(currentPage + 1);
            }
        });
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new DividerDecoration(host, ColorResolver.getDrawable(host, R.drawable.bg_item_divider));
    }

    public abstract I createItem(D data);

    public final synchronized void loadPage(int page) {
        PagedListFragment<D, I>.PageLoadTask task = loadTask;

        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            // While a load is running, any later page and a repeat of the running page are
            // dropped; a request for page 1 cancels the running load and continues only if the
            // cancel succeeds. Example: page 3 is running and refresh calls loadPage(1); 1 > 1 and
            // 1 == 3 are both false, so page 3 is cancelled and page 1 starts.
            if (page > 1 || page == loadTask.page) {
                return;
            }
            if (!loadTask.cancel(true)) {
                return;
            }
        }
        // Page 1 resets the list. Any other page must directly follow currentPage, and an
        // InvoicesFragment never goes past page 1. For example, with currentPage 2, loadPage(4)
        // returns without loading.
        if (page == 1) {
            currentPage = 0;
            itemSection.clear();
        } else if (isSubscriptionScreen() || page != currentPage + 1) {
            return;
        }
        progressSection.clear();
        messageSection.clear();

        // The bottom progress row is added only when the pull-to-refresh spinner is not already
        // showing.
        if (refreshLayout == null || !refreshLayout.isRefreshing()) {
            ProgressItem progressItem = new ProgressItem();
            progressItem.setSelectable(false);
            progressSection.add(progressItem);
        }

        loadTask = new PageLoadTask(page);
        loadTask.callback = new ResultCallback<List<D>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<D> list, String message) {
                synchronized (this) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    progressSection.clear();

                    for (D value : list) {
                        I item = PagedListFragment.this.createItem(value);
                        itemSection.add(item);
                    }

                    // An empty page leaves currentPage unchanged, so the next load-more asks for
                    // the same page again; only an empty first page shows the no-item message.
                    if (list.size() > 0) {
                        // onPageLoaded runs before currentPage is updated, so overrides still see
                        // the previous page number there.
                        onPageLoaded(page);
                        currentPage = page;
                    } else if (page == 1) {
                        MessageDialog dialog = createMessageDialog();
                        dialog.setSelectable(false);
                        messageSection.add(dialog);
                    }
                }
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                progressSection.clear();
                // Only a first-page connection error becomes an in-list message with a retry
                // action. Its text reports a server error when the internet is reachable and a
                // connection error otherwise. Every other failure shows a short toast and keeps
                // the rows already loaded.
                if (page == 1 && ErrorClassifierKtKt.isConnectionError(throwable)) {
                    MessageDialog dialog = new MessageDialog(NetworkUtilsKt.isInternetAvailable(host) ? getString(R.string.refresh_page_error_message_server1)
                            : getString(R.string.refresh_page_error_message_connection));
                    dialog.icon = ColorResolver.getDrawable(host, R.drawable.ic_dialog_no_internet_connection_24dp);
                    dialog.actionText = getString(R.string.retry);
                    dialog.actionListener = new ClickHandler4(PagedListFragment.this, 1);
                    dialog.setSelectable(false);
                    messageSection.add(dialog);
                } else ToastUtils.showShortText(host, message);
            }
        };
        loadTask.start();
    }

    public MessageDialog createMessageDialog() {
        return new MessageDialog(getString(R.string.no_item));
    }

    public void onPageLoaded(int page) {
    }

    /**
     * Called from PageLoadTask.doInBackground with a page number starting at 1 and a page size of
     * 20; its result feeds the callback set in loadPage.
     */
    public abstract AuthResult<List<D>> fetchPage(int page, int pageSize);

    /**
     * True only for InvoicesFragment, which loadPage limits to its first page.
     */
    public boolean isSubscriptionScreen() {
        return this instanceof InvoicesFragment;
    }

    public final class PageLoadTask extends AsyncTask2<Void, Void, AuthResult<List<D>>> {
        public final int page;
        public final int pageSize;

        public PageLoadTask(int page) {
            this.page = page;
            this.pageSize = 20;
        }

        @Override
        public AuthResult<List<D>> doInBackground(Void... params) {
            return PagedListFragment.this.fetchPage(page, pageSize);
        }
    }

    public interface Listener {
    }
}
