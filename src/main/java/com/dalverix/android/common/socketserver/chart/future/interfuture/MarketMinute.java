/*
 * Holds minute bars per exchange, contract and pan type, built from the chart feed's replies.
 * request formats a MIN request and passes it to the linked feed. The feed calls onMinute for full
 * replies, which replace a key's days and record its session times, and onUpdate for pushed bars,
 * which are appended to a copy. Readers get bars by key and the trading minute count by session
 * key. setChartsListener must run before any request, or request returns false.
 */
package com.dalverix.android.common.socketserver.chart.future.interfuture;

import android.content.Context;

import com.dalverix.android.common.socketserver.chart.MarketDataForAly;
import com.dalverix.android.common.tag.LineTag;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Minute data. MIN|B(base)/R(base update)|ex|commodity|con|pan|days ->
 * MIN|B/R|ex|con|pan|start|end|rest|isIndex|row...; pushed MUP|ex|con|pan|row;
 * row = yyyyMMddHHmm,tradeDay,open,high,low,close,vol (GMT+8)
 */
public class MarketMinute {
    private static final TimeZone GMT8 = TimeZone.getTimeZone("GMT+8");

    private ChartsDataFeedFactory feed;
    /**
     * The key is exchange + contract + pan type; the value holds one list of bars per trade day,
     * in arrival order.
     */
    private final Map<String, List<List<MarketDataForAly>>> dataMap = new ConcurrentHashMap<>();
    /** {start, end, rest, isIndex} by sessionKey */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    /**
     * The session of the most recent MIN reply for any contract, read by the getters below; "0"
     * means not an index until a reply arrives.
     */
    private volatile String[] lastSession = {"", "", "", "0"};

    public void setChartsListener(ChartsDataFeedFactory feed) {
        this.feed = feed;
        feed.setMinute(this);
    }

    /** @param multiDay 5 trading days, else 1 */
    public boolean sendMinuteLineMarketDataReq(Context context, String exchangeNo, String commodityNo,
                                               String contractNo, boolean multiDay, boolean isRaw) {
        return request(exchangeNo, commodityNo, contractNo, "", multiDay, isRaw);
    }

    protected boolean request(String exchangeNo, String commodityNo, String contractNo, String panType,
                              boolean multiDay, boolean isRaw) {
        // For example, exchange "X", a null commodity, contract "C1", one day and not raw go out
        // as MIN|B|X||C1||1.
        return feed != null && feed.request("MIN", isRaw ? "R" : "B",
                exchangeNo, commodityNo == null ? "" : commodityNo, contractNo, panType, multiDay ? "5" : "1");
    }

    protected String sessionKey(String contractNo, String panType) {
        return contractNo;
    }

    LineTag onMinute(String[] f) {
        List<List<MarketDataForAly>> days = new ArrayList<>();
        for (int i = 9; i < f.length; i++) {
            add(days, f[i]);
        }
        String[] session = {f[5], f[6], f[7], f[8]};
        // Stored under sessionKey, and getTraderMinuteCount must be given that same key.
        sessions.put(sessionKey(f[3], f[4]), session);
        lastSession = session;
        // A full reply replaces the key's data instead of merging with it.
        dataMap.put(f[2] + f[3] + f[4], days);
        return new LineTag("R".equals(f[1]) ? LineTag.UPDATE_BASE_MINUTE : LineTag.BASE_MINUTE, f[2] + f[3] + f[4]);
    }

    /** Copies the lists, so readers keep a stable one. */
    LineTag onUpdate(String[] f) {
        String key = f[1] + f[2] + f[3];
        List<List<MarketDataForAly>> old = dataMap.get(key);
        // Updates that arrive before any base reply for their key are dropped.
        if (old == null || old.isEmpty()) {
            return null;
        }
        List<List<MarketDataForAly>> days = new ArrayList<>(old);
        // Only the last day is copied, because add changes only that day or appends a new one;
        // earlier days stay shared.
        days.set(days.size() - 1, new ArrayList<>(days.get(days.size() - 1)));
        add(days, f[4]);
        dataMap.put(key, days);
        return new LineTag(LineTag.UPDATE_MINUTE, key);
    }

    /** Appends by trade day; a row of the last row's minute replaces it. */
    private static void add(List<List<MarketDataForAly>> days, String text) {
        String[] v = text.split(",");
        MarketDataForAly row = new MarketDataForAly();
        row.marketTime = Calendar.getInstance(GMT8);
        // clear() zeroes seconds and milliseconds, so bars of the same minute compare equal.
        row.marketTime.clear();
        // Year, month, day, hour and minute are read at fixed offsets; month "03" becomes 2
        // because Calendar months start at 0.
        row.marketTime.set(Integer.parseInt(v[0].substring(0, 4)), Integer.parseInt(v[0].substring(4, 6)) - 1,
                Integer.parseInt(v[0].substring(6, 8)), Integer.parseInt(v[0].substring(8, 10)),
                Integer.parseInt(v[0].substring(10, 12)));
        row.tradeDay = v[1];
        row.open = Float.parseFloat(v[2]);
        row.high = Float.parseFloat(v[3]);
        row.low = Float.parseFloat(v[4]);
        row.close = Float.parseFloat(v[5]);
        row.tradeVol = Float.parseFloat(v[6]);
        List<MarketDataForAly> day = days.isEmpty() ? null : days.get(days.size() - 1);
        // A new day starts when tradeDay differs from the first bar of the last day, so grouping
        // follows tradeDay, not the calendar date of marketTime.
        if (day == null || !day.get(0).tradeDay.equals(row.tradeDay)) {
            day = new ArrayList<>();
            days.add(day);
        } else if (row.marketTime.compareTo(day.get(day.size() - 1).marketTime) == 0) {
            day.remove(day.size() - 1);
        }
        day.add(row);
    }

    public List<List<MarketDataForAly>> getMinuteLineDataMap(String key) {
        return dataMap.get(key);
    }

    /** Start to end (may cross midnight) less rest periods. */
    public int getTraderMinuteCount(String key) {
        String[] s = sessions.get(key);
        if (s == null) {
            return 0;
        }
        int total = span(s[0] + "-" + s[1]);
        // Rest periods are ";"-separated "HH:MM-HH:MM" ranges, and an empty string means none.
        // E.g. start 09:00, end 15:00 and rest "11:30-13:00" give 360 - 90 = 270.
        for (String rest : s[2].isEmpty() ? new String[0] : s[2].split(";")) {
            total -= span(rest);
        }
        return total;
    }

    private static int span(String period) {
        // floorMod wraps a range past midnight: "21:00-02:30" gives (150 - 1260) mod 1440 = 330.
        int minutes = Math.floorMod(toMinute(period.substring(6)) - toMinute(period), 1440);
        // Equal start and end count as a full day of 1440 minutes.
        return minutes == 0 ? 1440 : minutes;
    }

    private static int toMinute(String hhmm) {
        // Expects "HH:MM"; for a whole range only the first five characters are read, which is the
        // start.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    public String getRestTime() {
        return lastSession[2];
    }

    public String getStartTime() {
        return lastSession[0];
    }

    public String getEndTime() {
        return lastSession[1];
    }

    protected boolean lastIsIndex() {
        return "1".equals(lastSession[3]);
    }
}
