/*
 * Groups the programs of one day under its date key. The program list stays null until
 * setProgramSourceDatas is called, unlike the empty list LiveChannelData starts with.
 */
package com.dornevan.cctv.live.data;

import java.util.List;

/**
 * 一天的节目单，date 为 yyyy_MM_dd
 */
public class OneDayProgram {

    private String date;
    private List<ProgramSourceData> programSourceDatas;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<ProgramSourceData> getProgramSourceDatas() {
        return programSourceDatas;
    }

    public void setProgramSourceDatas(List<ProgramSourceData> programSourceDatas) {
        this.programSourceDatas = programSourceDatas;
    }
}
