/*
 * Checks how ReqSqliteDataUtil ends a download run when one step fails. BackOfficeStub serves a
 * temporary copy of stubs/data for the whole class. The test hides futures.csv so the contract
 * request fails, then checks which tables were filled. download is public and static, so other
 * classes can use the same start-and-wait sequence.
 */
package com.dalverix.android.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionCommodityDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BackOfficeStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class ReqSqliteDataUtilTest {

    @BeforeClass
    public static void startBackOffice() throws Exception {
        BackOfficeStub.start();
    }

    @AfterClass
    public static void stopBackOffice() throws Exception {
        BackOfficeStub.stop();
    }

    /** 如 WelcomeActivity：initView 后发起下载，等到 isReqFinished */
    public static ReqSqliteDataUtil download() throws InterruptedException {
        ReqSqliteDataUtil util = ReqSqliteDataUtil.getInstance(RuntimeEnvironment.getApplication());
        util.initView();
        util.requestSqliteData();
        // Polls isReqFinished every 20 ms for up to 20 seconds; the assert after the loop turns a
        // hang into a failure.
        long end = System.currentTimeMillis() + 20_000;
        while (!util.isReqFinished && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(util.isReqFinished);
        return util;
    }

    @Test
    public void aFailedDownloadStillEnds() throws Exception {
        Path futures = BackOfficeStub.dataDir.resolve("futures.csv");
        Path aside = BackOfficeStub.dataDir.resolve("futures.off");
        // Renaming the file in the temporary data directory leaves the server without it. The
        // finally moves it back even when download throws, so later tests reading the same
        // directory still find it.
        Files.move(futures, aside);
        ReqSqliteDataUtil util;
        try {
            util = download();
        } finally {
            Files.move(aside, futures);
        }
        // 字典已存；合约下载失败后停止，期权品种不再下载
        assertTrue(util.isSysDictReqFinished);
        // The COMMON keep time comes from the downloaded dictionary, which shows the dictionary
        // step finished before the contract step failed.
        assertEquals("30", AccessDbManager.create(SysDictDao.class).getMaxKeepTime("COMMON"));
        assertTrue(AccessDbManager.create(FuturesDao.class).getExchangeNoList().isEmpty());
        assertNull(AccessDbManager.create(OptionCommodityDao.class).getOptionCommodityBean("COMEXOG").getUpdateTime());
    }
}
