// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.common.rpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * HTTP to the bank's gateway: POST with header Operation-Type and a JSON body. Its address is the system property
 * "mpaas.gateway.url" (the start command and the tests point it at the gateway stand-in on this machine).
 */
public final class Gateway {
    public static final String URL_PROPERTY = "mpaas.gateway.url";

    private Gateway() {
    }

    public static String post(String operationType, byte[] body, Map<String, String> requestHeaders,
                              Map<String, String> responseHeaders) {
        String gateway = System.getProperty(URL_PROPERTY);
        if (gateway == null || gateway.isEmpty()) {
            throw new RpcException(RpcException.NETWORK_ERROR, "no gateway: set " + URL_PROPERTY);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(gateway).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Operation-Type", operationType);
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String reply = in == null ? "" : new String(read(in), StandardCharsets.UTF_8);
            if (status != 200) {
                String code = responseHeaders.get("Result-Status");
                throw new RpcException(code == null ? status : Integer.parseInt(code), reply);
            }
            return reply;
        } catch (IOException e) {
            throw new RpcException(RpcException.NETWORK_ERROR, e.toString());
        }
    }

    public static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
