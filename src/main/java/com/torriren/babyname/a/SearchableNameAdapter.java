/*
 * Backs a type-ahead list of BabyName rows whose shown contents a text filter replaces. The filter
 * searches sourceCopy, a snapshot of the starting names. clear and add rewrite the list the
 * ArrayAdapter shows, which is the same list held as items and read by getView. Because of that
 * split, each query searches the full starting set, not the previous query's results.
 */
package com.torriren.babyname.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriren.babyname.R;
import com.torriren.babyname.model.BabyName;

import java.util.ArrayList;

public class SearchableNameAdapter extends ArrayAdapter<BabyName> {

    private ArrayList<BabyName> items;
    private ArrayList<BabyName> filtered;
    private ArrayList<BabyName> sourceCopy;
    private int layoutResId;

    public SearchableNameAdapter(Context context, int layoutResId, ArrayList<BabyName> names) {
        super(context, layoutResId, names);
        this.items = names;
        // A shallow clone: later clear and add calls on the shown list leave this snapshot whole,
        // while the BabyName objects themselves are shared between both lists.
        this.sourceCopy = (ArrayList<BabyName>) names.clone();
        this.filtered = new ArrayList<>();
        this.layoutResId = layoutResId;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    Filter filter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // When a result is turned into text, for example as a suggestion is picked, only the
            // name is used.
            return ((BabyName) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // Each query fills a new list, so the one publishResults reads on the UI thread is
                // never changed under it by the next query.
                filtered = new ArrayList<>();
                for (BabyName name : sourceCopy) {
                    // Matching ignores case: a name is kept when the query occurs anywhere in it,
                    // so "ann" keeps "Joanna"; a name that fails that test is checked word by
                    // word, splitting on single spaces.
                    if (name.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())
                            || name.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filtered.add(name);
                    } else {
                        String[] words = name.getName().split(" ");
                        for (String word : words) {
                            if (word.toLowerCase().startsWith(constraint.toString().toLowerCase())
                                    || word.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                filtered.add(name);
                                break;
                            }
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }
            // Carries count 0, so publishResults leaves the shown list as it is.
            return new FilterResults();    //if constraint is null we return empty list
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<BabyName> filteredList = (ArrayList<BabyName>) results.values;
            // Only a non-empty result replaces the shown rows; a query with no matches leaves the
            // previous rows in place.
            if (results != null && results.count > 0) {
                clear();
                for (BabyName c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(layoutResId, null);
        }
        // items is the list that clear and add rewrite, so position indexes the current filtered
        // rows.
        BabyName name = items.get(position);
        if (name != null) {
            TextView nameView = (TextView) v.findViewById(R.id.name);
            TextView reView = (TextView) v.findViewById(R.id.religion);
            TextView moreView = (TextView) v.findViewById(R.id.more);
            ImageView icView = (ImageView) v.findViewById(R.id.icon);

            nameView.setText(name.getName());
            reView.setText(name.getReligion());
            nameView.setSelected(true);

            // Sex "0", "1" and "3" each choose an icon; any other value sets none, so a reused
            // view keeps its old icon.
            if (name.getSex().equals("0")) {
                icView.setImageResource(R.drawable.ic_baby);
            } else if (name.getSex().equals("1")) {
                icView.setImageResource(R.drawable.ic_baby_girl);
            } else if (name.getSex().equals("3")) {
                icView.setImageResource(R.drawable.ic_baby_pin);
            }


            moreView.setText(name.getMore());
        }
        return v;
    }
}
