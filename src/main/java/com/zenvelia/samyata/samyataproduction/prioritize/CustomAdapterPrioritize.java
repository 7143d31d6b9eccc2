package com.zenvelia.samyata.samyataproduction.prioritize;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenvelia.samyata.samyataproduction.reviews_model.Model;

import java.util.List;

// SKELETON: placeholder so the tree compiles; replace with the real class.
public class CustomAdapterPrioritize extends BaseAdapter {
    public CustomAdapterPrioritize(Context context, List<Model> models, Activity activity) { }
    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
