// Stand-in for the mPaaS push SDK (not served here); see README "Stand-ins".
package com.alipay.pushsdk.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** A message as a channel delivered it: its key and its payload (the bData JSON). */
public class NotifierInfo {
    private String msgKey;
    private String msgData;

    /** From a vendor message's JSON ({"k": key, "bData": payload}); empty or unreadable JSON gives an empty info. */
    public static NotifierInfo create(String json) {
        NotifierInfo info = new NotifierInfo();
        try {
            JSONObject message = JSON.parseObject(json);
            if (message != null) {
                info.setMsgKey(message.getString("k"));
                info.setMsgData(message.getString("bData"));
            }
        } catch (RuntimeException e) {
            // not a message: empty info
        }
        return info;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }
}
