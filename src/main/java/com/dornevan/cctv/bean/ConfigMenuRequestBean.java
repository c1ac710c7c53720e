/*
 * Two-string request for config data; both fields start null and are filled only through their
 * setters.
 */
package com.dornevan.cctv.bean;

/**
 * 配置请求，例如 action "list"，configType "program"
 */
public class ConfigMenuRequestBean {

    private String action;
    private String configType;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }
}
