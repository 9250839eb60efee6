/*
 * Downloads base data on a background thread and saves each list through its DAO in a fixed order:
 * dictionary, then futures, then option commodities. Call initView, then requestSqliteData, then
 * poll the two flags; a failed step skips the rest, yet the finally block still sets
 * isReqFinished.
 */
package com.dalverix.android.common.db;

import android.content.Context;

import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionCommodityDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.LogUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 启动时在后台线程下载基础数据：先字典，再期货合约与期权品种，存入本地数据库。
 * 字典存好后 isSysDictReqFinished 为 true；全部完成或某一步失败后 isReqFinished 为 true。
 */
public class ReqSqliteDataUtil {
    private static final String TAG = "ReqSqliteDataUtil";
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built object.
     */
    private static volatile ReqSqliteDataUtil instance;

    public volatile boolean isReqFinished;
    public volatile boolean isSysDictReqFinished;

    private ReqSqliteDataUtil() {
    }

    /** 数据库与网络都用应用级对象，不保存 context */
    public static ReqSqliteDataUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (ReqSqliteDataUtil.class) {
                if (instance == null) {
                    instance = new ReqSqliteDataUtil();
                }
            }
        }
        return instance;
    }

    /** 新一轮下载前清除上一轮的完成标记 */
    public void initView() {
        isReqFinished = false;
        isSysDictReqFinished = false;
    }

    public void requestSqliteData() {
        new Thread(this::download, TAG).start();
    }

    private void download() {
        try {
            HttpAPI api = RetrofitGenerator.generator(HttpAPI.class);
            AccessDbManager.create(SysDictDao.class).replaceAll(body(api.getSysDictList()));
            // If the dictionary step throws, this stays false while isReqFinished still turns
            // true.
            isSysDictReqFinished = true;
            AccessDbManager.create(FuturesDao.class).replaceAll(body(api.getFuturesList()));
            AccessDbManager.create(OptionCommodityDao.class).replaceAll(body(api.getOptionCommodityList()));
            LogUtils.i(TAG, "基础数据更新完成");
        } catch (Exception e) {
            LogUtils.e(TAG, "基础数据更新失败: " + e.getMessage());
        } finally {
            isReqFinished = true;
        }
    }

    /**
     * Runs the call synchronously, so it blocks its thread; that is why download runs on the
     * thread started by requestSqliteData. A non-2xx status or a missing body becomes an
     * IOException that ends download, while an empty list is returned as is and empties its table.
     */
    private static <T> List<T> body(Call<List<T>> call) throws IOException {
        Response<List<T>> response = call.execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("请求失败，错误码: " + response.code());
        }
        return response.body();
    }
}
