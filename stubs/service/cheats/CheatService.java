/*
 * Stand-in for the online cheat service (service-v2.php), which can't be had here. It answers the
 * app's requests from stubs/service/cheats.tsv (an entry a line: id, game, platform, img, rating
 * and cheat text, tab-separated), looking them up anew for each request, whatever the method:
 *   n=searchbytext&a=<url-encoded text>   entries whose game contains the text, any case
 *   n=searchbyname&a=<url-encoded base64 of the name> entries of that game
 *   n=getcheat&a=<id>                     that entry with its text
 * Start it from the project's root: java stubs/service/cheats/CheatService.java [port]
 */
package cheats;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheatService
{
    public static void main(String[] args) throws IOException
    {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/service-v2.php");
    }

    /** Serves on loopback at the given port (0: any free one) until stopped. */
    public static HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange ->
        {
            String answer = answer(exchange.getRequestURI().getRawQuery());
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** The JSON answer to a raw query, or null for an unknown request or entry. */
    static String answer(String rawQuery) throws IOException
    {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String request = query.getOrDefault("n", "");
        String a = URLDecoder.decode(query.getOrDefault("a", ""), "UTF-8");
        String key = request.equals("searchbyname") ? new String(Base64.getMimeDecoder().decode(a), StandardCharsets.UTF_8) : a;
        List<String> rows = new ArrayList<>();

        for (String line : Files.readAllLines(Paths.get("stubs/service/cheats.tsv"), StandardCharsets.UTF_8))
        {
            String[] entry = line.split("\t");
            String row = "[" + entry[0] + "," + quote(entry[1]) + "," + quote(entry[2]) + "," + quote(entry[3]) + "," + entry[4];

            switch (request)
            {
                case "searchbytext":
                    if (entry[1].toLowerCase().contains(key.toLowerCase()))
                        rows.add(row + "]");
                    break;
                case "searchbyname":
                    if (entry[1].equals(key))
                        rows.add(row + "]");
                    break;
                case "getcheat":
                    if (entry[0].equals(key))
                        return row + "," + quote(entry[5]) + "]";
                    break;
                default:
                    return null;
            }
        }
        return request.equals("getcheat") ? null : "[" + String.join(",", rows) + "]";
    }

    private static String quote(String text)
    {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
