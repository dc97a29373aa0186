package com.elberex.screens.android.screen.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.screens.types.base.presenter.Presenter;

/**
 * A list row of a screen; {@link #refreshState} binds the row's item.
 */
public abstract class ScreenViewHolder<T, P extends Presenter> extends RecyclerView.ViewHolder {

    public ScreenViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void refreshState(T actualData);
}
