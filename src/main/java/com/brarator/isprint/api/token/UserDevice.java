/*
 * Wraps the "userDevice" object nested inside a fastjson JSONObject and reads device fields from
 * it as strings on each call. A getter returns null for any key the object lacks.
 */
package com.brarator.isprint.api.token;

import com.alibaba.fastjson.JSONObject;

public class UserDevice
{
    private final JSONObject userDevice;

    public UserDevice(JSONObject object)
    {
        // If the outer object has no "userDevice" entry, this field is null and each getter throws
        // NullPointerException.
        userDevice = object.getJSONObject("userDevice");
    }

    public String getAgent()
    {
        return userDevice.getString("agent");
    }

    public String getDesc()
    {
        return userDevice.getString("desc");
    }

    public String getId()
    {
        return userDevice.getString("id");
    }

    public String getStatus()
    {
        return userDevice.getString("status");
    }

    public String getType()
    {
        return userDevice.getString("type");
    }

    public String getUUID()
    {
        return userDevice.getString("UUID");
    }
}
