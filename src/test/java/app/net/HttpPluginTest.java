package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.Gateway;

import app.bridge.PageHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/** AGRequest, downloadFile and uploadFiles from the pre-login page against HttpOperations on localhost. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HttpPluginTest.RecordingWebView.class)
public class HttpPluginTest {
    /** Keeps every script the container evaluates, so that events sent before an answer can be read. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private PageHarness page;
    private String server;
    private String closedPort;

    @Before
    public void openPage() throws Exception {
        page = new PageHarness();
        server = System.getProperty(Gateway.URL_PROPERTY).replace("/mgw.htm", "/http/");
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = "http://localhost:" + socket.getLocalPort() + "/";
        }
    }

    @After
    public void closePage() {
        page.close();
    }

    private JSONObject request(String method, String url, String mediaType) {
        return page.call("AGRequest", "{\"url\":\"" + url + "\",\"method\":\"" + method + "\",\"requestParams\":"
                + "{\"a\":\"1\"},\"requestHeaders\":{\"X-Token\":\"t1\"},\"reqeustMeidaTypeString\":" + mediaType + "}");
    }

    @Test
    public void agRequestSendsGetAndPostAndAnswersTheResponse() {
        JSONObject get = request("get", server + "echo", null);
        assertEquals("1", get.getString("status"));
        assertEquals("200", get.getString("httpStatusCode"));
        assertEquals("[\"GET\"]", JSON.parseObject(get.getJSONObject("data").getString("headers")).getString("x-echo-method"));
        JSONObject echo = JSON.parseObject(get.getJSONObject("data").getString("body"));
        assertEquals("a=1", echo.getString("query"));
        assertEquals("t1", echo.getJSONObject("headers").getString("x-token"));

        echo = JSON.parseObject(request("post", server + "echo", "\"application/json; charset=utf-8\"")
                .getJSONObject("data").getString("body"));
        assertEquals("POST", echo.getString("method"));
        assertEquals("1", JSON.parseObject(echo.getString("body")).getString("a"));
        assertEquals("t1", echo.getJSONObject("headers").getString("x-token"));
        echo = JSON.parseObject(request("post", server + "echo", null).getJSONObject("data").getString("body"));
        assertEquals("a=1", echo.getString("body"));
        assertTrue(echo.getJSONObject("headers").getString("content-type").startsWith("application/x-www-form-urlencoded"));
        echo = JSON.parseObject(page.call("AGRequest", "{\"url\":\"" + server + "echo\",\"method\":\"get\",\"requestParams\":"
                + "{\"name\":\"Smith & Sons\"},\"requestHeaders\":{}}").getJSONObject("data").getString("body"));
        assertEquals("name=Smith%20%26%20Sons", echo.getString("query"));

        JSONObject failed = request("get", closedPort, null);
        assertEquals("0", failed.getString("status"));
        assertEquals(0, failed.getIntValue("result"));
    }

    @Test
    public void downloadFileSavesTheFileAndSendsProgress() throws Exception {
        byte[] bytes = new byte[100000];
        new Random(8).nextBytes(bytes);
        new File("target/http-files").mkdirs();
        Files.write(new File("target/http-files/report.bin").toPath(), bytes);
        JSONObject done = page.call("downloadFile", "{\"source\":\"" + server + "files/report.bin\",\"needProgress\":true,"
                + "\"progressCallback\":\"onProgress\",\"downloadID\":\"d1\"}");
        assertEquals("complete", done.getString("message"));
        assertEquals("report.bin", done.getJSONObject("data").getString("fileName"));
        File saved = new File(done.getJSONObject("data").getString("filePath"));
        assertEquals(new File(page.activity.getFilesDir(), "download"), saved.getParentFile());
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        assertTrue(RecordingWebView.scripts.stream().anyMatch(script -> script.contains("\"func\":\"onProgress\"")
                && script.contains("\"downloadID\":\"d1\"") && script.contains("\"progress\":100")));

        JSONObject failed = page.call("downloadFile", "{\"source\":\"" + server + "files/missing.bin\"}");
        assertEquals("下载失败", failed.getString("message"));
        assertEquals(0, failed.getIntValue("result"));
    }

    @Test
    public void uploadFilesSendsFilesAndParamsAsMultipart() throws Exception {
        File photo = new File(page.activity.getFilesDir(), "photo.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        String base64 = Base64.encodeToString("second file".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String files = "[{\"filePath\":\"" + photo.getAbsolutePath() + "\"},{\"base64\":\"data:text/plain;base64,"
                + base64 + "\",\"tabName\":\"note\",\"fileName\":\"note.txt\"}]";
        JSONObject done = page.call("uploadFiles", "{\"url\":\"" + server + "upload\",\"files\":" + files
                + ",\"params\":\"{\\\"k\\\":\\\"v\\\"}\",\"headers\":\"{\\\"X-Up\\\":\\\"1\\\"}\"}");
        assertEquals(1, done.getIntValue("result"));
        assertEquals("200", done.getString("httpcode"));
        JSONObject response = done.getJSONObject("data").getJSONObject("response");
        assertEquals("v", response.getJSONObject("fields").getString("k"));
        assertEquals("photo.jpg", response.getJSONObject("files").getJSONObject("photo").getString("fileName"));
        assertEquals("second file", new String(Files.readAllBytes(new File("target/http-files/note.txt").toPath()),
                StandardCharsets.UTF_8));
        File scan = new File(page.activity.getFilesDir(), "scan");
        Files.write(scan.toPath(), "scan bytes".getBytes(StandardCharsets.UTF_8));
        done = page.call("uploadFiles", "{\"url\":\"" + server + "upload\",\"files\":[{\"filePath\":\"" + scan.getAbsolutePath() + "\"}]}");
        assertEquals("scan", done.getJSONObject("data").getJSONObject("response").getJSONObject("files").getJSONObject("scan")
                .getString("fileName"));

        JSONObject failed = page.call("uploadFiles", "{\"url\":\"" + closedPort + "\",\"files\":" + files + "}");
        assertEquals("上传失败", failed.getString("message"));
        assertEquals("0", failed.getString("httpcode"));
    }
}
