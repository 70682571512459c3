package app.net;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import app.download.HttpClientFactory;
import app.download.SslHelper;

public abstract class HttpUtil {

    private final static MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private final static MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    public static OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
    public static final OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
    public static final MediaType JSON_MEDIA_TYPE = MediaType
            .parse("application/json; charset=utf-8");
    static volatile OkHttpClient sharedClient = null;

    private static String appendQuery(String url, Map<String, String> parameter) {
        if (parameter != null && !parameter.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String key : parameter.keySet()) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(parameter.get(key))) {
                    sb.append(Uri.encode(key)).append("=").append(Uri.encode(parameter.get(key))).append("&");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            if (url.contains("?")) {
                url = url + "&" + sb;
            } else {
                url = url + "?" + sb;
            }
        }
        return url;
    }

    private static Request.Builder addParams(Request.Builder requestBuilder, Map<String, String> parameter) {
        if (requestBuilder == null)
            requestBuilder = new Request.Builder();
        for (String key : parameter.keySet()) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(parameter.get(key))) {
                requestBuilder.addHeader(key, parameter.get(key));
            }
        }
        return requestBuilder;
    }

    public static void get(String url, Map<String, String> params,
                           Map<String, String> header, Callback callback) {
        String fullUrl = appendQuery(url, params);
        Request.Builder ab = new Request.Builder();
        ab = addParams(ab, header);
        Request request = ab.url(fullUrl).build();
        ensureClient();
        sharedClient.newCall(request).enqueue(callback);
    }

    private synchronized static void ensureClient() {
        if (sharedClient == null) {
            sharedClient = HttpClientFactory.buildSslClient(new SslHelper.SslSettings());
        }
    }

    private static void postJson(String url, Map<String, String> param,
                                 Map<String, String> header, Callback callback) {
        Headers headers = Headers.of(header);
        JSONObject postParams = new JSONObject();
        if (param != null && !param.isEmpty()) {
            postParams = new JSONObject(param);
        }
        RequestBody body = RequestBody.create(
                JSON_TYPE, postParams
                        .toString());
        Request request = new Request.Builder().url(url).headers(headers)
                .post(body).build();
        sharedClient.newCall(request).enqueue(callback);
    }

    public static void post(String url, Map<String, String> param,
                            Map<String, String> header, String mediaType, Callback callback) {
        ensureClient();
        if (JSON_TYPE.toString().equalsIgnoreCase(
                mediaType
        )) {
            postJson(url, param, header, callback);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String key : param.keySet()) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(param.get(key))) {
                    sb.append(Uri.encode(key)).append("=").append(Uri.encode(param.get(key))).append("&");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            RequestBody body = RequestBody.create(
                    FORM_TYPE,
                    sb.toString());
            Request.Builder ab = new Request.Builder();
            ab = addParams(ab, header);
            Request result = ab.url(url).post(body).build();
            sharedClient.newCall(result).enqueue(callback);
        }
    }

}
