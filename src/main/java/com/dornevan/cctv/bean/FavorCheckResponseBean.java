package com.dornevan.cctv.bean;

/**
 * 收藏状态：exist 为 "true" 或 "false"
 */
public class FavorCheckResponseBean {

    private int status;
    private String errorMsg;
    private String exist;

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

    public String getExist() {
        return exist;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }
}
