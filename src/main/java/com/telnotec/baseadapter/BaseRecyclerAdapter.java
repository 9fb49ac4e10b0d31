/*
 * Holds one item list, reachable as both baseDatas and baseData, and wires item and child click
 * listeners. update replaces the list's contents in place, so both fields keep pointing at the
 * same list, then refreshes the whole adapter. The click callbacks read the holder's adapter
 * position when clicked, not when bound.
 */
package com.telnotec.baseadapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Data, item clicks and child clicks shared by RecyclerAdapter and ManyLayoutAdapter.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    protected List<Object> baseDatas = new ArrayList<>();
    /**
     * The same list as baseDatas.
     */
    public List<Object> baseData = baseDatas;

    private ViewOnItemClick onItemClick;
    private ViewOnItemChildClick onChildClick;
    private int[] childIds = new int[0];

    /**
     * @param any a Context, or a View whose context is used
     */
    public BaseRecyclerAdapter(Object any) {
        // Any argument that is neither a View nor a Context throws ClassCastException.
        mContext = any instanceof View ? ((View) any).getContext() : (Context) any;
    }

    @SuppressWarnings("unchecked")
    public <T> T getEntity(int position) {
        return (T) baseDatas.get(position);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getBaseData() {
        return (List<T>) (List<?>) baseDatas;
    }

    public void update(List<Object> data) {
        // Copying first stops clear() from emptying the input when baseDatas itself is passed in.
        // A null input clears the list.
        List<Object> copy = data == null ? new ArrayList<>() : new ArrayList<>(data);
        baseDatas.clear();
        baseDatas.addAll(copy);
        notifyDataSetChanged();
    }

    public void setUpdate(List<?> list) {
        // A null list throws NullPointerException here, unlike update(null).
        update(new ArrayList<Object>(list));
    }

    public void setOnItemClick(ViewOnItemClick listener) {
        onItemClick = listener;
    }

    public void setOnChildClick(ViewOnItemChildClick listener, int id) {
        setOnChildClick(listener, new int[]{id});
    }

    public void setOnChildClick(ViewOnItemChildClick listener, int[] ids) {
        onChildClick = listener;
        childIds = ids;
    }

    @Override
    public int getItemCount() {
        return baseDatas.size();
    }

    /**
     * Wires the listeners; convert may replace them afterwards.
     */
    protected void bindListeners(RecyclerViewHolder holder) {
        if (onItemClick != null) {
            // The position can be NO_POSITION (-1) while the item is being removed or the data
            // refreshed, so listeners may receive -1.
            holder.itemView.setOnClickListener(v -> onItemClick.setOnItemClickListener(v, holder.getAdapterPosition()));
        }
        if (onChildClick == null) return;
        for (int id : childIds) {
            View child = holder.getView(id);
            child.setOnClickListener(v -> onChildClick.setOnChildClick(v, holder.getAdapterPosition()));
            child.setOnLongClickListener(v -> {
                onChildClick.setOnChildLongClick(v, holder.getAdapterPosition());
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }
}
