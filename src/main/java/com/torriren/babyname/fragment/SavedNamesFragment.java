/*
 * Shows the names held in the local name store as a scrolling list. Each time the view is created,
 * it opens the store, shows a toast when the store's saved count is zero, reads the saved names
 * once and hands them to a list adapter.
 */
package com.torriren.babyname.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torriren.babyname.Helper.BabyNameDatabase;
import com.torriren.babyname.R;
import com.torriren.babyname.a.NameListAdapter;
import com.torriren.babyname.model.BabyName;

import java.util.ArrayList;
import java.util.List;

public class SavedNamesFragment extends Fragment {

    /**
     * Replaced by the store's list in onCreateView, so this empty list is only seen before the
     * view exists.
     */
    List<BabyName> savedNames = new ArrayList<>();
    RecyclerView recyclerView;
    NameListAdapter nameAdapter;
    LinearLayoutManager layoutManager;
    BabyNameDatabase nameStore;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_save, null);

        context = container.getContext();
        nameStore = new BabyNameDatabase(context);

        //toast
        if(nameStore.countSaved()==0)
            Toast.makeText(context,"You don't have any name here!",Toast.LENGTH_SHORT).show();

        recyclerView = view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context);

        // Read once per view creation, so later changes to the store show up only when the view is
        // created again.
        savedNames = nameStore.getSavedNames();

        nameAdapter = new NameListAdapter(context,savedNames);
        recyclerView.setAdapter(nameAdapter);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }
}
