package com.galnera.skins.horror;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The main menu: today's skins in a grid. MainActivity fills skinsControl before it opens this
 * screen.
 */
public class MainMenuActivity extends AppCompatActivity {

    public static SkinsControl skinsControl;
    // Set by SkinsControl.openSkin, so the grid shows an unlocked skin when this screen comes back.
    public static boolean updateSkin = false;

    private RecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RecyclerAdapter(skinsControl, 0, skinsControl.skinsCurrent.length);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (updateSkin) {
            updateSkin = false;
            adapter.notifyDataSetChanged();
        }
    }
}
