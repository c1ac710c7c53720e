/*
 * Checks under Robolectric that the first start fills the database. After starting the stub
 * server, the test waits for the isInitDb flag. It then checks that each stored channel has a
 * programme row keyed by its programme URL and holding JSON text. It also checks that the live
 * types are stored in seeded order and that no two channels share programme data.
 */
package com.dornevan.cctv;

import com.dornevan.cctv.db.GreenDaoManager;
import com.dornevan.cctv.db.business.ProgramDao;
import com.dornevan.cctv.db.entity.Channel;
import com.dornevan.cctv.db.entity.Program;
import com.dornevan.cctv.taobao.Ctvapplication;
import com.dornevan.cctv.util.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** S1: the first start seeds the five channels and their own programmes, then sets isInitDb. */
    @Test
    public void firstStartSeedsChannelsAndProgrammes() {
        // Seeding runs in the background, so the flag is polled instead of being read once.
        TestSupport.waitFor(() -> CacheUtils.getBoolean(Ctvapplication.getContext(), "isInitDb", false));
        List<Channel> channels = GreenDaoManager.getInstance().getDaoSession().getChannelDao().loadAll();
        List<String> types = new ArrayList<>();
        ProgramDao programDao = GreenDaoManager.getInstance().getDaoSession().getProgramDao();
        List<String> programmes = new ArrayList<>();
        for (Channel channel : channels) {
            types.add(channel.getLiveType());
            Program program = programDao.load(channel.getProgramUrl());
            assertNotNull(channel.getLiveType(), program);
            // A leading brace is enough to show the stored data is a JSON object, not an empty or
            // error string.
            assertTrue(program.getProgramData().startsWith("{"));
            programmes.add(program.getProgramData());
        }
        assertEquals("[en, esp, fr, sa, ru]", types.toString());
        // Five distinct strings for five channels show each channel got its own programme, not one
        // copied to all.
        assertEquals(5, new java.util.HashSet<>(programmes).size());
    }
}
