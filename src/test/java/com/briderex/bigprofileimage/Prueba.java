/*
 * Each test gets a new ServidorPerfiles on a free local port, and its base address is stored as
 * the "sitio" preference before any activity starts. The helpers then drive the UI on
 * Robolectric's main looper. Because the app finishes its network work on other threads, each step
 * polls with esperar until the screen shows the outcome. buscar, resultado and comparar are meant
 * to be used in that order.
 */
package com.briderex.bigprofileimage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sitio.ServidorPerfiles;

/**
 * Starts the profile-site stand-in for each test, points the app's "sitio" setting at it, and
 * walks the app as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Prueba {

    /**
     * Subclasses seed profiles through this field before their first search.
     */
    ServidorPerfiles sitio;

    @Before
    public void arrancarSitio() throws IOException {
        sitio = new ServidorPerfiles();
        // commit writes synchronously, so the address is stored before the first activity reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit()
                .putString("sitio", sitio.sitio()).commit();
    }

    @After
    public void pararSitio() {
        sitio.parar();
    }

    /** Runs the main looper until the condition holds, ten seconds at most. */
    static boolean esperar(BooleanSupplier condicion) throws InterruptedException {
        long fin = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs the tasks queued on the main looper, such as results posted back from
            // background threads. Without it those tasks would never run under Robolectric's
            // paused looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return true;
            } else if (System.currentTimeMillis() > fin) {
                // A timeout returns false rather than throwing, so each caller decides whether to
                // assert.
                return false;
            }
            Thread.sleep(20);
        }
    }

    static String texto(Activity pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    static boolean visible(Activity pantalla, int id) {
        return pantalla.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean aviso(Activity pantalla, int id) {
        // Only the text of the latest toast is compared, so an earlier toast with the same text
        // also matches.
        return pantalla.getString(id).equals(ShadowToast.getTextOfLatestToast());
    }

    static MainActivity inicio() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types the handle and presses the button; the intent MainActivity starts, or null. */
    static Intent buscar(MainActivity main, String handle) throws InterruptedException {
        ((EditText) main.findViewById(R.id.edit_username1)).setText(handle);
        main.findViewById(R.id.btn_comprobar1).performClick();
        Intent[] siguiente = new Intent[1];
        // Each poll stores whatever activity was started. Polling ends when an intent appears or
        // when re_main is back, which is the case for a warning or a failed search. A blank handle
        // ends the wait at once, because re_main never hides.
        esperar(() -> (siguiente[0] = shadowOf(main).getNextStartedActivity()) != null
                || visible(main, R.id.re_main));
        return siguiente[0];
    }

    /** Opens ResultadoActivity from MainActivity's intent and waits until both fragments are done. */
    static ResultadoActivity resultado(Intent intent) throws InterruptedException {
        ResultadoActivity resultado = Robolectric.buildActivity(ResultadoActivity.class, intent).setup().get();
        // li_cargando1 and li_load_com are the two fragments' loading panels. Both must be hidden
        // before the result is read.
        assertTrue(esperar(() -> !visible(resultado, R.id.li_cargando1) && !visible(resultado, R.id.li_load_com)));
        return resultado;
    }

    /** Types the second handle and presses btn_comparar, or the keyboard's search action. */
    static void comparar(ResultadoActivity resultado, String handle, boolean teclado) {
        EditText edit = resultado.findViewById(R.id.edit_use02);
        edit.setText(handle);
        if (teclado) {
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else {
            resultado.findViewById(R.id.btn_comparar).performClick();
        }
    }
}
