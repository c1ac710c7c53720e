/*
 * Exposes only getters, so entries are read-only after parsing. time must be parsed as a long
 * millisecond count before use.
 */
package com.dornevan.cctv.live.data;

/**
 * 节目单中的一个节目，由节目单 JSON 解析：{"title":"...","time":"1473249600000"}
 */
public class ProgramSourceData {

    private String title;
    /**
     * 开播时间，毫秒时间戳的字符串
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
