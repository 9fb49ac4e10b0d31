/*
 * Adapter for single-layout lists: every row inflates the one layout from getLayoutResId, and
 * convert binds the row after bindListeners has run on the holder.
 */
package com.telnotec.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * 单一布局的适配器
 */
public abstract class RecyclerAdapter extends BaseRecyclerAdapter {

    public RecyclerAdapter(Object any) {
        super(any);
    }

    public abstract int getLayoutResId();

    public abstract void convert(RecyclerViewHolder holder, int position, Context context);

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored here. attachToRoot false applies the parent's layout params without
        // adding the row, which RecyclerView does itself.
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        bindListeners(holder);
        convert(holder, position, mContext);
    }
}
