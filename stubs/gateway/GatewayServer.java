// Stand-in for the bank's mPaaS gateway (a server that can't be had); see README "Stand-ins" and HOST.md section 2.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on a localhost port that answers the app's RPC calls the way the RPC stand-in
 * (com.alipay.mobile.common.rpc.Gateway) sends them: POST, header Operation-Type, a JSON body. Each operation type
 * has its own handler; an answer is JSON with HTTP 200. An operation nobody registered gets HTTP 404, a body that
 * is not JSON HTTP 400, a handler that throws HTTP 500.
 */
public class GatewayServer {

    /** Answers one operation: the parsed body and the request headers in, the JSON answer out. */
    public interface Handler {
        JSONObject handle(JSONObject body, Headers headers) throws Exception;
    }

    /** Answers a GET of a file below a path prefix: the rest of the path in, the bytes out (null: not found). */
    public interface FileHandler {
        byte[] get(String path) throws Exception;
    }

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, FileHandler> files = new ConcurrentHashMap<>();
    private final Map<String, HttpHandler> contexts = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Adds or replaces the handler of one operation type; may be called before or after start. */
    public GatewayServer register(String operationType, Handler handler) {
        handlers.put(operationType, handler);
        return this;
    }

    /** Serves GET requests below pathPrefix (e.g. "/packages/") with the handler. */
    public GatewayServer registerFiles(String pathPrefix, FileHandler handler) {
        files.put(pathPrefix, handler);
        return this;
    }

    /** Hands every request below path (any method) to the handler as it came; call before start. */
    public GatewayServer registerContext(String path, HttpHandler handler) {
        contexts.put(path, handler);
        return this;
    }

    /** Starts on the loopback address; port 0 takes a free port. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        contexts.forEach(server::createContext);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The address to put in system property "mpaas.gateway.url". */
    public synchronized String url() {
        return baseUrl() + "/mgw.htm";
    }

    /** http://host:port of the running server. */
    public synchronized String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            for (Map.Entry<String, FileHandler> entry : files.entrySet()) {
                if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(entry.getKey())) {
                    byte[] bytes;
                    try {
                        bytes = entry.getValue().get(path.substring(entry.getKey().length()));
                    } catch (Exception e) {
                        reply(exchange, 500, path + " failed: " + e);
                        return;
                    }
                    if (bytes == null) {
                        reply(exchange, 404, "no such file: " + path);
                    } else {
                        exchange.sendResponseHeaders(200, bytes.length);
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(bytes);
                        }
                    }
                    return;
                }
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "POST only");
                return;
            }
            String operationType = exchange.getRequestHeaders().getFirst("Operation-Type");
            Handler handler = operationType == null ? null : handlers.get(operationType);
            if (handler == null) {
                reply(exchange, 404, "no such operation: " + operationType);
                return;
            }
            JSONObject body;
            try (InputStream in = exchange.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                Object parsed = text.isEmpty() || "null".equals(text) ? new JSONObject() : JSON.parse(text);
                if (!(parsed instanceof JSONObject)) {
                    reply(exchange, 400, "body is not a JSON object");
                    return;
                }
                body = (JSONObject) parsed;
            } catch (RuntimeException e) {
                reply(exchange, 400, "body is not JSON: " + e.getMessage());
                return;
            }
            JSONObject answer;
            try {
                answer = handler.handle(body, exchange.getRequestHeaders());
            } catch (Exception e) {
                reply(exchange, 500, operationType + " failed: " + e);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            reply(exchange, 200, answer == null ? "{}" : answer.toJSONString());
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs the gateway with the token operations on its own: {@code java gateway.GatewayServer [port]}. The agent
     * and API client it knows are the ones the app's requests carry.
     */
    public static void main(String[] args) throws IOException {
        GatewayServer server = new GatewayServer();
        TokenOperations tokens = new TokenOperations();
        tokens.addAgent("sampleAgent", "", "40153");
        tokens.addClient("YOUR_CLIENT_ID", "YOUR_USERNAME", "YOUR_PASSWORD");
        tokens.registerOn(server);
        new SplashOperations(new java.io.File("gateway-files")).registerOn(server);
        new PushOperations().registerOn(server);
        new ShieldOperations().registerOn(server);
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("gateway on port " + port + ": -Dmpaas.gateway.url=" + server.url()
                + " -Dshield.list.url=" + server.baseUrl() + ShieldOperations.LIST_PATH);
    }
}
