/*
 * Wraps the "tokenInfoBean" object nested inside a fastjson JSONObject and reads token fields from
 * it on each call. A getter returns null when its key is absent.
 */
package com.brarator.isprint.api.token;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class TokenInfoBean
{
    private final JSONObject tokenInfoBean;

    public TokenInfoBean(JSONObject object)
    {
        // Only the nested object is kept, not the outer object. If the outer object has no such
        // entry, this field is null and every getter then throws NullPointerException.
        tokenInfoBean = object.getJSONObject("tokenInfoBean");
    }

    public JSONArray getAssignedUserUUIDs()
    {
        return tokenInfoBean.getJSONArray("assignedUserUUIDs");
    }

    public String getModel()
    {
        return tokenInfoBean.getString("model");
    }

    public String getSerialNum()
    {
        return tokenInfoBean.getString("serialNum");
    }

    public String getUUID()
    {
        return tokenInfoBean.getString("UUID");
    }

    public String getVendor()
    {
        return tokenInfoBean.getString("vendor");
    }
}
