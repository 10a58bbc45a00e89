/*
 * Binds BabyName records to custom_home rows in a RecyclerView, showing the name, the religion and
 * an icon chosen by sex. Tapping a row's detail area opens the Detail screen with that name's
 * fields. The adapter holds the caller's list by reference, so rows show whatever that list
 * contains when RecyclerView asks for them.
 */
package com.torriren.babyname.a;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torriren.babyname.Helper.Detail;
import com.torriren.babyname.R;
import com.torriren.babyname.model.BabyName;

import java.util.Collections;
import java.util.List;

public class NameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;

    List<BabyName> names = Collections.emptyList();

    public NameListAdapter(Context context, List<BabyName> names) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.names = names;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on every call; a caller that changes that list must notify the
        // adapter before the view catches up.
        return names.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_home, parent, false);
        NameViewHolder holder = new NameViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NameViewHolder myHolder = (NameViewHolder) holder;
        final BabyName name = names.get(position);


        myHolder.nameView.setText(name.getName());
        // Sex "1" picks the girl icon and "0" the boy icon; any other value sets nothing, so a
        // recycled holder keeps the icon of the row it showed before.
        if (name.getSex().equals("1")) {
            myHolder.iconView.setImageResource(R.drawable.ic_baby_girl);
        }else if (name.getSex().equals("0")) {
            myHolder.iconView.setImageResource(R.drawable.ic_baby);
        }

        myHolder.religionView.setText(name.getReligion());

        // The listener captures this position's name, so a tap sends the record bound here; Detail
        // receives it under the keys name, mean, re and sex.
        myHolder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Detail.class);
                intent.putExtra("name",name.getName());
                intent.putExtra("mean",name.getMean());
                intent.putExtra("re",name.getReligion());
                intent.putExtra("sex",name.getSex());
                context.startActivity(intent);
            }
        });

    }

    class NameViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView religionView;
        ImageView iconView;
        RelativeLayout detailView;
        public NameViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            religionView = (TextView) itemView.findViewById(R.id.re);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            detailView = (RelativeLayout) itemView.findViewById(R.id.detail);
        }
    }
}
