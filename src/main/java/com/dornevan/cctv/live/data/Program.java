/*
 * Wraps a map from a string key to lists of program source entries; the map stays null until it is
 * set.
 */
package com.dornevan.cctv.live.data;

import java.util.List;
import java.util.Map;

public class Program {


    private Map<String, List<ProgramSourceData>> program;

    public Map<String, List<ProgramSourceData>> getProgram() {
        return program;
    }

    public void setProgram(Map<String, List<ProgramSourceData>> program) {
        this.program = program;
    }


}
