// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (com.chad.library, served by no
// registry here), written from this app's callers: cached view look-ups, chained setters, and
// taps that reach the adapter's OnItemClickListener.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Caches child views by id for chained setters; taps registered with addOnClickListener call the
 * adapter field's onItemClick with getAdapterPosition(), and do nothing while that field is null.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    BaseQuickAdapter<?, ?> adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        this.<TextView>getView(id).setText(text);
        return this;
    }

    public BaseViewHolder setTextColor(int id, int color) {
        this.<TextView>getView(id).setTextColor(color);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int id, int res) {
        getView(id).setBackgroundResource(res);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int res) {
        this.<ImageView>getView(id).setImageResource(res);
        return this;
    }

    public BaseViewHolder setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /** A tap on this view is reported to the adapter's OnItemClickListener with this row's position. */
    public BaseViewHolder addOnClickListener(int id) {
        getView(id).setOnClickListener(this::onClick);
        return this;
    }

    void onClick(View view) {
        if (adapter != null) {
            adapter.onItemClick(view, getAdapterPosition());
        }
    }
}
