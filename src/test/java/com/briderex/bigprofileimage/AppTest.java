/*
 * Runs end-to-end tests on the helpers in Prueba, against a fresh ServidorPerfiles seeded per test
 * through perfil(handle, followers, hearts, videos). Each test types handles as a user would and
 * follows MainActivity into ResultadoActivity. It then checks shown texts, panel visibility, the
 * latest toast, stored preferences and bar layout weights. The expected prices, averages and money
 * figures come from the app's own arithmetic, so a change there must be matched here.
 */
package com.briderex.bigprofileimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AppTest extends Prueba {

    // 1. Buscar un usuario

    @Test
    public void buscarGuardaElPerfilYAbreResultado() throws Exception {
        sitio.perfil("ana_viaja", 10000, 50000, 100);
        MainActivity main = inicio();
        // The spaces around the handle check that it is trimmed before it is stored, since arroba1
        // must come back without them.
        Intent siguiente = buscar(main, " ana_viaja ");

        assertNotNull(siguiente);
        assertEquals(ResultadoActivity.class.getName(), siguiente.getComponent().getClassName());
        SharedPreferences prefs = main.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        assertEquals("ana_viaja", prefs.getString("arroba1", null));
        assertEquals(sitio.sitio().replace("/@", "/foto/ana_viaja"), prefs.getString("big_imagen1", null));
        // veces counts searches; this test makes one successful search, so it is 1.
        assertEquals(1, prefs.getInt("veces", 0));
    }

    @Test
    public void avisosDeLaBusquedaYAtrasMientrasCarga() throws Exception {
        MainActivity main = inicio();
        // A blank handle never leaves the first screen, so no intent is started and the
        // not_username toast shows.
        assertNull(buscar(main, "  "));
        assertTrue(aviso(main, R.string.not_username));

        EditText edit = main.findViewById(R.id.edit_username1);
        edit.setText("nadie");
        // The keyboard's search action starts the same search as the button. While the request is
        // pending, the loading panel replaces re_main.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(visible(main, R.id.li_cargando_main));
        assertFalse(visible(main, R.id.re_main));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertTrue(visible(main, R.id.re_main));
        assertFalse(visible(main, R.id.li_cargando_main));
        assertTrue(esperar(() -> aviso(main, R.string.not_found)));
        assertTrue(visible(main, R.id.re_main));

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        sitio.perfil("ana_viaja", 10000, 50000, 100);
        assertNull(buscar(main, "ana_viaja"));
        assertTrue(aviso(main, R.string.inicio_no_wifi));
        // After the three attempts in this test, veces is still only 1.
        assertEquals(1, main.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getInt("veces", 0));
    }

    // 2. La foto grande

    @Test
    public void resultadoMuestraElUsuarioYSusDosPantallas() throws Exception {
        sitio.perfil("ana_viaja", 10000, 50000, 100);
        ResultadoActivity resultado = resultado(buscar(inicio(), "ana_viaja"));

        assertEquals("@ana_viaja", texto(resultado, R.id.text_user));
        // The picture arrives asynchronously through Glide, so the test polls for a drawable
        // instead of checking once.
        assertTrue(esperar(() -> ((ImageView) resultado.findViewById(R.id.img_grande)).getDrawable() != null));
        assertTrue(resultado.getSupportFragmentManager().findFragmentById(R.id.fragment_calculo1) instanceof Calculo1Fragment);
        assertTrue(resultado.getSupportFragmentManager().findFragmentById(R.id.fragment_compara) instanceof ComparaFragment);
    }

    @Test
    public void salirMientrasCargaNoCierraLaApp() throws Exception {
        Throwable[] fallo = new Throwable[1];
        // Records a throwable from any thread that fails, including the app's background work
        // after its activities are gone.
        Thread.setDefaultUncaughtExceptionHandler((hilo, e) -> fallo[0] = e);
        sitio.perfil("ana_viaja", 10000, 50000, 100);
        Intent intent = buscar(inicio(), "ana_viaja");
        ActivityController<ResultadoActivity> pantalla = Robolectric.buildActivity(ResultadoActivity.class, intent).setup();
        assertTrue(esperar(() -> visible(pantalla.get(), R.id.li_compara)));
        synchronized (sitio) {
            comparar(pantalla.get(), "ana_viaja", false);
            pantalla.pause().stop().destroy();
            Robolectric.buildActivity(ResultadoActivity.class, intent).setup().pause().stop().destroy();
        }
        // Passing means esperar times out with no failure recorded, so this test always takes the
        // full ten seconds.
        assertFalse(esperar(() -> fallo[0] != null));
    }

    // 3. Cifras de interacción

    @Test
    public void cifrasDeInteraccionBajoYSobreLaMedia() throws Exception {
        // For ana_viaja, 50,000 hearts over 100 videos give 500 per video, and 500 / 10,000
        // followers gives the 5 % rate.
        sitio.perfil("ana_viaja", 10000, 50000, 100);
        // For pablo_baila, 20,000,000 / 100 = 200,000 per video, and 200,000 / 200,000 followers
        // gives 100 %.
        sitio.perfil("pablo_baila", 200000, 20000000, 100);
        ResultadoActivity resultado = resultado(buscar(inicio(), "ana_viaja"));

        assertTrue(visible(resultado, R.id.li_calculo1));
        assertEquals("@ana_viaja", texto(resultado, R.id.nombre_user1));
        assertEquals("10,000", texto(resultado, R.id.followers_user1));
        assertEquals("500", texto(resultado, R.id.likes_user1));
        assertEquals("5 %", texto(resultado, R.id.tasa_user1));
        assertEquals("3.65$ - 5.15$", texto(resultado, R.id.precio_user1));
        assertEquals(resultado.getString(R.string.texto_media) + " 8.43%", texto(resultado, R.id.mas_menos_media));
        assertEquals(resultado.getString(R.string.bajo_media), texto(resultado, R.id.text_mas_menos));

        // Another band, a rate above its average, and a price above 99 shown without decimals.
        ResultadoActivity sobre = resultado(buscar(inicio(), "pablo_baila"));
        assertEquals("100 %", texto(sobre, R.id.tasa_user1));
        assertEquals("1,461$ - 2,059$", texto(sobre, R.id.precio_user1));
        assertEquals(sobre.getString(R.string.texto_media) + " 7.23%", texto(sobre, R.id.mas_menos_media));
        assertEquals(sobre.getString(R.string.sobre_media), texto(sobre, R.id.text_mas_menos));
    }

    @Test
    public void paginaIlegibleMuestraLosPanelesDeError() throws Exception {
        // 3,000,000,000 followers is above the int range (2,147,483,647). The test expects both
        // fragments to show their error panels instead of figures.
        sitio.perfil("enorme", 3000000000L, 1, 1);
        ResultadoActivity resultado = resultado(buscar(inicio(), "enorme"));

        assertTrue(visible(resultado, R.id.li_no1_com));
        assertFalse(visible(resultado, R.id.li_calculo1));
        assertTrue(visible(resultado, R.id.li_no_com));
        assertFalse(visible(resultado, R.id.li_compara));
        assertEquals(resultado.getString(R.string.not_found), texto(resultado, R.id.com_text_user01));
    }

    // 4. Comparar dos usuarios

    @Test
    public void compararLlenaLaColumnaDerechaYLasBarras() throws Exception {
        sitio.perfil("ana_viaja", 10000, 50000, 100);
        // cocina_luis has 300,000 / 100 = 3,000 hearts per video, and 3,000 / 30,000 = 10 %.
        sitio.perfil("cocina_luis", 30000, 300000, 100);
        ResultadoActivity resultado = resultado(buscar(inicio(), "ana_viaja"));
        assertEquals("@ana_viaja", texto(resultado, R.id.com_text_user01));
        assertEquals("10,000", texto(resultado, R.id.com_followers_user1));

        comparar(resultado, "cocina_luis", false);
        assertTrue(esperar(() -> "@cocina_luis".equals(texto(resultado, R.id.com_nombre_user2))));
        assertEquals("30,000", texto(resultado, R.id.com_followers_user2));
        assertEquals("100", texto(resultado, R.id.com_posts_user2));
        assertEquals("3,000", texto(resultado, R.id.com_likes_user2));
        assertEquals("10 %", texto(resultado, R.id.com_tasa_user2));
        assertEquals("26.4$", texto(resultado, R.id.com_dinero_user2));
        // Second user's share, then the first's, for followers, videos, hearts, rate and money.
        int[][] barras = {
                {R.id.li1_barra1, R.id.li1_barra2, R.id.li1_barra01, R.id.li1_barra02, 75, 25},
                {R.id.li2_barra1, R.id.li2_barra2, R.id.li2_barra01, R.id.li2_barra02, 50, 50},
                {R.id.li3_barra1, R.id.li3_barra2, R.id.li3_barra01, R.id.li3_barra02, 85, 14},
                {R.id.li4_barra1, R.id.li4_barra2, R.id.li4_barra01, R.id.li4_barra02, 66, 33},
                {R.id.li5_barra1, R.id.li5_barra2, R.id.li5_barra01, R.id.li5_barra02, 85, 14}};
        // Followers: 30,000 / 40,000 = 75 and 25. Videos are equal, so 50 and 50. Hearts: 300,000
        // / 350,000 = 85.7 and 14.3. Rates: 10 / 15 = 66.6 and 33.3. The money shares match the
        // hearts ones. peso truncates each value, giving 85, 14, 66 and 33.
        for (int[] fila : barras) {
            assertEquals(fila[4], peso(resultado, fila[0]));
            assertEquals(fila[5], peso(resultado, fila[1]));
            // The bars are crossed: barra2 and barra01 carry the first user's share, while barra1
            // and barra02 carry the second's.
            assertEquals(fila[5], peso(resultado, fila[2]));
            assertEquals(fila[4], peso(resultado, fila[3]));
        }
    }

    @Test
    public void avisosDeComparar() throws Exception {
        // Hearts above the int range on both users do not stop the compare panel from appearing,
        // and the second user's followers still show.
        sitio.perfil("ana_viaja", 10000, 3000000000L, 100);
        sitio.perfil("cocina_luis", 30000, 3000000000L, 100);
        ResultadoActivity resultado = resultado(buscar(inicio(), "ana_viaja"));
        assertTrue(visible(resultado, R.id.li_compara));

        comparar(resultado, " ", false);
        assertTrue(aviso(resultado, R.string.not_username));
        comparar(resultado, "cocina_luis", true);
        assertTrue(esperar(() -> "30,000".equals(texto(resultado, R.id.com_followers_user2))));
        // After an unknown handle, the right column is reset to "-" even though it held
        // cocina_luis's figures just before.
        comparar(resultado, "nadie", true);
        assertTrue(esperar(() -> aviso(resultado, R.string.not_found)));
        assertEquals("-", texto(resultado, R.id.com_followers_user2));
    }

    private static int peso(ResultadoActivity resultado, int id) {
        // Layout weights are floats, and the cast truncates them, so 85.7 is read as 85.
        return (int) ((LinearLayout.LayoutParams) resultado.findViewById(id).getLayoutParams()).weight;
    }
}
