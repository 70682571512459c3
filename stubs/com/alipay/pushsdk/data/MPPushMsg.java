// Stand-in for the mPaaS push SDK (not served here); see README "Stand-ins".
package com.alipay.pushsdk.data;

import com.google.gson.Gson;

/** A message handed to the app's push service: its id (the channel's key) and the fields of its payload. */
public class MPPushMsg {
    private String id;
    private String title;
    private String content;
    private String action;
    private String url;
    private String params;
    private String imageUrl;

    public static MPPushMsg from(NotifierInfo info) {
        BDataBean data = BDataBean.create(info.getMsgData());
        MPPushMsg msg = new MPPushMsg();
        msg.id = info.getMsgKey();
        msg.title = data.getTitle();
        msg.content = data.getContent();
        msg.action = data.getAction();
        msg.url = data.getUrl();
        msg.params = data.getParams();
        msg.imageUrl = data.getImageUrl();
        return msg;
    }

    public String getId() {
        return id;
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

    @Override
    public String toString() {
        return "MPPushMsg" + new Gson().toJson(this);
    }
}
