package sitio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the public profile site that the app reads, which can't be reached here. It serves
 * /@handle for the profiles its caller gives it (handle, followers, hearts, videos), each page made
 * from its row in the form the app reads: a script with the counts and an og:image meta tag that
 * points at /foto/handle, a picture served from stubs/perfil.png. An unknown handle gets 404.
 */
public class ServidorPerfiles {

    private final HttpServer servidor;
    private final Map<String, long[]> perfiles = new ConcurrentHashMap<>();

    public ServidorPerfiles() throws IOException {
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", this::responder);
        servidor.start();
    }

    /** Reads a table of profiles, one a line: handle followers hearts videos. # starts a comment. */
    public void cargar(Path tabla) throws IOException {
        for (String linea : Files.readAllLines(tabla)) {
            String[] c = linea.trim().split("\\s+");
            if (c.length == 4 && !c[0].startsWith("#")) {
                perfil(c[0], Long.parseLong(c[1]), Long.parseLong(c[2]), Long.parseLong(c[3]));
            }
        }
    }

    public void perfil(String handle, long seguidores, long corazones, long videos) {
        perfiles.put(handle, new long[] {seguidores, corazones, videos});
    }

    /** The part of the address before the handle, for the app's "sitio" setting. */
    public String sitio() {
        return base() + "/@";
    }

    public void parar() {
        servidor.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort();
    }

    /** One request at a time; a page waits while a test holds this stand-in. */
    private synchronized void responder(HttpExchange intercambio) throws IOException {
        String ruta = intercambio.getRequestURI().getPath();
        boolean esPagina = ruta.startsWith("/@");
        String handle = esPagina ? ruta.substring(2) : ruta.replaceFirst("^/foto/", "");
        long[] fila = perfiles.get(handle);
        byte[] cuerpo = null;
        if (fila != null && esPagina) {
            cuerpo = pagina(handle, fila).getBytes(StandardCharsets.UTF_8);
            intercambio.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else if (fila != null && ruta.startsWith("/foto/")) {
            cuerpo = Files.readAllBytes(Paths.get("stubs", "perfil.png"));
            intercambio.getResponseHeaders().set("Content-Type", "image/png");
        }
        intercambio.sendResponseHeaders(cuerpo == null ? 404 : 200, cuerpo == null ? -1 : cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            if (cuerpo != null) {
                salida.write(cuerpo);
            }
        }
    }

    private String pagina(String handle, long[] fila) {
        // A listed video repeats the counts on the same line.
        String cuentas = "{\"followerCount\":" + fila[0] + ",\"heartCount\":\"" + fila[1]
                + "\",\"videoCount\":" + fila[2] + ",\"diggCount\":0}";
        return "<!DOCTYPE html><html><head><title>@" + handle + "</title>\n"
                + "<meta property=\"og:image\" content=\"" + base() + "/foto/" + handle + "\">\n"
                + "</head><body>\n<script type=\"application/json\">{\"user\":{\"uniqueId\":\"" + handle
                + "\"},\"stats\":" + cuentas + ",\"itemList\":[{\"authorStats\":" + cuentas + "}]}</script>\n</body></html>\n";
    }
}
