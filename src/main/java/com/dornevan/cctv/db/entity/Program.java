/*
 * Holds one downloaded program schedule row: the URL it was fetched from, as the String primary
 * key, and the raw text stored with it.
 */
package com.dornevan.cctv.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 节目单：一个节目单地址对应一份节目单原文（JSON，按 yyyy_MM_dd 日期分组）
 */
@Entity
public class Program {

    //节目单下载地址，作为主键，同一地址再次写入时覆盖旧数据
    @Id
    private String programUrl;

    //节目单原文
    private String programData;

    /**
     * ProgramDao.readEntity calls this, passing the URL column first and the data column second.
     */
    public Program(String programUrl, String programData) {
        this.programUrl = programUrl;
        this.programData = programData;
    }

    public Program() {
    }

    public String getProgramUrl() {
        return this.programUrl;
    }

    public void setProgramUrl(String programUrl) {
        this.programUrl = programUrl;
    }

    public String getProgramData() {
        return this.programData;
    }

    public void setProgramData(String programData) {
        this.programData = programData;
    }
}
