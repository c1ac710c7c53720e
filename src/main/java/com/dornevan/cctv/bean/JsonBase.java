/*
 * Base for parsed JSON responses that carries a public error string, which stays null unless it is
 * assigned.
 */
package com.dornevan.cctv.bean;

public class JsonBase {    //json基类
    public String error;
}
