/*
 * Flattens one channel's day lists into the row items the program adapter shows. A date row opens
 * each day, one row follows per program, and the very last program of the last day becomes a
 * footer row. Example: days holding 3 and 2 programs give a header, three program rows, a date
 * row, one program row and a footer, seven items in all.
 */
package com.dornevan.cctv.live;

import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.base.BaseUiConvert;
import com.dornevan.cctv.live.data.LiveChannelData;
import com.dornevan.cctv.live.data.OneDayProgram;
import com.dornevan.cctv.live.data.ProgramSourceData;
import com.dornevan.cctv.live.itemData.FooterProgramItemData;
import com.dornevan.cctv.live.itemData.HeaderDateItemData;
import com.dornevan.cctv.live.itemData.NormalDateItemData;
import com.dornevan.cctv.live.itemData.NormalProgramItemData;
import com.dornevan.cctv.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 从数据源转换为显示数据
 */

public class LiveUiConvert implements BaseUiConvert<LiveChannelData, List<BaseItemData>> {

    /**
     * Prefixed to every program title, in both normal and footer rows.
     */
    private static final String SPACE = "  ";//透明占位空格

    @Override
    public List<BaseItemData> convert(LiveChannelData liveChannelData) {

        List<BaseItemData> dataList = new ArrayList<>();

        //获取ProgramData

        List<OneDayProgram> liveProgramDatas = liveChannelData.getLiveProgramDatas();

        int programSize = liveProgramDatas.size();

        for (int i = 0; i < programSize; i++) {

            OneDayProgram oneDayProgram = liveProgramDatas.get(i);

            // Only the first day gets the header row, and each later day gets a plain date row.
            // Underscores become dots, so a yyyy_MM_dd key reads yyyy.MM.dd.
            if (i == 0) {//头部数据

                HeaderDateItemData headerDateItemData = new HeaderDateItemData();
                headerDateItemData.dateDesc = oneDayProgram.getDate().replace("_", ".");

                dataList.add(headerDateItemData);

            } else {//普通数据

                NormalDateItemData normalDateItemData = new NormalDateItemData();
                normalDateItemData.dateDesc = oneDayProgram.getDate().replace("_", ".");

                dataList.add(normalDateItemData);
            }

            List<ProgramSourceData> programSourceDatas = oneDayProgram.getProgramSourceDatas();
            int sourceSize = programSourceDatas.size();//当前节目单

            for (int j = 0; j < sourceSize; j++) {

                ProgramSourceData programSourceData = programSourceDatas.get(j);

                // Both indexes must be last, so if the last day has no programs, no footer row is
                // produced.
                if (i == programSize - 1 && j == sourceSize - 1) {
                    FooterProgramItemData footerProgramItemData = new FooterProgramItemData();
                    footerProgramItemData.programName = SPACE + programSourceData.getTitle();

                    // The time field must hold a decimal long; anything else makes Long.valueOf
                    // throw NumberFormatException and the whole convert call fails.
                    long startTime = Long.valueOf(programSourceData.getTime());
                    footerProgramItemData.time = DateTimeUtil.convert2Local(startTime, "HH:mm");
                    dataList.add(footerProgramItemData);

                } else {
                    NormalProgramItemData normalProgramItemData = new NormalProgramItemData();
                    normalProgramItemData.programName = SPACE + programSourceData.getTitle();

                    long startTime = Long.valueOf(programSourceData.getTime());
                    normalProgramItemData.time = DateTimeUtil.convert2Local(startTime, "HH:mm");
                    dataList.add(normalProgramItemData);
                }

            }
        }
        return dataList;
    }
}
