package cn.com.drabevia.network.jsapiparam;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

import java.util.Map;

import app.bridge.BridgeResultBuilder;
import app.bridge.H5BridgeContextKt;

/**
 * The params of AGRequest as the page sends them (read with fastjson): url, method (get or post),
 * request params and headers, and the media type of a post body.
 */
public class AGRequestParams {
    private String url;
    private String method;
    private Map<String, String> requestParams;
    private Map<String, String> requestHeaders;
    private String reqeustMeidaTypeString;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public String getReqeustMeidaTypeString() {
        return reqeustMeidaTypeString;
    }

    public void setReqeustMeidaTypeString(String reqeustMeidaTypeString) {
        this.reqeustMeidaTypeString = reqeustMeidaTypeString;
    }

    /**
     * The answer to AGRequest: result 1 when status is "1", else 0; with the message, the response
     * (headers, body) as data, and the fields status and httpStatusCode.
     */
    public static class AGRequestJsapiCallback {
        private String status;
        private String message;
        private AGResponse4Reqeust data;
        private String httpStatusCode;

        public void setStatus(String status) {
            this.status = status;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setData(AGResponse4Reqeust data) {
            this.data = data;
        }

        public void setHttpStatusCode(String httpStatusCode) {
            this.httpStatusCode = httpStatusCode;
        }

        public void callback(H5Event event, H5BridgeContext context) {
            BridgeResultBuilder builder = new BridgeResultBuilder(event)
                    .withResultCode("1".equals(status) ? 1 : 0)
                    .withMessage(message)
                    .withField("status", status)
                    .withField("httpStatusCode", httpStatusCode);
            if (data != null) {
                JSONObject json = new JSONObject();
                json.put("headers", data.getHeaders());
                json.put("body", data.getBody());
                builder.withData(json);
            }
            H5BridgeContextKt.sendBuilderResult(context, builder);
        }
    }

    /** The response of the request: its headers (a JSON object as text) and its body. */
    public static class AGResponse4Reqeust {
        private String headers;
        private String body;

        public String getHeaders() {
            return headers;
        }

        public void setHeaders(String headers) {
            this.headers = headers;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }
}
