/*
 * Supplies spinner rows that pair an icon resource with a text label, taking both from two
 * parallel arrays at the same index. Each call to getView inflates a fresh custom_spinner row and
 * fills it from those arrays.
 */
package com.torriren.babyname.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriren.babyname.R;

public class ImageSpinnerAdapter extends BaseAdapter {

    LayoutInflater inflater;
    int[] icons;
    String[] labels;

    public ImageSpinnerAdapter(Context context,int[] icon, String[] label) {
        icons = icon;
        labels = label;
        inflater = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        // The row count comes from icons alone, so labels must hold at least as many entries or
        // getView throws for the extra positions.
        return icons.length;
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
        convertView = inflater.inflate(R.layout.custom_spinner, null);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        icon.setImageResource(icons[position]);
        name.setText(labels[position]);
        return convertView;
    }
}
