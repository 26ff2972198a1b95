/*
 * Fetches a profile page for the handle stored under "arroba1" in the "PREFS" preferences. It
 * pulls the follower, like and post counts from the page's script blocks and the og:image picture
 * from its meta tags, then turns them into an engagement rate and a price range. onCreateView
 * binds the views and starts calcular_tiktok, whose background thread does the network fetch and
 * parsing into fields. It then posts a runnable to the UI thread that parses the numbers and fills
 * either the result layout or the error layout. The fields seguidores, likes, n_posts, imagen and
 * d_media carry data from the worker thread to the UI runnable and on to the band comparison, and
 * media_up and media_down set the shared arrow and label.
 */
package com.briderex.bigprofileimage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class Calculo1Fragment extends Fragment {

    CircleImageView img_user1,img_usernot1;
    ImageView img_mas_menos;
    /**
     * Written by the worker thread and read later by the UI runnable; seguidores, likes and
     * n_posts hold the raw matched text, not numbers.
     */
    String imagen,seguidores,likes,n_posts,s_user1,s_title,s_objeto,s_donde;
    TextView nombre_user1,tasa_user1,precio_user1,followers_user1,likes_user1,text_mas_menos,mas_menos_media;
    LinearLayout li_calculo1,li_cargando1,li_no1_com;
    /**
     * media_likes is likes per post, tasa_reaccion is media_likes as a percentage of followers,
     * and d_media is the band average it is compared against; all three are set in the UI
     * runnable.
     */
    double media_likes,tasa_reaccion,d_media;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_calculo1, container, false);
        // Inflate the layout for this fragment

        s_user1 = this.getContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("arroba1", "none");

        li_cargando1 = view.findViewById(R.id.li_cargando1);
        li_calculo1 = view.findViewById(R.id.li_calculo1);
        li_no1_com = view.findViewById(R.id.li_no1_com);

        precio_user1 = view.findViewById(R.id.precio_user1);
        likes_user1 = view.findViewById(R.id.likes_user1);
        followers_user1 = view.findViewById(R.id.followers_user1);
        nombre_user1 = view.findViewById(R.id.nombre_user1);
        tasa_user1 = view.findViewById(R.id.tasa_user1);
        text_mas_menos = view.findViewById(R.id.text_mas_menos);
        img_mas_menos = view.findViewById(R.id.img_mas_menos);
        mas_menos_media = view.findViewById(R.id.mas_menos_media);

        img_user1 = view.findViewById(R.id.img_user1);
        img_usernot1 = view.findViewById(R.id.img_usernot1);

        // Starts the lookup before the view is returned; if no handle was ever saved, the literal
        // "none" is appended to the site URL. The UI runnable later hides li_cargando1 and shows
        // either li_calculo1 or li_no1_com.
        calcular_tiktok(s_user1);
        return view;
    }

    /**
     * Runs the fetch on a new thread because Jsoup's connect().get() is a blocking network call,
     * which Android does not allow on the main thread; results travel back through the fields and
     * runOnUiThread.
     */
    private void calcular_tiktok(String s_user1){
        //sacar la imagen tiktok -------------------------------
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                try {
                    // Each pattern captures the raw text between two JSON keys inside a script
                    // block. The lazy group stops at the first closing key after it.
                    Pattern patron_seguidores = Pattern.compile("\"followerCount\":(.*?),\"heartCount");
                    Pattern patron_likes = Pattern.compile("\"heartCount\":\"(.*?)\",\"videoCount");
                    Pattern patron_posts = Pattern.compile("\"videoCount\":(.*?),\"diggCount");

                    // The URL is the "sitio" preference, defaulting to the public profile base,
                    // with the handle appended; a network failure or an HTTP error status throws
                    // IOException and skips all parsing below.
                    Document doc = Jsoup.connect(getContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("sitio", "https://www.tiktok.com/@") + s_user1 + "").get();
                    Elements elements = doc.select("script");
                    // Reset so that a page without a follower match leaves an empty string, which
                    // fails the integer parse later and leads to the error screen.
                    seguidores = "";
                    Matcher m_posts = null;
                    Matcher m_likes = null;
                    Matcher m_seguidores = null;s_title = "no";

                    // Every script block is scanned and a later block with a match overwrites an
                    // earlier one, so the last matching block wins, while find() takes only the
                    // first match inside each block.
                    for (Element elem : elements) {
                        m_seguidores = patron_seguidores.matcher(elem.data());
                        //looking for the first occurence
                        if (m_seguidores.find())
                        {
                            seguidores = m_seguidores.group(1);
                        }
                        m_likes = patron_likes.matcher(elem.data());
                        //looking for the first occurence
                        if (m_likes.find())
                        {
                            likes = m_likes.group(1);
                        }
                        m_posts = patron_posts.matcher(elem.data());
                        //looking for the first occurence
                        if (m_posts.find())
                        {
                            n_posts = m_posts.group(1);
                        }
                    }


                    //imagen de perfil (og:image)
                    Elements link = doc.getElementsByTag("meta");
                    // If several og:image tags exist the last one is kept; with none, imagen keeps
                    // whatever value it already had.
                    for (Element element : link) {
                        if ("og:image".equals(element.attr("property"))) {
                            imagen = element.attr("content");

                        }
                    }

                } catch (IOException e) {
                    output.append("Error : ").append(e.getMessage()).append("\n");
                }
                // The UI runnable is posted even after an IOException, so the parse below decides
                // which screen appears. If the screen was left meanwhile, nothing is shown.
                if (getActivity() == null) {return;}
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment can be detached between the post and this run; getContext()
                        // is then null and the Glide calls below would have no context.
                        if (getContext() == null) {return;}
                        double d_seguidores;
                        double d_likes;
                        double d_posts;

                        // Only NumberFormatException is caught. An empty or null count, or a
                        // follower or post count above Integer.MAX_VALUE (2147483647), sends the
                        // user to the error screen.
                        try {
                            //si los seguidores no son un entero se muestra la pantalla de error
                            Integer.parseInt(seguidores);
                            if ("".equals(seguidores)){
                                Glide.with(getContext()).load(imagen)
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                                        .into(img_user1);
                            }else{
                                // A likes or post count that was never matched stays null, and
                                // parsing null also throws NumberFormatException.
                                d_likes = Long.parseLong(likes);
                                // Follower and post counts are widened to double so the divisions
                                // below are floating point; likes are parsed as long, so like
                                // totals above 2147483647 are accepted there.
                                d_seguidores = Integer.parseInt(seguidores);
                                d_posts = Integer.parseInt(n_posts);

                                //media de likes
                                if (d_posts>0){
                                    // Example: 50000 likes over 100 posts gives 500 likes per
                                    // post; zero posts gives 0 instead of a division by zero.
                                    media_likes = d_likes/d_posts;
                                }else{
                                    media_likes = 0.00;
                                }

                                //calcular coeficiente de reaccion
                                if (d_seguidores>0 && d_posts>0){
                                    // Example: 500 likes per post with 10000 followers gives
                                    // 500*100/10000 = 5.0 %. Both guards keep the rate at 0 rather
                                    // than infinite or NaN.
                                    tasa_reaccion = (media_likes*100)/d_seguidores;
                                }else{
                                    tasa_reaccion = 0.00;
                                }



                                //precio
                                double precio;
                                // When both counts are positive, tasa_reaccion*d_seguidores/100
                                // equals media_likes, so the price is likes per post times 0.0088;
                                // with 500 that is 4.4. Otherwise the rate is 0 and so is the
                                // price.
                                precio = tasa_reaccion*d_seguidores/100*0.0088;
                                double precio_fix;
                                double rappi;
                                // The range is the price minus and plus 17 percent: 4.4 gives
                                // 0.748, so 3.652 to 5.148.
                                rappi = precio*0.17;

                                precio_fix = precio-rappi;
                                double precio_fix_max;
                                precio_fix_max = precio + rappi;

                                //formatear las tasas
                                DecimalFormat dfs = new DecimalFormat();
                                // dfs keeps up to two decimals and dforiginal none; both round and
                                // use the default locale's grouping and decimal separators, so
                                // 3.652 prints as 3.65 and 5.148 as 5.15.
                                dfs.setMaximumFractionDigits(2);
                                DecimalFormat dforiginal = new DecimalFormat();
                                dforiginal.setMaximumFractionDigits(0);


                                tasa_user1.setText(""+dfs.format(tasa_reaccion)+ " %");
                                // The test is on the central price, not the bounds: 142 gives
                                // 117.86 to 166.14, printed as 118 and 166, while prices of 99 or
                                // less keep cents.
                                if (precio > 99){
                                    precio_user1.setText(""+dforiginal.format(precio_fix)+ getString(R.string.inicio_dolar)+ " - "+dforiginal.format(precio_fix_max)+ getString(R.string.inicio_dolar));
                                }else{
                                    precio_user1.setText(""+dfs.format(precio_fix)+ getString(R.string.inicio_dolar)+ " - "+dfs.format(precio_fix_max)+ getString(R.string.inicio_dolar));
                                }


                                // Follower counts fall into seven bands, each with its own average
                                // rate; the bounds are contiguous integers, so exactly one block
                                // runs for any parsed count. Example: 10000 followers skips this
                                // block and lands in the next one, average 8.43, where a 5.0 %
                                // rate calls media_down.
                                if (d_seguidores < 10000){
                                    d_media = 9.38;
                                    if(tasa_reaccion<d_media){
                                        media_down();
                                    }else{
                                        media_up();
                                    }
                                }
                                //9.38 	8.43 	7.23 	4.88 	3.99 	3.35 	3.07
                                if (d_seguidores > 9999 && d_seguidores < 100000){
                                    d_media = 8.43;
                                    if(tasa_reaccion<d_media){
                                        media_down();
                                    }else{
                                        media_up();
                                    }
                                }
                                if (d_seguidores > 99999 && d_seguidores < 500000){
                                    d_media = 7.23;
                                    if(tasa_reaccion<d_media){
                                        media_down();
                                    }else{
                                        media_up();
                                    }
                                }
                                if (d_seguidores > 499999 && d_seguidores < 1000000){
                                    d_media = 4.88;
                                    if(tasa_reaccion<d_media){
                                        media_down();
                                    }else{
                                        media_up();
                                    }
                                }
                                if (d_seguidores > 999999 && d_seguidores < 5000000){
                                    d_media = 3.99;
                                    if(tasa_reaccion<d_media){
                                        media_down();
                                    }else{
                                        media_up();
                                    }
                                }
                                if (d_seguidores > 4999999 && d_seguidores < 10000000){
                                    d_media = 3.35;
                                    if(tasa_reaccion<d_media){
                                        media_down();
                                    }else{
                                        media_up();
                                    }
                                }
                                // A rate exactly equal to the band average counts as above it,
                                // here and in every band.
                                if (d_seguidores > 9999999){
                                    d_media = 3.07;
                                    if(tasa_reaccion<d_media){
                                        media_down();
                                    }else{
                                        media_up();
                                    }
                                }

                                // d_media has always been set by one band block above, so the
                                // label shows that band's average with up to two decimals.
                                mas_menos_media.setText(getString(R.string.texto_media)+" "+dfs.format(d_media)+"%");

                                //añadir datos a la pantalla principal
                                followers_user1.setText(""+dforiginal.format(d_seguidores));
                                // This label shows likes per post, not the total like count.
                                likes_user1.setText(""+dforiginal.format(media_likes));
                                nombre_user1.setText("@"+s_user1+"");

                                //imagen react
                                img_user1.setVisibility(View.VISIBLE);
                                Glide.with(getContext()).load(imagen)
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                                        .into(img_user1);


                                // Reached only after every count parsed; the result layout
                                // replaces the loading layout in the same step.
                                li_calculo1.setVisibility(View.VISIBLE);
                                li_cargando1.setVisibility(View.GONE);
                            }

                        } catch (NumberFormatException nfe) {
                            // Reached when any count is empty, missing or out of int range,
                            // including after a failed fetch where nothing was matched; a fixed
                            // placeholder picture goes into img_usernot1 and the error layout
                            // replaces both others.
                            img_user1.setVisibility(View.VISIBLE);
                            Glide.with(getContext()).load("https://img.freepik.com/vector-gratis/hombre-negocios-es-confuso_76775-235.jpg?size=626&ext=jpg")
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                                    .into(img_usernot1);
                            li_no1_com.setVisibility(View.VISIBLE);
                            li_cargando1.setVisibility(View.GONE);
                            li_calculo1.setVisibility(View.GONE);

                        }
                    }
                });
            }
        });

        thread.start();

    }

    /**
     * Marks the rate as at or above the band average with the up arrow and matching label; it
     * touches views, so it is only called from the UI runnable.
     */
    private void media_up() {
        Glide.with(this.getContext()).load(R.drawable.ic_up)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(img_mas_menos);
        text_mas_menos.setText(this.getString(R.string.sobre_media));
    }

    /**
     * Counterpart of media_up for a rate below the band average.
     */
    private void media_down() {
        Glide.with(this.getContext()).load(R.drawable.ic_down)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(img_mas_menos);
        text_mas_menos.setText(this.getString(R.string.bajo_media));
    }


}
