// Stand-in for the bank's live-chat web server (a server that can't be had); see README "Stand-ins".
package gateway;

import java.nio.charset.StandardCharsets;

/**
 * The chat page the live-chat window loads (GET /webchat/visitorMobileEnter.do?queue=&from=&lang=&visitorGuid=
 * &nickname=). Its script shows the visitor, takes callChangeCustomer(guid, nickname) from the app, and calls the
 * app through JSBridge.callAPI (which the app injects): minimizeTheWindows, closeWindow, openUrlWithBrowser, and
 * receivedNewMessage when an agent's message arrives.
 */
public class LiveChatOperations {
    public static final String PAGE_PATH = "/webchat/visitorMobileEnter.do";

    static final String PAGE = "<!DOCTYPE html>\n<html>\n"
            + "<head><meta charset=\"utf-8\"><title>Live Chat</title></head>\n"
            + "<body>\n<p id=\"visitor\"></p><div id=\"messages\"></div>\n"
            + "<button onclick=\"JSBridge.callAPI('minimizeTheWindows', {})\">_</button>\n"
            + "<button onclick=\"JSBridge.callAPI('closeWindow', {})\">x</button>\n"
            + "<a href=\"#\" onclick=\"JSBridge.callAPI('openUrlWithBrowser', {url: 'https://www.example.com/'})\">"
            + "example.com</a>\n<script>\n"
            + "var query = new URLSearchParams(location.search);\n"
            + "function callChangeCustomer(guid, nickname) {\n"
            + "  document.getElementById('visitor').textContent = nickname + ' (' + guid + ')';\n"
            + "}\n"
            + "function agentSays(text) {\n"
            + "  document.getElementById('messages').append(text);\n"
            + "  JSBridge.callAPI('receivedNewMessage', {text: text});\n"
            + "}\n"
            + "callChangeCustomer(query.get('visitorGuid'), query.get('nickname'));\n"
            + "</script>\n</body>\n</html>\n";

    public void registerOn(GatewayServer server) {
        server.registerFiles(PAGE_PATH, path -> path.isEmpty() ? PAGE.getBytes(StandardCharsets.UTF_8) : null);
    }
}
