/*
 * Base response with a numeric status and error text; the favour, login and version-check
 * responses extend it and inherit both fields.
 */
package com.dornevan.cctv.bean;

/**
 * 通用返回：status 为 200 表示成功
 */
public class CommonResponseBean {

    private int status;
    private String errorMsg;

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
}
