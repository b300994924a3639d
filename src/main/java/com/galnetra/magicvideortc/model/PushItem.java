/*
 * Serializable data holder for one push message: title, alert text, an integer push type and a
 * nested PushChildItem, each readable as a public field or through its getter and setter.
 */
package com.galnetra.magicvideortc.model;

import java.io.Serializable;

public class PushItem implements Serializable {

    public PushChildItem connectionPushBO;
    public int pushType;
    public String title;
    public String alert;
    /**
     * Fixed version ID keeps serialized forms readable while fields stay compatible; serializing
     * also needs a non-null connectionPushBO to be serializable.
     */
    public static final long serialVersionUID = -8501631236026098927L;

    public String getAlert() {
        return alert;
    }

    public PushChildItem getConnectionPushBO() {
        return connectionPushBO;
    }

    public int getPushType() {
        return pushType;
    }

    public String getTitle() {
        return title;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setConnectionPushBO(PushChildItem connectionPushBO) {
        this.connectionPushBO = connectionPushBO;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
