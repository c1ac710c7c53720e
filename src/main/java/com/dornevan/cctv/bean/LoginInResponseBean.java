package com.dornevan.cctv.bean;

/**
 * 登录返回，成功时带 accessToken
 */
public class LoginInResponseBean {

    private int status;
    private String errorMsg;
    private String accessToken;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
