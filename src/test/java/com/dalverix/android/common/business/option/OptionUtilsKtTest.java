/*
 * Robolectric tests for the option list download against BackOfficeStub, which is started once for
 * the whole class. download() starts the request and drains the main looper until a callback
 * records a line in results or twenty seconds pass. count() reads the options table directly. The
 * tests then check the rows stored, the older rows removed, the other codes kept, and the shared
 * preference marks left behind.
 */
package com.dalverix.android.common.business.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Looper;

import com.dalverix.android.common.businessmodel.db.OptionBean;
import com.dalverix.android.common.db.ReqSqliteDataUtilTest;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BackOfficeStub;
import com.dalverix.android.common.utils.SharePrefUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionUtilsKtTest {
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startBackOffice() throws Exception {
        BackOfficeStub.start();
    }

    @AfterClass
    public static void stopBackOffice() throws Exception {
        BackOfficeStub.stop();
    }

    private void download(String code) throws InterruptedException {
        OptionUtilsKt.INSTANCE.downOptionList(code, new OptionUtils.DownOptionsCall() {
            @Override
            public void downloaded() {
                results.add("downloaded");
            }

            @Override
            public void downFail(String msg) {
                results.add("fail " + msg);
            }
        });
        long end = System.currentTimeMillis() + 20_000;
        // Idling on each pass lets callbacks posted to the main looper run while the loop waits.
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static long count(String code) {
        // Counts the rows in the options table whose code column equals the argument.
        return DatabaseUtils.queryNumEntries(AccessDbManager.getDatabase(), "options", "code = ?", new String[]{code});
    }

    private static OptionBean option(String code, String commodityNo, String contractNo) {
        OptionBean bean = new OptionBean();
        bean.setCode(code);
        // The exchange number is the code without its last two characters: "COMEXOG" gives
        // "COMEX", and "CMELO" gives "CME".
        bean.setExchangeNo(code.substring(0, code.length() - 2));
        bean.setCommodityNo(commodityNo);
        bean.setContractNo(contractNo);
        return bean;
    }

    @Test
    public void downloadStoresEveryPageOnceThenMarksTheCode() throws Exception {
        // 期权品种及其更新时间来自启动时的基础数据下载
        ReqSqliteDataUtilTest.download();
        OptionsDao dao = AccessDbManager.create(OptionsDao.class);
        // Two rows exist beforehand: an older OG contract that the download must remove and an LO
        // row that must survive.
        dao.addList(Arrays.asList(option("COMEXOG", "OG", "OG2412C2000"), option("CMELO", "LO", "LO2502C60")));

        download("COMEXOG");

        assertEquals(Collections.singletonList("downloaded"), results);
        // options.csv: (201 + 201 + 121) 个行权价 × 看涨/看跌 = 1046 行，两页
        assertEquals(1046, count("COMEXOG"));
        assertEquals("OG", dao.getOptionsCommodityNo("COMEXOG2504P3000"));
        // 旧合约先被清掉，其他品种不受影响
        assertNull(dao.getOptionsCommodityNo("COMEXOG2412C2000"));
        assertEquals(1, count("CMELO"));
        // A complete download sets both the done flag and the stored update time for this code.
        assertEquals(true, SharePrefUtil.get(null, OptionUtils.KEY_DOWNLOADED + "COMEXOG", false));
        assertEquals("20250110 08:00", SharePrefUtil.get(null, OptionUtils.KEY_DOWN_TIME + "COMEXOG", ""));
    }

    @Test
    public void aFailingPageCallsDownFailAndLeavesTheCodeUnmarked() throws Exception {
        // This code's request fails with HTTP 400, so downFail receives the message and the done
        // flag stays false.
        download("SGXOP");
        assertEquals(Collections.singletonList("fail 请求失败，错误码: 400"), results);
        assertEquals(false, SharePrefUtil.get(null, OptionUtils.KEY_DOWNLOADED + "SGXOP", false));
    }
}
