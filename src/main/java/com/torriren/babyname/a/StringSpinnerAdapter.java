/*
 * Supplies spinner rows holding one text label each from a string array. Each getView call
 * inflates a new custom_spin row and shows the label at that position.
 */
package com.torriren.babyname.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torriren.babyname.R;

public class StringSpinnerAdapter extends BaseAdapter {

    LayoutInflater inflater;
    String[] labels;

    public StringSpinnerAdapter(Context context, String[] label) {
        labels = label;
        inflater = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        // The row count equals the array length, so an empty array gives a spinner with no
        // entries.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.custom_spin, null);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(labels[position]);
        return convertView;
    }
}
