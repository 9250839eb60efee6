/*
 * Picks the fastest address for each service group. pingIPNet downloads a JSON list of groups and
 * times a plain TCP connect to every address through connectTime. It stores the quickest reachable
 * address in shared preferences, under a key built from the group name. It makes blocking network
 * calls, so it belongs on a worker thread. A failed download saves nothing, and a group with no
 * reachable address keeps whatever was stored before.
 */
package com.drateren.newmtrader.utils;

import android.content.Context;

import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 最优地址：取地址列表，按 TCP 连接耗时为每类服务选出最快的地址并保存（在工作线程调用）
 */
public class PingNetUtil {
    private static final String TAG = "PingNetUtil";
    private static final int CONNECT_TIMEOUT_MS = 1500;

    private final Context context;

    public PingNetUtil(Context context) {
        this.context = context;
    }

    /**
     * Gson fills these fields by name from each JSON object in the list.
     */
    static class IpEntry {
        String key;
        List<String> addrs;
    }

    public void pingIPNet() {
        List<IpEntry> entries;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(BaseUrl.HTTP_HOST_BEST_IP + "ipList").build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                LogUtils.e(TAG, "ipList: HTTP " + response.code());
                return;
            }
            entries = new Gson().fromJson(response.body().string(), new TypeToken<List<IpEntry>>() {
            }.getType());
        } catch (Exception e) {
            LogUtils.e(TAG, "ipList: " + e);
            return;
        }
        if (entries == null) {
            return;
        }
        for (IpEntry entry : entries) {
            // Malformed entries are skipped rather than ending the whole run.
            if (entry == null || entry.key == null || entry.addrs == null) {
                continue;
            }
            String best = null;
            long bestTime = Long.MAX_VALUE;
            for (String addr : entry.addrs) {
                long t = connectTime(addr);
                // The strict comparison keeps the earlier address on a tie; -1 marks a failed
                // probe and never wins.
                if (t >= 0 && t < bestTime) {
                    bestTime = t;
                    best = addr;
                }
            }
            if (best != null) {
                // Lowercasing with Locale.US keeps the key the same whatever the device's default
                // locale.
                SharePrefUtil.put(context, "sp_best_ip_key_" + entry.key.toLowerCase(Locale.US), best);
            } else {
                LogUtils.e(TAG, entry.key + ": no address reachable");
            }
        }
    }

    /** 连接耗时（纳秒），不可达或格式错误为 -1 */
    private long connectTime(String addr) {
        try {
            String host;
            int port;
            // An address with a scheme goes through URI; with scheme https and no port it gets
            // 443, and any other scheme gets 80.
            if (addr.contains("://")) {
                URI uri = URI.create(addr);
                host = uri.getHost();
                port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
            } else {
                // The port follows the last colon. With no colon the index is -1, substring
                // throws, and the address counts as unreachable.
                int i = addr.lastIndexOf(':');
                host = addr.substring(0, i);
                port = Integer.parseInt(addr.substring(i + 1).trim());
            }
            // The timing also covers creating the InetSocketAddress, which resolves the host name,
            // not just the connect.
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            }
            return System.nanoTime() - start;
        } catch (Exception e) {
            LogUtils.e(TAG, addr + ": " + e);
            return -1;
        }
    }
}
