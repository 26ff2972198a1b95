/*
 * usar drives one walk-through in a fixed order. It loads the profile table, searches, and stops
 * early when no result screen opens. Otherwise it waits for the big picture, then compares only
 * when the compare panel is visible. mostrar captures each step: imprimir walks the visible view
 * tree for its texts, and the same root is then laid out to its full height and drawn into a PNG.
 */
package com.briderex.bigprofileimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in Robolectric, its host here, as a user would, against the profile-site
 * stand-in loaded with stubs/perfiles.txt. It types -Dusuario into the first screen, follows
 * ResultadoActivity until both fragments are done, then compares with -Dusuario2. After each step
 * it prints what the screen shows and saves a picture of it under target/pantallas/. It asserts
 * nothing. Surefire's default includes leave it out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio extends Prueba {

    @Test
    public void usar() throws Exception {
        // The path is relative, so the run must start from the module's root directory for
        // stubs/perfiles.txt to be found.
        sitio.cargar(Paths.get("stubs", "perfiles.txt"));
        MainActivity main = inicio();
        mostrar("1-inicio", main.getWindow().getDecorView());

        Intent siguiente = buscar(main, System.getProperty("usuario", ""));
        mostrar("2-busqueda", main.getWindow().getDecorView());
        // A null intent means the app stayed on its first screen with a warning, so there is no
        // result screen to capture.
        if (siguiente == null) {
            return;
        }
        ResultadoActivity resultado = resultado(siguiente);
        esperar(() -> ((ImageView) resultado.findViewById(R.id.img_grande)).getDrawable() != null);
        // The parent of text_user is drawn rather than the whole window, so mostrar can lay out
        // the scrolling content at its full, unclipped height.
        View contenido = (View) resultado.findViewById(R.id.text_user).getParent();
        mostrar("3-resultado", contenido);

        TextView nombre2 = resultado.findViewById(R.id.com_nombre_user2);
        // The latest toast is kept so that the identity check below can tell a new toast from this
        // one.
        CharSequence aviso = ShadowToast.getTextOfLatestToast();
        if (visible(resultado, R.id.li_compara)) {
            comparar(resultado, System.getProperty("usuario2", ""), false);
            // Waits until the second name appears or a new toast is shown, such as not found.
            // esperar's result is ignored, so a timeout just captures whatever is on screen.
            esperar(() -> nombre2.length() > 0 || ShadowToast.getTextOfLatestToast() != aviso);
            // The second picture is waited for only when a name was filled in; otherwise there is
            // nothing to load.
            esperar(() -> nombre2.length() == 0 || ((ImageView) resultado.findViewById(R.id.com_img_user2)).getDrawable() != null);
            mostrar("4-comparacion", contenido);
        }
    }

    /** Prints the texts that are shown under the view and the latest toast, and saves a PNG. */
    private static void mostrar(String paso, View raiz) throws Exception {
        System.out.println("== " + paso + " ==");
        imprimir(raiz);
        System.out.println("aviso: " + ShadowToast.getTextOfLatestToast());

        // The width is kept exact and the height left unspecified, so the view reports the full
        // height of its content.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(raiz.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The layout is never shorter than the view's current height, so a short screen still
        // fills the bitmap.
        raiz.layout(0, 0, raiz.getMeasuredWidth(), Math.max(raiz.getMeasuredHeight(), raiz.getHeight()));
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap starts transparent, so a white fill gives the picture the background the
        // screen would have.
        imagen.eraseColor(0xFFFFFFFF);
        raiz.draw(new Canvas(imagen));
        File archivo = new File("target/pantallas/" + paso + ".png");
        archivo.getParentFile().mkdirs();
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("imagen: " + archivo.getAbsolutePath());
    }

    private static void imprimir(View vista) {
        // isShown is false when the view or any of its ancestors is hidden. The walk therefore
        // skips hidden panels and everything inside them.
        if (!vista.isShown()) {
            return;
        }
        if (vista instanceof TextView && ((TextView) vista).length() > 0) {
            System.out.println("  " + ((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
