/*
 * Stand-in for the online card shop, which can't be reached from here: a small HTTP server on
 * 127.0.0.1 with a catalogue of its own. GET /category.php?selected-cat=4736&search-words=WORDS
 * answers a results page in the markup that MainActivity.getCarta reads, one div.product-col for
 * each card whose name holds every "+"-separated word, ignoring case.
 * Run: java stubs/shop/tienda/TiendaCartas.java 8080
 */
package tienda;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Runs a small HTTP server on the loopback address that answers one path with an HTML results page
 * built from the fixed CATALOGO table. The request handler pulls the raw search-words value from
 * the query and hands it to pagina. pagina keeps each row for which coincide finds every word in
 * the card name, and writes one product block per kept row. Names and expansions pass through esc
 * on the way. No state changes between requests, so answers depend only on the words sent.
 */
public class TiendaCartas {

    /** name, expansion, price, picture file, copies in stock */
    static final String[][] CATALOGO = {
        {"Dark Magician - LOB-EN005", "Legend of Blue Eyes White Dragon", "$24.99", "lob-en005.jpg", "3"},
        {"Dark Magician - SDY-006", "Starter Deck: Yugi", "$3.49", "sdy-006.jpg", "12"},
        {"Dark Magician - LCYW-EN001", "Legendary Collection Three: Yugi's World Megapack", "$0.99", "lcyw-en001.jpg", "25"},
        {"Dark Magician Girl - MFC-000", "Magician's Force", "$39.99", "mfc-000.jpg", "0"},
        {"Blue-Eyes White Dragon - LOB-EN001", "Legend of Blue Eyes White Dragon", "$89.00", "lob-en001.jpg", "1"},
        {"Red-Eyes Black Dragon - LOB-EN070", "Legend of Blue Eyes White Dragon", "$19.50", "lob-en070.jpg", "2"},
        {"Exodia the Forbidden One - LOB-EN124", "Legend of Blue Eyes White Dragon", "$45.00", "lob-en124.jpg", "1"},
        {"Pot of Greed - LOB-EN119", "Legend of Blue Eyes White Dragon", "$4.25", "lob-en119.jpg", "6"},
        {"Monster Reborn - LOB-EN118", "Legend of Blue Eyes White Dragon", "$2.75", "lob-en118.jpg", "9"},
        {"Mirror Force - MRD-EN138", "Metal Raiders", "$12.00", "mrd-en138.jpg", "4"},
        {"Summoned Skull - MRD-EN003", "Metal Raiders", "$1.99", "mrd-en003.jpg", "5"},
        {"Harpie's Pet Dragon - MRL-EN098", "Magic Ruler", "$1.50", "mrl-en098.jpg", "2"},
    };

    public static void main(String[] args) throws IOException {
        // The first argument is read as the port and 8080 is the default; a non-numeric argument
        // throws NumberFormatException.
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        // The port is read back from the bound address, so a requested port of 0 prints the one
        // actually taken.
        System.out.println("Card shop on http://127.0.0.1:" + server.getAddress().getPort()
                + "/category.php?selected-cat=4736&search-words=");
    }

    /** Starts the shop on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        // A backlog of 0 lets the system choose its default queue length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/category.php", exchange -> {
            // The raw query keeps its percent-escapes and plus signs, so decoding is left to
            // coincide; if search-words appears twice, the last one wins.
            String query = exchange.getRequestURI().getRawQuery();
            // With no query or no search-words, words stays "", and every card is listed, as the
            // empty word is contained in every name.
            String words = "";
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("search-words=")) {
                    words = param.substring("search-words=".length());
                }
            }
            byte[] body = pagina(words).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // The length passed is the UTF-8 byte count, not the character count, so non-ASCII
            // names still match the header.
            exchange.sendResponseHeaders(200, body.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String pagina(String words) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"results\">");
        for (String[] carta : CATALOGO) {
            if (coincide(carta[0], words)) {
                // Both anchors share this link, the picture file without its extension, e.g.
                // "lob-en005.jpg" gives "/lob-en005".
                String link = "/" + carta[3].replace(".jpg", "");
                html.append("<div class=\"product-col\">")
                    .append("<div class=\"prod-img-container\"><a href=\"").append(link)
                    .append("\"><img src=\"/images/").append(carta[3]).append("\"></a></div>")
                    .append("<a class=\"card-text\" href=\"").append(link).append("\">")
                    .append(esc(carta[0])).append("</a>")
                    .append("<div class=\"prod-cat\"><span><a href=\"/sets\">").append(esc(carta[1]))
                    .append("</a></span></div>")
                    .append("<div class=\"box-quantity col-2 p-1\">");
                // Stock of 3 gives options 1, 2 and 3; a stock of 0, as for the Magician's Force
                // row, leaves the quantity box empty.
                int copias = Integer.parseInt(carta[4]);
                if (copias > 0) {
                    html.append("<select name=\"qtyToBuy\">");
                    for (int i = 1; i <= copias; i++) {
                        html.append("<option value=\"").append(i).append("\">").append(i).append("</option>");
                    }
                    html.append("</select>");
                }
                html.append("</div><div class=\"col-2 p-1\">").append(carta[2]).append("</div></div>");
            }
        }
        return html.append("</div></body></html>").toString();
    }

    static boolean coincide(String nombre, String words) {
        String name = nombre.toLowerCase(Locale.ROOT);
        // The regex escape splits on a literal plus: "dark+magician" gives "dark" and "magician",
        // matching all four Dark Magician rows, the Girl included.
        for (String word : words.split("\\+")) {
            // Each piece is percent-decoded, trimmed and lowercased, so "Pot%20of" becomes "pot
            // of"; an empty piece, as from "a++b", matches any name.
            String w = URLDecoder.decode(word, StandardCharsets.UTF_8).trim().toLowerCase(Locale.ROOT);
            if (!name.contains(w)) {
                return false;
            }
        }
        return true;
    }

    static String esc(String text) {
        // The ampersand is replaced first, so the entities added by the later replacements are not
        // escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
