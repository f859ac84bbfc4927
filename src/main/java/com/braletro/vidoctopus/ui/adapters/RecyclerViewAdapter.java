package com.braletro.vidoctopus.ui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.ui.viewbinders.RecyclerViewBinder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A RecyclerView adapter over an ArrayList whose rows a RecyclerViewBinder makes and fills.
 * addAll copies the items, so callers may clear their own list afterwards; every mutator
 * refreshes the list.
 */
public class RecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Activity activity;
    private final RecyclerViewBinder<T, VH> viewBinder;
    private final ArrayList<T> arrayList = new ArrayList<T>();

    public RecyclerViewAdapter(Activity activity, RecyclerViewBinder<T, VH> viewBinder) {
        this.activity = activity;
        this.viewBinder = viewBinder;
    }

    public void addAll(Collection<T> items) {
        arrayList.addAll(items);
        notifyDataSetChanged();
    }

    public void add(T item) {
        arrayList.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        arrayList.remove(position);
        notifyDataSetChanged();
    }

    public void clearList() {
        arrayList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewBinder.createView(parent);
        // The binder inflates without a parent; each row keeps its own size, as a horizontal list needs.
        if (view.getLayoutParams() == null)
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        return viewBinder.createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        viewBinder.bindView(arrayList.get(position), position, 0, holder, activity);
    }
}
