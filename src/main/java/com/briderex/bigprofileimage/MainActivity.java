/*
 * Lets the user enter a handle, checks connectivity and that the handle is not empty, counts the
 * attempt in preferences, and fetches the profile page on a background thread to find its og:image
 * picture. When a picture is found, it and the handle are saved under "big_imagen1" and "arroba1"
 * in "PREFS" and ResultadoActivity is started; otherwise the form returns with a not-found
 * message. The search key and the button both lead to que_hacer, and s_cargando records whether
 * the loading layout is up so back press can return to the form instead of leaving.
 */
package com.briderex.bigprofileimage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity {

    EditText edit_username;
    Button btn_comprobar;
    Toolbar mToolbar;
    String s_username,imagen,likes,cadena,cadena1,personalizado;
    double n3;
    WebView browser;
    String s_cargando,s_opinion;
    RelativeLayout re_main;
    LinearLayout li_cargando_main;
    int veces_visto=0;
    private InterstitialAd mInterstitialAd;
    String s_objeto,s_donde;



    /**
     * Only the keyboard's search action starts a lookup; returning false leaves the event
     * unconsumed, so the system's default handling still runs.
     */
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    que_hacer();
                    break;
            }
            return false;
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //pantalla normal------>>>
        edit_username = findViewById(R.id.edit_username1);
        btn_comprobar = findViewById(R.id.btn_comprobar1);


        //efecto cargando
        re_main = findViewById(R.id.re_main);
        li_cargando_main = findViewById(R.id.li_cargando_main);
        // s_cargando is "2" only while a lookup is showing the loading layout, and "1" otherwise.
        // Back press reads it.
        s_cargando = "1";
        li_cargando_main.setVisibility(View.GONE);



        SharedPreferences prefs2 = getApplicationContext().getSharedPreferences("PREFS", MODE_PRIVATE);
        // Loaded here so cuantas_veces continues the stored count rather than restarting from 0.
        veces_visto = prefs2.getInt("veces", 0);
        s_opinion = prefs2.getString("opinion", "yes");

        //usuario personalizado
        personalizado = this.getApplicationContext().getSharedPreferences("PREFS", MODE_PRIVATE).getString("personalizado", "none");

        s_donde = "1";






        edit_username.setOnEditorActionListener(editorListener);

        btn_comprobar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                que_hacer();
            }
        });



    }


    /**
     * Connectivity is checked before the name, so an offline user gets the no-network message even
     * with an empty field; only a request passing both checks is counted and starts the fetch.
     */
    private void que_hacer() {
        s_username = edit_username.getText().toString().trim();
        InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(edit_username.getWindowToken(),0);
        //validar que se haya introducido un nombre de usuario
        //validaciones   comprobar conexin
        if (!ConnectivityService.isConnected(getApplicationContext())) {
            Toast.makeText(MainActivity.this, getString(R.string.inicio_no_wifi), Toast.LENGTH_SHORT).show();
        }else{
            if ("".equals(s_username)) {
                Toast.makeText(MainActivity.this, getString(R.string.not_username), Toast.LENGTH_SHORT).show();

            } else {


                //contador de veces
                cuantas_veces();

                // Cleared before the fetch: if connect() throws, the reset inside the thread is
                // skipped, and this empty value is what makes the UI runnable report not found
                // instead of reusing an earlier picture.
                imagen = "";

                // The flag and the layouts change together so back press can undo them while the
                // fetch runs.
                s_cargando = "2";
                li_cargando_main.setVisibility(View.VISIBLE);
                re_main.setVisibility(View.GONE);
                calcular_tiktok(s_username);
            }
        }

    }

    /**
     * Same fetch as in Calculo1Fragment, but only the og:image is read; the blocking Jsoup call
     * has to stay off the main thread.
     */
    private void calcular_tiktok(String s_user1){
        //sacar la imagen tiktok -------------------------------
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                try {
                    Document doc = Jsoup.connect(getSharedPreferences("PREFS", MODE_PRIVATE).getString("sitio", "https://www.tiktok.com/@") + s_user1 + "").get();

                    imagen = "";
                    //imagen de perfil (og:image)
                    Elements link = doc.getElementsByTag("meta");
                    // The last og:image tag wins; a page without one leaves imagen empty.
                    for (Element element : link) {
                        if ("og:image".equals(element.attr("property"))) {
                            imagen = element.attr("content");

                        }
                    }

                } catch (IOException e) {
                    output.append("Error : ").append(e.getMessage()).append("\n");
                }
                // Posted whether or not the fetch failed; the value of imagen alone decides the
                // outcome.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("".equals(imagen)) {
                            s_cargando = "1";
                            li_cargando_main.setVisibility(View.GONE);
                            re_main.setVisibility(View.VISIBLE);
                            Toast.makeText(MainActivity.this, getString(R.string.not_found), Toast.LENGTH_SHORT).show();

                        } else {


                            //SharedPreferences
                            SharedPreferences prefs2 = getSharedPreferences("PREFS", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs2.edit();
                            // apply() writes to disk asynchronously but updates the in-memory
                            // preferences at once, so the next screen's reads see these values;
                            // Calculo1Fragment reads "arroba1".
                            editor.putString("big_imagen1", imagen);
                            editor.putString("arroba1", s_username);
                            editor.apply();




                            // The loading layout is still visible here; onRestart and onResume
                            // hide it when the user comes back.
                            s_cargando = "1";
                            Intent a = new Intent(getApplicationContext(), ResultadoActivity.class);
                            startActivity(a);

                        }
                    }
                });
            }
        });

        thread.start();
    }

    /**
     * Counts every started lookup, including ones that later find nothing; the field and the
     * stored value stay equal because both are updated here.
     */
    private void cuantas_veces() {
        veces_visto+=1;
        //SharedPreferences
        SharedPreferences prefs2 = getSharedPreferences("PREFS", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs2.edit();
        editor.putInt("veces", veces_visto);
        editor.apply();
    }

    @Override
    protected void onRestart() {
        // Returning from another activity puts the form back in front and rereads the custom-user
        // preference.
        li_cargando_main.setVisibility(View.GONE);
        re_main.setVisibility(View.VISIBLE);
        personalizado = this.getApplicationContext().getSharedPreferences("PREFS", MODE_PRIVATE).getString("personalizado", "no");
        super.onRestart();
    }

    /**
     * Also runs on first launch, so the form is visible whenever the activity comes to the front.
     */
    @Override
    protected void onResume() {
        /*The code that you put here will run every time the activity start, when you launch it, when you return to it and when the screen comes on.*/
        li_cargando_main.setVisibility(View.GONE);
        re_main.setVisibility(View.VISIBLE);
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // While a lookup shows the loading layout, back returns to the form without closing the
        // activity; the background fetch still finishes and its result is still handled.
        if("2".equals(s_cargando)){
            s_cargando = "1";
            li_cargando_main.setVisibility(View.GONE);
            re_main.setVisibility(View.VISIBLE);
        }else{
            super.onBackPressed();
        }

    }
}
