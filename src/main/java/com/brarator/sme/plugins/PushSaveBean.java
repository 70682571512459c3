/*
 * Plain holder for one clicked push notification, filled by
 * PushPlugin.saveNotificationClickParams.
 */
package com.brarator.sme.plugins;

public class PushSaveBean {
    public String actionType;
    public String pushUrl;
    public String pushNotificationParams;
    public int isClick;
    public long pushUrl_click_at;
    public String isprintParams;
}
