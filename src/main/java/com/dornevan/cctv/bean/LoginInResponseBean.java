/*
 * Adds accessToken to the inherited status and errorMsg; a field left unset stays null.
 */
package com.dornevan.cctv.bean;

/**
 * 登录返回，成功时带 accessToken
 */
public class LoginInResponseBean extends CommonResponseBean {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
