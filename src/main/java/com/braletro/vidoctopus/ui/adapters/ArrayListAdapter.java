package com.braletro.vidoctopus.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.braletro.vidoctopus.ui.viewbinders.ViewBinder;
import com.braletro.vidoctopus.ui.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A ListView adapter over an ArrayList whose rows a ViewBinder makes and fills. addAll copies the
 * items, so callers may clear their own list afterwards; every mutator refreshes the list.
 */
public class ArrayListAdapter<T> extends BaseAdapter {

    private final Activity activity;
    private final ViewBinder<T> viewBinder;
    private ArrayList<T> arrayList = new ArrayList<T>();

    public ArrayListAdapter(Activity activity, ViewBinder<T> viewBinder) {
        this.activity = activity;
        this.viewBinder = viewBinder;
    }

    /**
     * The adapter uses the given list itself from now on (null stands for an empty one).
     */
    public void setArrayList(ArrayList<T> arrayList) {
        this.arrayList = arrayList == null ? new ArrayList<T>() : arrayList;
        notifyDataSetChanged();
    }

    /**
     * The adapter's own list; it is an ArrayList.
     */
    public List<T> getList() {
        return arrayList;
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
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public T getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = viewBinder.createView(parent);
            BaseViewHolder holder = viewBinder.createViewHolder(view);
            // Binders read the holder back from the row's tag in bindView.
            view.setTag(holder);
        }
        viewBinder.bindView(getItem(position), position, 0, view, activity);
        return view;
    }
}
