/*
 * Adapter for lists whose rows use several layouts. The view type RecyclerView passes in is an
 * index into the subclass's layout list, both when a row is inflated and when convert binds it.
 */
package com.telnotec.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * 多布局适配器：getItemViewType返回的是getLayoutResId()中的下标
 */
public abstract class ManyLayoutAdapter extends BaseRecyclerAdapter {

    public ManyLayoutAdapter(Object any) {
        super(any);
    }

    public abstract ArrayList<Integer> getLayoutResId();

    public abstract void convert(RecyclerViewHolder holder, int position, Context context, int viewType);

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A view type outside 0..size-1 of the layout list throws IndexOutOfBoundsException. With
        // two layouts, for example, type 2 fails. attachToRoot false lets RecyclerView add the row
        // itself.
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getLayoutResId().get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        bindListeners(holder);
        // The holder's view type is the one it was created with, so convert gets the same index
        // that chose the layout.
        convert(holder, position, mContext, holder.getItemViewType());
    }
}
