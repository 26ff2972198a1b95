/*
 * Takes no data from its intent and relies on PREFS having been written before it starts. It reads
 * the two values once, in onCreate, and never refreshes them, so a later search shows only in a
 * new instance. Both values fall back to empty when their keys are missing.
 */
package com.briderex.bigprofileimage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shows the big profile picture and the handle that MainActivity stored in PREFS. Its layout holds
 * Calculo1Fragment and ComparaFragment, which read the same handle.
 */
public class ResultadoActivity extends AppCompatActivity {

    ImageView img_grande;
    TextView text_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado);
        img_grande = findViewById(R.id.img_grande);
        text_user = findViewById(R.id.text_user);

        SharedPreferences prefs2 = getSharedPreferences("PREFS", MODE_PRIVATE);
        text_user.setText("@" + prefs2.getString("arroba1", ""));
        // Glide loads the address off the main thread and caches it on disk under the AUTOMATIC
        // strategy. Because the load is tied to this activity's lifecycle, a load still running is
        // dropped when the activity is destroyed.
        Glide.with(this).load(prefs2.getString("big_imagen1", ""))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(img_grande);
    }
}
