/*
 * Shows one name passed in the launching intent and lets the user add it to or remove it from the
 * saved list in BabyNameDatabase. The extras name, mean, re and sex fill the views. The name, with
 * ' swapped for *, is the key for the saved-state check, the insert and the delete. Which floating
 * button shows reflects whether that key is already saved.
 */
package com.torriren.babyname.Helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torriren.babyname.R;

public class Detail extends AppCompatActivity {

    BabyNameDatabase database;

    private String name;
    private String mean;
    private String sex;
    private String religion;

    /**
     * Stored form of name with every ' replaced by *; getSavedNames turns it back when listing.
     */
    private String safeName;

    private ImageView iconView;
    private TextView nameView;
    private TextView meanView;
    private TextView religionView;
    private TextView titleView;
    private ImageButton backButton;

    FloatingActionButton saveButton;
    FloatingActionButton deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        database = new BabyNameDatabase(this);

        iconView = findViewById(R.id.icon);
        nameView = findViewById(R.id.name);
        meanView = findViewById(R.id.mean);
        religionView = findViewById(R.id.religion);

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            name = extras.getString("name");
            mean = extras.getString("mean");
            religion = extras.getString("re");
            // sex arrives as a string such as "0" or "1" and is parsed to an int only when saving.
            sex = extras.getString("sex");
        }

        safeName = name.replace("'", "*");
        nameView.setText(name);
        meanView.setText(mean);
        religionView.setText(religion);

        //Create custom action bar
        getSupportActionBar().setTitle("");
        //Remove shadow
        getSupportActionBar().setElevation(0f);
        View v = LayoutInflater.from(this).inflate(R.layout.custom_bar, null);
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        titleView = v.findViewById(R.id.title);
        backButton = v.findViewById(R.id.back);

        titleView.setText(name);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton = findViewById(R.id.fab);
        deleteButton = findViewById(R.id.fab1);

        // If this name exists in favorite list, hide SaveBtn and show DeleteBtn
        if(database.countSavedNamed(safeName)>0){
            deleteButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved as type 1 so it lands in the saved list; Integer.parseInt throws
                // NumberFormatException if sex is not a whole number.
                database.saveName("baby", safeName, mean, Integer.parseInt(sex), religion, 1);

                deleteButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);

                Toast.makeText(Detail.this, "Saved this name!", Toast.LENGTH_SHORT).show();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every saved row with this name and closes the screen rather than
                // swapping the buttons back.
                database.deleteSaved(safeName);

                finish();

                Toast.makeText(Detail.this, "Deleted this name!", Toast.LENGTH_SHORT).show();
            }
        });

        // Icon by sex: "0" gives the boy image, "1" the girl image, and any other value the unisex
        // one.
        if(sex.equals("0")){
            iconView.setImageResource(R.drawable.bbb);
        }else if (sex.equals("1")){
            iconView.setImageResource(R.drawable.bbg);
        }else{
            iconView.setImageResource(R.drawable.uni);
        }
    }
}
