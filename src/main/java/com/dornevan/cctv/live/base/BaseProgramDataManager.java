/*
 * Contract for creating, reading stored, and pulling program data of a generic type.
 */
package com.dornevan.cctv.live.base;

public interface BaseProgramDataManager<Data>{
    Data createProgramData(long currentTime);
    void readProgramDbData();
    void pullProgramData(long currentTime);
}
