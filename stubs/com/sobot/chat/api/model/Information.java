// Stand-in for the Sobot chat SDK's user information (see com.sobot.chat.SobotApi).
package com.sobot.chat.api.model;

public class Information {
    public String app_key;
    public String uid;
    public String user_name;
    public String user_tels;
    public String isVip;

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_tels(String user_tels) {
        this.user_tels = user_tels;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }
}
