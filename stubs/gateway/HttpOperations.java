// Stand-in for the bank's web servers that pages reach through the HTTP plugin (AGRequest, downloadFile,
// uploadFiles); see README "Stand-ins".
package gateway;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Plain HTTP on the gateway's port, kept in one folder: GET /http/files/NAME sends folder/NAME (else 404);
 * POST /http/upload (multipart/form-data) saves each file part as folder/fileName and answers JSON {fields: {name:
 * value}, files: {name: {fileName, size}}} (else 404); /http/echo answers any request with JSON {method, query, headers (names
 * in lower case), body} and the header X-Echo-Method.
 */
public class HttpOperations {
    private final File folder;

    public HttpOperations(File folder) {
        this.folder = folder;
    }

    public void registerOn(GatewayServer server) {
        server.registerContext("/http/echo", exchange -> handle(exchange, this::echo));
        server.registerContext("/http/upload", exchange -> handle(exchange, this::upload));
        server.registerContext("/http/files/", exchange -> handle(exchange, this::file));
    }

    private interface Answer {
        byte[] answer(HttpExchange exchange, byte[] body) throws IOException;
    }

    private static void handle(HttpExchange exchange, Answer answer) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            byte[] bytes = answer.answer(exchange, in.readAllBytes());
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private byte[] echo(HttpExchange exchange, byte[] body) {
        JSONObject headers = new JSONObject();
        for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
            headers.put(entry.getKey().toLowerCase(), entry.getValue().get(0));
        }
        JSONObject answer = new JSONObject();
        answer.put("method", exchange.getRequestMethod());
        answer.put("query", exchange.getRequestURI().getRawQuery());
        answer.put("headers", headers);
        answer.put("body", new String(body, StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("X-Echo-Method", exchange.getRequestMethod());
        return answer.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] file(HttpExchange exchange, byte[] body) throws IOException {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        return file.isFile() && "GET".equals(exchange.getRequestMethod()) ? Files.readAllBytes(file.toPath()) : null;
    }

    /** Splits the body at the boundary; ISO-8859-1 keeps every byte of a part as one char. */
    private byte[] upload(HttpExchange exchange, byte[] body) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!"POST".equals(exchange.getRequestMethod()) || !type.contains("boundary=")) {
            return null;
        }
        JSONObject fields = new JSONObject();
        JSONObject files = new JSONObject();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = parameter(head, "name");
            String fileName = parameter(head, "filename");
            if (fileName == null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            folder.mkdirs();
            Files.write(new File(folder, new File(fileName).getName()).toPath(), bytes);
            JSONObject saved = new JSONObject();
            saved.put("fileName", fileName);
            saved.put("size", bytes.length);
            files.put(name, saved);
        }
        JSONObject answer = new JSONObject();
        answer.put("fields", fields);
        answer.put("files", files);
        return answer.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static String parameter(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }
}
