package com.elberex.screens.android.screen.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elberex.core.R;
import com.elberex.screens.android.screen.base.AndroidView;

/**
 * A screen that shows one list (R.id.list). The empty view ({@link #getEmptyViewLayoutId()}) shows
 * in R.id.list_layout while the adapter has no items; R.id.swipe_layout, when present, refreshes.
 */
public abstract class AndroidListView<P extends ListPresenter, A extends RecyclerView.Adapter> extends AndroidView<P> {

    private RecyclerView list;
    private A adapter;
    private View emptyView;

    protected abstract A createAdapter();

    @Override
    protected void bindView(View root) {
        list = root.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setHasFixedSize(useFixedSize());
        adapter = createAdapter();
        list.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                checkEmpty();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                checkEmpty();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                checkEmpty();
            }
        });
        if (isSwipeEnabled()) {
            enableRefresh();
        }
    }

    private void checkEmpty() {
        if (adapter.getItemCount() == 0) {
            onEmpty();
        } else {
            onNotEmpty();
        }
    }

    public RecyclerView getList() {
        return list;
    }

    public A getAdapter() {
        return adapter;
    }

    /**
     * 0 means no empty view.
     */
    protected int getEmptyViewLayoutId() {
        return 0;
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    protected boolean useFixedSize() {
        return false;
    }

    public void enableRefresh() {
        SwipeRefreshLayout swipe = getRoot().findViewById(R.id.swipe_layout);
        if (swipe != null) {
            swipe.setEnabled(true);
            swipe.setOnRefreshListener(() -> {
                swipe.setRefreshing(false);
                getPresenter().onRefresh();
            });
        }
    }

    public void onEmpty() {
        ViewGroup layout = getRoot().findViewById(R.id.list_layout);
        if (emptyView == null && getEmptyViewLayoutId() != 0 && layout != null) {
            emptyView = LayoutInflater.from(getContext()).inflate(getEmptyViewLayoutId(), layout, false);
            layout.addView(emptyView);
        }
    }

    public void onNotEmpty() {
        if (emptyView != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            emptyView = null;
        }
    }
}
