package com.zalvodex.imageselector.imgui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over models; subclasses make the views. */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> models;

    public CustomBaseAdapter(Context context, ArrayList<T> models) {
        this.context = context;
        this.models = models;
    }

    /** Shows the given models instead of the ones shown. */
    public void update(List<T> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public T getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
