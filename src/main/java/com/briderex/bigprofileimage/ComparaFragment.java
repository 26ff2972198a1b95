/*
 * Shows two profiles side by side with follower, post, like, reaction-rate and earnings figures
 * read from each profile's web page. onCreateView binds the views, reads the first username from
 * shared preferences and starts its load; the second username comes from the text field, through
 * the button or the keyboard's search action. Each load fetches and parses the page on a new
 * thread, stores raw strings and derived doubles in fields, then posts back to the UI thread to
 * fill the text views. barras runs only after a successful second load and reads both users'
 * doubles from those shared fields to size five pairs of weighted bars.
 */
package com.briderex.bigprofileimage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ComparaFragment extends Fragment {
    /**
     * Panels and bars. li_load_com, li_compara and li_no_com are the loading, result and not-found
     * panels, and their visibility is switched when the first user's load ends. Each liN_barra
     * pair is one row of two bars whose layout weights barras sets.
     */
    LinearLayout li_load_com, li_compara, li_no_com, li1_barra1, li1_barra2, li2_barra1, li2_barra2, li3_barra1, li3_barra2, li4_barra1, li4_barra2, li5_barra1, li5_barra2, li1_barra01, li1_barra02, li2_barra01, li2_barra02, li3_barra01, li3_barra02, li4_barra01, li4_barra02, li5_barra01, li5_barra02;
    CircleImageView img_usernot, com_img_user01, com_img_user1, com_img_user2;
    EditText edit_use02;
    TextView com_dinero_user1, com_dinero_user2, com_tasa_user1, com_tasa_user2, com_likes_user1, com_likes_user2, com_posts_user1, com_posts_user2, com_followers_user1, com_followers_user2, com_nombre_user1, com_nombre_user2, com_text_user01;
    Button btn_comparar;
    /**
     * Raw text pulled from the page scripts and meta tags. Unsuffixed fields belong to the first
     * user and fields ending in 2 belong to the second. They are written on the fetch thread and
     * read later on the UI thread.
     */
    String seguidores2, likes2, n_posts2, s_title, imagen, s_user1, s_user2, seguidores, likes, n_posts, imagen2;
    /**
     * Parsed counts and derived figures for both users. They start at 0 and keep their last values
     * between comparisons, which barras relies on for the first user's side.
     */
    double media_likes2, n_likes2, n_seguidores2, n_publicaciones2, tasa_reaccion2, dinero_post2, media_likes, tasa_reaccion, dinero_post, n_likes, n_seguidores, n_publicaciones;
    /**
     * Bar shares computed by barras, one pair per metric row: the _1 value is the second user's
     * share and the _2 value is the first user's share.
     */
    double d_li1_1, d_li1_2, d_li2_1, d_li2_2, d_li3_1, d_li3_2, d_li4_1, d_li4_2, d_li5_1, d_li5_2;

    public ComparaFragment() {
        // Required empty public constructor
    }


    /**
     * Binds every view, starts the first user's load at once, and wires the two triggers for the
     * second user. Both triggers run the same steps.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compara, container, false);
        li_load_com = view.findViewById(R.id.li_load_com);
        li_compara = view.findViewById(R.id.li_compara);
        li_no_com = view.findViewById(R.id.li_no_com);
        img_usernot = view.findViewById(R.id.img_usernot);
        com_img_user01 = view.findViewById(R.id.com_img_user01);
        com_text_user01 = view.findViewById(R.id.com_text_user01);
        edit_use02 = view.findViewById(R.id.edit_use02);
        btn_comparar = view.findViewById(R.id.btn_comparar);
        com_img_user1 = view.findViewById(R.id.com_img_user1);
        com_img_user2 = view.findViewById(R.id.com_img_user2);
        com_nombre_user1 = view.findViewById(R.id.com_nombre_user1);
        com_nombre_user2 = view.findViewById(R.id.com_nombre_user2);
        com_followers_user1 = view.findViewById(R.id.com_followers_user1);
        com_followers_user2 = view.findViewById(R.id.com_followers_user2);
        com_posts_user1 = view.findViewById(R.id.com_posts_user1);
        com_posts_user2 = view.findViewById(R.id.com_posts_user2);
        com_likes_user1 = view.findViewById(R.id.com_likes_user1);
        com_likes_user2 = view.findViewById(R.id.com_likes_user2);
        com_tasa_user1 = view.findViewById(R.id.com_tasa_user1);
        com_tasa_user2 = view.findViewById(R.id.com_tasa_user2);
        com_dinero_user1 = view.findViewById(R.id.com_dinero_user1);
        com_dinero_user2= view.findViewById(R.id.com_dinero_user2);
        li1_barra1 = view.findViewById(R.id.li1_barra1);
        li1_barra2 = view.findViewById(R.id.li1_barra2);
        li1_barra01 = view.findViewById(R.id.li1_barra01);
        li1_barra02 = view.findViewById(R.id.li1_barra02);
        li2_barra1 = view.findViewById(R.id.li2_barra1);
        li2_barra2 = view.findViewById(R.id.li2_barra2);
        li2_barra01 = view.findViewById(R.id.li2_barra01);
        li2_barra02 = view.findViewById(R.id.li2_barra02);
        li3_barra1 = view.findViewById(R.id.li3_barra1);
        li3_barra2 = view.findViewById(R.id.li3_barra2);
        li3_barra01 = view.findViewById(R.id.li3_barra01);
        li3_barra02 = view.findViewById(R.id.li3_barra02);
        li4_barra1 = view.findViewById(R.id.li4_barra1);
        li4_barra2 = view.findViewById(R.id.li4_barra2);
        li4_barra01 = view.findViewById(R.id.li4_barra01);
        li4_barra02 = view.findViewById(R.id.li4_barra02);
        li5_barra1 = view.findViewById(R.id.li5_barra1);
        li5_barra2 = view.findViewById(R.id.li5_barra2);
        li5_barra01 = view.findViewById(R.id.li5_barra01);
        li5_barra02 = view.findViewById(R.id.li5_barra02);

//************   usuario
        SharedPreferences prefs_arroba = getContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // When no username has been saved, the fallback "none" is used as the username and fetched
        // like any other.
        s_user1 = prefs_arroba.getString("arroba1", "none");
        calcular_tiktok(s_user1);
//************   usuario

//************   usuario
        edit_use02.setOnEditorActionListener(editorListener);
        // This click path and editorListener hold identical code, so a change to one must be
        // copied to the other.
        btn_comparar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_user2 = edit_use02.getText().toString().trim();
                if ("".equals(s_user2)) {
                    Toast.makeText(getContext(), getString(R.string.not_username), Toast.LENGTH_SHORT).show();
                } else {
                    // The fetch sets seguidores2 on its own thread, so it is cleared before the
                    // fetch starts. The other resets run before its posted result arrives.
                    seguidores2 = "";
                    calcular_tiktok2(s_user2);
                    com_followers_user2.setText("-");
                    com_posts_user2.setText("-");
                    com_likes_user2.setText("-");
                    com_nombre_user2.setText("");
                    com_tasa_user2.setText("-");
                    com_dinero_user2.setText("-");
                    // Starting a new load into com_img_user2 replaces the previous comparison's
                    // picture request on that view.
                    Glide.with(getContext()).load("").apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(com_img_user2);
                }
            }
        });
//************   usuario
        return view;
    }



//************   carga usuario1
    private void calcular_tiktok(final String s_user1) {
        // Runs the network fetch on a new thread because Jsoup's get() blocks and Android rejects
        // network work on the main thread. Results pass to the UI thread only through the fields.
        new Thread(new Runnable() {
            public void run () {
                StringBuilder buf = new StringBuilder();
                try {
                    // The address is the "sitio" preference, or the built-in profile base when
                    // that preference is absent, with the username appended.
                    Document doc = Jsoup.connect(getContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("sitio", "https://www.tiktok.com/@")+s_user1).get();
                    Elements scripts = doc.select("script");
                    // Each lazy group stops at the first following key in the script text.
                    // followerCount and videoCount are matched unquoted, while heartCount's value
                    // is matched inside quotes.
                    Pattern patron_seguidores = Pattern.compile("\"followerCount\":(.*?)\\,\"heartCount");
                    Pattern patron_likes = Pattern.compile("\"heartCount\":\"(.*?)\"\\,\"videoCount");
                    Pattern patron_posts = Pattern.compile("\"videoCount\":(.*?)\\,\"diggCount");
                    // Only seguidores is reset here. likes and n_posts keep values from an earlier
                    // load when no script matches, although an empty seguidores still sends the
                    // result to the not-found branch.
                    seguidores = "";
                    s_title = "no";
                    // Every script is scanned and each match overwrites the field, so the last
                    // matching script decides each value.
                    for(Element el: scripts) {
                        Matcher m_seguidores = patron_seguidores.matcher(el.data());
                        if(m_seguidores.find()){
                            seguidores = m_seguidores.group(1);
                        }
                        Matcher m_likes = patron_likes.matcher(el.data());
                        if(m_likes.find()){
                            likes = m_likes.group(1);
                        }
                        Matcher m_posts = patron_posts.matcher(el.data());
                        if(m_posts.find()){
                            n_posts = m_posts.group(1);
                        }
                    }
                    // Picks the og:image meta tag's content as the avatar address. If several tags
                    // match, the last one wins; if none match, imagen keeps its old value.
                    Elements metaOgImage = doc.getElementsByTag("meta");
                    for (Element metaOgImage1 : metaOgImage) {
                        if ("og:image".equals(metaOgImage1.attr("property"))){
                            imagen = metaOgImage1.attr("content");
                        }
                    }
                } catch (IOException e) {
                    // The error is only collected locally. Execution continues to the UI step,
                    // where the unparsed follower string leads to the not-found branch.
                    buf.append("Error : ").append(e.getMessage()).append("\n");
                }
                // If the screen was left during the fetch, nothing is shown.
                if (getActivity() == null) {return;}
                // Views may only be touched on the UI thread, so all display work is posted there.
                getActivity().runOnUiThread(new Runnable() {
                    public void run () {
                        // The fragment can detach between posting and running, so the context is
                        // checked again here.
                        if (getContext() == null) {return;}
                        try {
                            // This parse is only a check. A null, empty or non-numeric follower
                            // string, or one past the int range, throws and lands in the catch
                            // branch.
                            Integer.parseInt(seguidores);
                            if ("".equals(seguidores)) {
                                Glide.with(getContext()).load(imagen).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(com_img_user01);
                            } else {
                                // Counts are parsed as whole numbers (hearts as long) and kept in
                                // doubles, so the divisions below are never integer divisions.
                                n_likes = Long.parseLong(likes);
                                n_seguidores = Integer.parseInt(seguidores);
                                n_publicaciones = Integer.parseInt(n_posts);
                                // With no posts, the average is forced to 0 rather than dividing
                                // by zero. For example, 5000 hearts over 10 posts gives an average
                                // of 500.
                                if (n_publicaciones>0) {
                                    media_likes = n_likes / n_publicaciones;
                                } else {
                                    media_likes = 0;
                                }
                                // Reaction rate is the average likes per post as a percent of
                                // followers. With 500 average likes and 1000 followers it is 100 ×
                                // 500 / 1000 = 50.
                                if (n_seguidores>0 && n_publicaciones>0) {
                                    tasa_reaccion = 100 * media_likes / n_seguidores;
                                } else {
                                    tasa_reaccion = 0;
                                }
                                // Rate × followers / 100 equals the average likes when both counts
                                // are positive, so this is average likes × 0.0088. For example, 50
                                // × 1000 / 100 = 500, and 500 × 0.0088 = 4.4.
                                dinero_post = (tasa_reaccion * n_seguidores / 100 ) * 0.0088;
                                // new DecimalFormat() uses the default locale's pattern, so large
                                // numbers get grouping separators. One formatter keeps at most two
                                // decimals and the other keeps none.
                                DecimalFormat tasas = new DecimalFormat();
                                DecimalFormat seguidoresintero = new DecimalFormat();
                                tasas.setMaximumFractionDigits(2);
                                seguidoresintero.setMaximumFractionDigits(0);
                                com_followers_user1.setText(""+seguidoresintero.format(n_seguidores));
                                com_posts_user1.setText(n_posts);
                                com_likes_user1.setText(""+seguidoresintero.format(media_likes));
                                com_text_user01.setText("@" + s_user1);
                                com_nombre_user1.setText("@" + s_user1);
                                com_tasa_user1.setText(tasas.format(tasa_reaccion) + " %");
                                // Amounts above 99 are shown rounded to whole units. Smaller
                                // amounts keep up to two decimals, so 4.4 shows as "4.4".
                                if (dinero_post > 99) {
                                    com_dinero_user1.setText(seguidoresintero.format(dinero_post) + getString(R.string.inicio_dolar));
                                } else {
                                    com_dinero_user1.setText(tasas.format(dinero_post) + getString(R.string.inicio_dolar));
                                }
                                // The same avatar goes into the header image and the first
                                // comparison slot.
                                Glide.with(getContext()).load(imagen).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(com_img_user01);
                                Glide.with(getContext()).load(imagen).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(com_img_user1);
                                // The comparison panel is shown only after the first user loads
                                // successfully. Until then the loading panel stays visible.
                                li_compara.setVisibility(View.VISIBLE);
                                li_load_com.setVisibility(View.GONE);
                            }
                        } catch (NumberFormatException e) {
                            // When ConnectivityService.isConnected reports no connection, the
                            // no-wifi text is shown; otherwise the not-found text is shown. Either
                            // way the not-found panel replaces both others.
                            if (! ConnectivityService.isConnected(getContext())) {
                                com_text_user01.setText(getString(R.string.inicio_no_wifi));
                            } else {
                                com_text_user01.setText(getString(R.string.not_found));
                            }
                            // A fixed remote picture fills the not-found panel.
                            Glide.with(getContext()).load("https://img.freepik.com/vector-gratis/hombre-negocios-es-confuso_76775-235.jpg?size=626&ext=jpg").apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(img_usernot);
                            li_no_com.setVisibility(View.VISIBLE);
                            li_load_com.setVisibility(View.GONE);
                            li_compara.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }
//************   carga usuario1

//************   carga usuario2
    private void calcular_tiktok2(final String s_user2) {
        // Mirrors calcular_tiktok for the second user, writing only fields ending in 2. It differs
        // in three ways: success calls barras instead of switching panels, failure only shows a
        // toast, and the "-" placeholders stay in place.
        new Thread(new Runnable() {
            public void run () {
                StringBuilder buf = new StringBuilder();
                try {
                    Document doc = Jsoup.connect(getContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("sitio", "https://www.tiktok.com/@")+s_user2).get();
                    Elements scripts = doc.select("script");
                    Pattern patron_seguidores = Pattern.compile("\"followerCount\":(.*?)\\,\"heartCount");
                    Pattern patron_likes = Pattern.compile("\"heartCount\":\"(.*?)\"\\,\"videoCount");
                    Pattern patron_posts = Pattern.compile("\"videoCount\":(.*?)\\,\"diggCount");
                    // Reset again here, so a failed connect that throws before the loop still
                    // leaves "" from the click handler, which then fails the parse check below.
                    seguidores2 = "";
                    for(Element el: scripts) {
                        Matcher m_seguidores = patron_seguidores.matcher(el.data());
                        if(m_seguidores.find()){
                            seguidores2 = m_seguidores.group(1);
                        }
                        Matcher m_likes = patron_likes.matcher(el.data());
                        if(m_likes.find()){
                            likes2 = m_likes.group(1);
                        }
                        Matcher m_posts = patron_posts.matcher(el.data());
                        if(m_posts.find()){
                            n_posts2 = m_posts.group(1);
                        }
                    }
                    Elements metaOgImage = doc.getElementsByTag("meta");
                    for (Element metaOgImage1 : metaOgImage) {
                        if ("og:image".equals(metaOgImage1.attr("property"))){
                            imagen2 = metaOgImage1.attr("content");
                        }
                    }
                } catch (IOException e) {
                    buf.append("Error : ").append(e.getMessage()).append("\n");
                }
                // If the screen was left during the fetch, nothing is shown.
                if (getActivity() == null) {return;}
                getActivity().runOnUiThread(new Runnable() {
                    public void run () {
                        if (getContext() == null) {return;}
                        try {
                            // As with the first user, any follower string that is not a plain int
                            // ends in the toast branch.
                            Integer.parseInt(seguidores2);
                            if (!"".equals(seguidores2)) {
                                n_likes2 = Long.parseLong(likes2);
                                n_seguidores2 = Integer.parseInt(seguidores2);
                                n_publicaciones2 = Integer.parseInt(n_posts2);
                                if (n_publicaciones2>0) {
                                    media_likes2 = n_likes2 / n_publicaciones2;
                                } else {
                                    media_likes2 = 0;
                                }
                                if (n_seguidores2>0 && n_publicaciones2>0) {
                                    tasa_reaccion2 = 100 * media_likes2 / n_seguidores2;
                                } else {
                                    tasa_reaccion2 = 0;
                                }
                                // Same formula as for the first user: average likes per post ×
                                // 0.0088 when followers and posts are both positive, and 0
                                // otherwise.
                                dinero_post2 = (tasa_reaccion2 * n_seguidores2 / 100 ) * 0.0088;
                                DecimalFormat tasas2 = new DecimalFormat();
                                DecimalFormat seguidoresintero2 = new DecimalFormat();
                                tasas2.setMaximumFractionDigits(2);
                                seguidoresintero2.setMaximumFractionDigits(0);
                                com_followers_user2.setText(""+ seguidoresintero2.format(n_seguidores2));
                                com_posts_user2.setText(n_posts2);
                                com_likes_user2.setText(""+ seguidoresintero2.format(media_likes2));
                                com_nombre_user2.setText("@" + s_user2);
                                com_tasa_user2.setText(tasas2.format(tasa_reaccion2) + " %");
                                // Same threshold as the first user: above 99 the amount has no
                                // decimals.
                                if (dinero_post2 > 99) {
                                    com_dinero_user2.setText(seguidoresintero2.format(dinero_post2) + getString(R.string.inicio_dolar));
                                } else {
                                    com_dinero_user2.setText(tasas2.format(dinero_post2) + getString(R.string.inicio_dolar));
                                }
                                Glide.with(getContext()).load(imagen2).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(com_img_user2);
                                // Bars are drawn only here, after the second user's numbers are
                                // set. The first user's side uses whatever its fields hold, which
                                // is 0 if its load never succeeded.
                                barras();
                            }
                        } catch (NumberFormatException e) {
                            if (! ConnectivityService.isConnected(getContext())) {
                                Toast.makeText(getContext(), getString(R.string.inicio_no_wifi), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), getString(R.string.not_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }).start();
    }




    /**
     * Splits each of five metrics into two percentage weights, second user first, and applies them
     * to a mirrored pair of bar rows.
     */
    private void barras() {
        // Followers: 1000 for the first user and 3000 for the second give 100 × 3000 / 4000 = 75
        // and 25. When both are 0, the fixed 0/100 split avoids dividing by zero.
        if (n_seguidores!=0 || n_seguidores2!=0) {
            d_li1_1 = (100 * n_seguidores2) / (n_seguidores + n_seguidores2);
            d_li1_2 = 100 - d_li1_1;
            // Each share is raised to at least 5 so a tiny side stays visible. For 1000 against
            // 99000, the 1.0 becomes 5 and the other stays 99. Weights are relative, so the total
            // need not be 100.
            if (d_li1_1<5) {d_li1_1 = 5;}
            if (d_li1_2<5) {d_li1_2 = 5;}
        } else {
            d_li1_1 = 0;
            d_li1_2 = 100;
        }
        // The cast truncates toward zero, so 33.33 becomes a weight of 33.
        int i_li1_1 = (int) d_li1_1;
        int i_li1_2 = (int) d_li1_2;
        // Width 0 with a weight lets the parent LinearLayout divide its width by weight. The
        // height is a fixed 45 pixels.
        LinearLayout.LayoutParams params1_1 = new LinearLayout.LayoutParams(0, 45, i_li1_1);
        LinearLayout.LayoutParams params1_2 = new LinearLayout.LayoutParams(0, 45, i_li1_2);
        LinearLayout.LayoutParams params1_3 = new LinearLayout.LayoutParams(0, 45, i_li1_2);
        LinearLayout.LayoutParams params1_4 = new LinearLayout.LayoutParams(0, 45, i_li1_1);
        // barra1/barra2 get the second then the first user's weight, while barra01/barra02 get
        // them in the reverse order, so the two rows mirror each other.
        li1_barra1.setLayoutParams(params1_1);
        li1_barra2.setLayoutParams(params1_2);
        li1_barra01.setLayoutParams(params1_3);
        li1_barra02.setLayoutParams(params1_4);

        // Posts use the parsed post counts in the same way as followers.
        if (n_publicaciones!=0 || n_publicaciones2!=0) {
            d_li2_1 = (100 * n_publicaciones2) / (n_publicaciones + n_publicaciones2);
            d_li2_2 = 100 - d_li2_1;
            if (d_li2_1<5) {d_li2_1 = 5;}
            if (d_li2_2<5) {d_li2_2 = 5;}
        } else {
            d_li2_1 = 0;
            d_li2_2 = 100;
        }
        int i_li2_1 = (int) d_li2_1;
        int i_li2_2 = (int) d_li2_2;
        LinearLayout.LayoutParams params2_1 = new LinearLayout.LayoutParams(0, 45, i_li2_1);
        LinearLayout.LayoutParams params2_2 = new LinearLayout.LayoutParams(0, 45, i_li2_2);
        LinearLayout.LayoutParams params2_3 = new LinearLayout.LayoutParams(0, 45, i_li2_2);
        LinearLayout.LayoutParams params2_4 = new LinearLayout.LayoutParams(0, 45, i_li2_1);
        li2_barra1.setLayoutParams(params2_1);
        li2_barra2.setLayoutParams(params2_2);
        li2_barra01.setLayoutParams(params2_3);
        li2_barra02.setLayoutParams(params2_4);

        // This row compares total hearts, not the per-post average that the text views display.
        if (n_likes!=0 || n_likes2!=0) {
            d_li3_1 = (100 * n_likes2) / (n_likes + n_likes2);
            d_li3_2 = 100 - d_li3_1;
            if (d_li3_1<5) {d_li3_1 = 5;}
            if (d_li3_2<5) {d_li3_2 = 5;}
        } else {
            d_li3_1 = 0;
            d_li3_2 = 100;
        }
        int i_li3_1 = (int) d_li3_1;
        int i_li3_2 = (int) d_li3_2;
        LinearLayout.LayoutParams params3_1 = new LinearLayout.LayoutParams(0, 45, i_li3_1);
        LinearLayout.LayoutParams params3_2 = new LinearLayout.LayoutParams(0, 45, i_li3_2);
        LinearLayout.LayoutParams params3_3 = new LinearLayout.LayoutParams(0, 45, i_li3_2);
        LinearLayout.LayoutParams params3_4 = new LinearLayout.LayoutParams(0, 45, i_li3_1);
        li3_barra1.setLayoutParams(params3_1);
        li3_barra2.setLayoutParams(params3_2);
        li3_barra01.setLayoutParams(params3_3);
        li3_barra02.setLayoutParams(params3_4);

        // The reaction-rate row. Each rate is already 0 when that user has no followers or no
        // posts.
        if (tasa_reaccion2!=0 || tasa_reaccion!=0) {
            d_li4_1 = (100 * tasa_reaccion2) / (tasa_reaccion2 + tasa_reaccion);
            d_li4_2 = 100 - d_li4_1;
            if (d_li4_1<5) {d_li4_1 = 5;}
            if (d_li4_2<5) {d_li4_2 = 5;}
        } else {
            d_li4_1 = 0;
            d_li4_2 = 100;
        }
        int i_li4_1 = (int) d_li4_1;
        int i_li4_2 = (int) d_li4_2;
        LinearLayout.LayoutParams params4_1 = new LinearLayout.LayoutParams(0, 45, i_li4_1);
        LinearLayout.LayoutParams params4_2 = new LinearLayout.LayoutParams(0, 45, i_li4_2);
        LinearLayout.LayoutParams params4_3 = new LinearLayout.LayoutParams(0, 45, i_li4_2);
        LinearLayout.LayoutParams params4_4 = new LinearLayout.LayoutParams(0, 45, i_li4_1);

        li4_barra1.setLayoutParams(params4_1);
        li4_barra2.setLayoutParams(params4_2);
        li4_barra01.setLayoutParams(params4_3);
        li4_barra02.setLayoutParams(params4_4);

        // Earnings per post. For 4.4 against 13.2, the second user's share is 100 × 13.2 / 17.6 =
        // 75.
        if (dinero_post2!=0 || dinero_post!=0) {
            d_li5_1 = (100 * dinero_post2) / (dinero_post + dinero_post2);
            d_li5_2 = 100 - d_li5_1;
            if (d_li5_1<5) {d_li5_1 = 5;}
            if (d_li5_2<5) {d_li5_2 = 5;}
        } else {
            d_li5_1 = 0;
            d_li5_2 = 100;
        }
        int i_li5_1 = (int) d_li5_1;
        int i_li5_2 = (int) d_li5_2;
        LinearLayout.LayoutParams params5_1 = new LinearLayout.LayoutParams(0, 45, i_li5_1);
        LinearLayout.LayoutParams params5_2 = new LinearLayout.LayoutParams(0, 45, i_li5_2);
        LinearLayout.LayoutParams params5_3 = new LinearLayout.LayoutParams(0, 45, i_li5_2);
        LinearLayout.LayoutParams params5_4 = new LinearLayout.LayoutParams(0, 45, i_li5_1);
        li5_barra1.setLayoutParams(params5_1);
        li5_barra2.setLayoutParams(params5_2);
        li5_barra01.setLayoutParams(params5_3);
        li5_barra02.setLayoutParams(params5_4);
    }



//************   carga usuario2 con el teclado
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        // Same steps as the button's click handler, triggered from the keyboard.
        @Override
        public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
            // Only the search action starts a load. Other editor actions fall through unchanged.
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                
                s_user2 = edit_use02.getText().toString().trim();
                if ("".equals(s_user2)) {
                    Toast.makeText(getContext(), getString(R.string.not_username), Toast.LENGTH_SHORT).show();
                } else {
                    seguidores2 = "";
                    calcular_tiktok2(s_user2);
                    com_followers_user2.setText("-");
                    com_posts_user2.setText("-");
                    com_likes_user2.setText("-");
                    com_nombre_user2.setText("");
                    com_tasa_user2.setText("-");
                    com_dinero_user2.setText("-");
                    Glide.with(getContext()).load("").apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(com_img_user2);
                }
            }
            // Returning false leaves the action unconsumed, so the system's default handling still
            // runs after the load starts.
            return false;
        }
    };
}    //************   carga usuario2 con el teclado
