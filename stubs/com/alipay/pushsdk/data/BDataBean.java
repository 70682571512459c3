// Stand-in for the mPaaS push SDK (not served here); see README "Stand-ins".
package com.alipay.pushsdk.data;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The payload of a message (the "bData" JSON): title, content, action, url, params (a JSON text) and imageUrl.
 * The same field names as MPPushMsg, so the JSON of either reads as the other.
 */
public class BDataBean {
    private String title;
    private String content;
    private String action;
    private String url;
    private String params;
    private String imageUrl;

    /** Null, empty or unreadable JSON gives an empty bean. */
    public static BDataBean create(String json) {
        BDataBean bean = null;
        if (json != null && !json.isEmpty()) {
            try {
                bean = new Gson().fromJson(json, BDataBean.class);
            } catch (JsonParseException e) {
                bean = null;
            }
        }
        return bean != null ? bean : new BDataBean();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
