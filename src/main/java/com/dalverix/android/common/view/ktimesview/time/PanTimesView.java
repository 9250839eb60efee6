/*
 * Draws a multi-day intraday chart, with one equal-width column per trading day. Each column holds
 * a price line and an optional average line, plotted against a vertical range centred on the
 * previous close. x comes from each point's time as trading minutes after todayFrom, with rest
 * periods removed. y comes from the price range that computeRange works out on each draw. A 16 ms
 * self-reposting tick animates the loading spinner. A long press enters a crosshair mode that
 * blocks parent scrolling and refresh until a tap.
 */
package com.dalverix.android.common.view.ktimesview.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalverix.android.common.R;
import com.dalverix.android.common.businessmodel.beans.ChiChangLineBean;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.view.ktimesview.entity.TimesEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 盘前盘后分时图：每天的价格线与均价线并排，昨收虚线，持仓标注（买红卖绿），长按十字线
 */
public class PanTimesView extends View {
    /**
     * The price line and spinner share COLOR_PRICE. Buy holdings draw in red and sell holdings in
     * green.
     */
    private static final int COLOR_PRICE = 0xFF1E88E5, COLOR_AVG = 0xFFFFA000, COLOR_GRID = 0xFFBDBDBD,
            COLOR_TEXT = 0xFF757575, COLOR_BUY = 0xFFE53935, COLOR_SELL = 0xFF43A047;
    /**
     * Minutes in a day, used as the modulus that wraps sessions across midnight.
     */
    private static final int DAY_MINUTES = 24 * 60;

    /**
     * One inner list per day, drawn left to right in the order given. setTimesList never adds an
     * empty day.
     */
    private final List<List<TimesEntity>> timesList = new ArrayList<>();
    private final List<ChiChangLineBean> chiCangList = new ArrayList<>();

    /**
     * dotNum sets the decimals of every label and the fallback step of 10^-dotNum. The tick values
     * only affect the minimum vertical span.
     */
    private int dotNum;
    private double lowerTick, unit = 1, upperTick;
    /**
     * NaN means there is no previous close. The range then pads around the data instead of
     * centring, and no close line is drawn.
     */
    private float oldClose = Float.NaN;
    /**
     * A positive value fixes the number of horizontal slots per day.
     */
    private int maxCount;
    /**
     * restTime is "H:mm-H:mm" pairs joined by ";". todayFrom and todayTo are "H:mm". type "S"
     * together with isIndex hides the average line.
     */
    private String restTime, todayFrom, todayTo, type = "F";
    private boolean isIndex;
    /**
     * The desired size in onMeasure. The height asked for is a third of screenHeight.
     */
    private int screenWidth, screenHeight;

    private boolean loading;
    private float progressAngle;
    /**
     * Turns the arc 12 degrees about every 16 ms, a full turn in 30 ticks. It reposts itself only
     * while loading, so clearing the flag stops it.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (loading) {
                progressAngle = (progressAngle + 12) % 360;
                invalidate();
                postDelayed(this, 16);
            }
        }
    };

    private ViewGroup viewGroup;
    private SmartRefreshLayout refreshLayout;
    /** 长按后进入十字线模式，拖动移动十字线，单击退出 */
    private boolean crossMode;
    /**
     * The raw touch x. drawCross snaps it to the nearest plotted minute.
     */
    private float crossX;
    private final GestureDetector gestureDetector;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dashes of 8 px drawn and 6 px gap, used for day separators and the close line.
     */
    private final DashPathEffect dash = new DashPathEffect(new float[]{8, 6}, 0);
    /**
     * Recomputed in each onDraw. x() and y() depend on chart, top and bottom, so they are only
     * valid during drawing.
     */
    private final RectF chart = new RectF();
    private float top, bottom;

    public PanTimesView(Context context) {
        this(context, null);
    }

    public PanTimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp, scaled by density: 10 dp text and a 1 dp stroke.
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(10 * density);
        textPaint.setColor(COLOR_TEXT);
        linePaint.setStrokeWidth(density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector receiving the gesture, so long press
                // and tap can fire.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                crossMode = true;
                crossX = e.getX();
                lockParents(true);
                invalidate();
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Outside crosshair mode a tap does nothing.
                if (crossMode) {
                    timesViewResetTouchMode();
                }
                return true;
            }
        });
    }

    /**
     * These setters only store values, and nothing is re-measured or redrawn until the next pass.
     */
    public void setScreenWidth(int screenWidth) { this.screenWidth = screenWidth; }
    public void setScreenHeight(int screenHeight) { this.screenHeight = screenHeight; }
    public void setViewGroup(ViewGroup viewGroup) { this.viewGroup = viewGroup; }
    public void setRefreshLayout(SmartRefreshLayout refreshLayout) { this.refreshLayout = refreshLayout; }
    public void setMaxCount(int maxCount) { this.maxCount = maxCount; }
    public void setRestTime(String restTime) { this.restTime = restTime; }
    public void setTimesTodayFrom(String todayFrom) { this.todayFrom = todayFrom; }
    public void setTimesTodayTo(String todayTo) { this.todayTo = todayTo; }
    public void setIsIndex(boolean isIndex) { this.isIndex = isIndex; }
    public void setType(String type) { this.type = type; }

    /**
     * Unlike the plain setters, this redraws, because the range and labels depend on these values.
     */
    public void setFDotNumAndFLowerTick(int dotNum, double lowerTick, double unit, double upperTick) {
        this.dotNum = dotNum;
        this.lowerTick = lowerTick;
        this.unit = unit;
        this.upperTick = upperTick;
        invalidate();
    }

    public void setOldClosePrice(String oldClosePrice) {
        // Empty text gives NaN. Non-empty text that does not parse becomes 0 through getFloat, so
        // "abc" sets the close to 0.
        oldClose = CommonUtils.isEmpty(oldClosePrice) ? Float.NaN : CommonUtils.getFloat(oldClosePrice);
        invalidate();
    }

    /**
     * Each non-empty day is copied into a new list, so later edits to the caller's lists do not
     * reach the chart. For example, [[a,b],[],[c]] gives two days.
     */
    public void setTimesList(List<List<TimesEntity>> list) {
        timesList.clear();
        for (List<TimesEntity> day : list) {
            if (!day.isEmpty()) {
                timesList.add(new ArrayList<>(day));
            }
        }
        invalidate();
    }

    public List<List<TimesEntity>> getTimesList() {
        // Returns the internal list itself, so changes made through it show on the next draw.
        return timesList;
    }

    /**
     * Passing show false or a null list clears all holding marks.
     */
    public void setChiCangInfo(boolean show, List<ChiChangLineBean> list) {
        chiCangList.clear();
        if (show && list != null) {
            chiCangList.addAll(list);
        }
        invalidate();
    }

    public List<ChiChangLineBean> getChiCangList() {
        return chiCangList;
    }

    public void startTimesProgressAnim() {
        setLoading(true);
    }

    /** 收到基础分时数据后停止加载动画 */
    public void setTimesIsReceiveBaseData(boolean received) {
        // Both this and setTimesDataLoadStatus map true to stopping the spinner and false to
        // starting it.
        setLoading(!received);
    }

    public void setTimesDataLoadStatus(boolean loaded) {
        setLoading(!loaded);
    }

    public boolean isLoading() {
        return loading;
    }

    private void setLoading(boolean loading) {
        // Returning early on an unchanged flag keeps a second tick from being posted, which would
        // double the spin speed.
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
        // Any pending tick is removed first, so at most one is queued.
        removeCallbacks(progressTick);
        if (loading) {
            post(progressTick);
        }
        invalidate();
    }

    /** 清空图上的数据（价格精度、昨收和交易时段保留） */
    public void timesViewReset() {
        timesList.clear();
        chiCangList.clear();
        // Leaving crosshair mode here also unlocks the parents and refresh layout.
        timesViewResetTouchMode();
        invalidate();
    }

    public void timesViewResetTouchMode() {
        // The check avoids calling lockParents(false) when nothing was locked.
        if (crossMode) {
            crossMode = false;
            lockParents(false);
            invalidate();
        }
    }

    public boolean isCrossMode() {
        return crossMode;
    }

    private void lockParents(boolean lock) {
        // An explicitly set viewGroup takes priority over the direct parent. Blocking interception
        // stops ancestors from taking the drag while the crosshair moves.
        ViewGroup parent = viewGroup != null ? viewGroup : (getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null);
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(lock);
        }
        if (refreshLayout != null) {
            // Pull-to-refresh is disabled while locked and enabled again on release.
            refreshLayout.setEnableRefresh(!lock);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event. Moves update the crosshair only in crosshair mode.
        // Returning true keeps the whole gesture on this view.
        gestureDetector.onTouchEvent(event);
        if (crossMode && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            crossX = event.getX();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the desired size unless the parent's spec is exact or smaller. For
        // example, a screenHeight of 1920 asks for 640.
        int w = resolveSize(screenWidth, widthMeasureSpec);
        int h = resolveSize(screenHeight / 3, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so the runnable stops reposting once the view is detached.
        removeCallbacks(progressTick);
        super.onDetachedFromWindow();
    }

    // ---------------- 坐标 ----------------

    private static int parseHm(String hm) {
        // Accepts "9:30" or "09:30" and returns minutes of the day, for example "21:05" gives
        // 1265. Any other text, or null, gives -1.
        if (hm == null || !hm.trim().matches("\\d{1,2}:\\d{2}")) {
            return -1;
        }
        String[] p = hm.trim().split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** 从开盘起经过的交易分钟数（跨夜时段按 24 小时回绕，休市时间不计） */
    private int tradeMinute(int minuteOfDay, int from) {
        // Adding a full day before the modulus wraps times after midnight. For example, from 21:00
        // (1260), 01:30 (90) gives (90-1260+1440)%1440 = 270.
        int offset = (minuteOfDay - from + DAY_MINUTES) % DAY_MINUTES;
        int index = offset;
        if (restTime != null) {
            for (String rest : restTime.split(";")) {
                String[] p = rest.split("-");
                int rs = p.length == 2 ? parseHm(p[0]) : -1;
                int re = p.length == 2 ? parseHm(p[1]) : -1;
                if (rs < 0 || re < 0) {
                    continue;
                }
                int restOffset = (rs - from + DAY_MINUTES) % DAY_MINUTES;
                if (offset > restOffset) {
                    // Each rest period already started subtracts the time past its start, capped
                    // at its length. From 9:30 with rest 11:30-13:00, 13:05 gives 215-90 = 125.
                    // 11:45 gives 135-15 = 120, so minutes inside a rest collapse onto the rest's
                    // start slot.
                    index -= Math.min(offset - restOffset, (re - rs + DAY_MINUTES) % DAY_MINUTES);
                }
            }
        }
        return index;
    }

    /** 每天的横轴格数：交易分钟数，未给出时按时段计算，再不行按最多的一天 */
    private int slots() {
        int from = parseHm(todayFrom), to = parseHm(todayTo);
        // maxCount wins. Otherwise the session's trading minutes count inclusively, so 9:30-16:00
        // with a 11:30-13:00 rest gives 300+1 = 301. With neither, the longest day is used, at
        // least 1.
        if (maxCount > 0) {
            return maxCount;
        }
        if (from >= 0 && to >= 0) {
            return tradeMinute(to, from) + 1;
        }
        int max = 1;
        for (List<TimesEntity> day : timesList) {
            max = Math.max(max, day.size());
        }
        return max;
    }

    private float x(int day, int pos, TimesEntity e, int slots) {
        int from = parseHm(todayFrom);
        int index = pos;
        // With a valid todayFrom, the point's own time decides its slot and pos is ignored. This
        // lets gaps in the data show as gaps on the chart.
        if (from >= 0) {
            Calendar t = e.getMarketTime();
            index = tradeMinute(t.get(Calendar.HOUR_OF_DAY) * 60 + t.get(Calendar.MINUTE), from);
        }
        index = Math.max(0, Math.min(index, slots - 1));
        float dayWidth = chart.width() / timesList.size();
        // Slots are clamped to the day's column, and each point sits at its slot's centre. For
        // example, width 600, 2 days and 300 slots put day 1, slot 10 at left+300+10.5.
        return chart.left + day * dayWidth + (index + 0.5f) * dayWidth / slots;
    }

    private float y(float price) {
        // Prices outside the range are clamped to the edge. top maps to chart.top and bottom to
        // chart.bottom. computeRange keeps top above bottom by at least a step, so the division is
        // never by zero.
        float v = Math.max(bottom, Math.min(top, price));
        return chart.top + (top - v) / (top - bottom) * chart.height();
    }

    private boolean drawAvg() {
        // The average line is hidden only for a stock index.
        return !("S".equals(type) && isIndex);
    }

    /** 纵轴范围：有昨收时以昨收为中线上下对称；最小跨度为一个最大跳动或一个价格单位 */
    private void computeRange() {
        // The range covers every price, and every average when it is drawn. onDraw calls this only
        // when there is at least one day.
        float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
        for (List<TimesEntity> day : timesList) {
            for (TimesEntity e : day) {
                max = Math.max(max, e.getPrice());
                min = Math.min(min, e.getPrice());
                if (drawAvg()) {
                    max = Math.max(max, e.getAvgPrice());
                    min = Math.min(min, e.getAvgPrice());
                }
            }
        }
        // The step is unit when both lowerTick and unit are positive, otherwise 10^-dotNum. dotNum
        // 2 gives 0.01. The minimum half-span is the larger of upperTick steps and one step, so
        // upperTick 10 with step 0.01 gives 0.1.
        double step = lowerTick > 0 && unit > 0 ? unit : Math.pow(10, -dotNum);
        float minHalf = (float) Math.max(upperTick > 0 ? upperTick * step : 0, step);
        if (!Float.isNaN(oldClose)) {
            // The range is centred on the close, with half the largest distance to it. For
            // example, close 100, max 101.5 and min 99 give 98.5 to 101.5.
            float half = Math.max(minHalf, Math.max(Math.abs(max - oldClose), Math.abs(min - oldClose)));
            top = oldClose + half;
            bottom = oldClose - half;
        } else {
            // Without a close, 5% of the span pads each side. For example, 9 to 10 with a minimum
            // of 0.01 gives 8.95 to 10.05.
            float pad = Math.max(minHalf, (max - min) * 0.05f);
            top = max + pad;
            bottom = min - pad;
        }
    }

    private String format(float price) {
        // A negative dotNum is treated as 0 decimals. Locale.US keeps '.' as the decimal mark.
        return String.format(Locale.US, "%." + Math.max(0, dotNum) + "f", price);
    }

    // ---------------- 绘制 ----------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textH = textPaint.getTextSize();
        // One text height is reserved above the chart for the top label, and 1.5 below for the day
        // labels.
        chart.set(getPaddingLeft(), getPaddingTop() + textH, getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() - textH * 1.5f);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(COLOR_GRID);
        linePaint.setPathEffect(null);
        canvas.drawRect(chart, linePaint);

        if (timesList.isEmpty()) {
            // While loading, only the spinner shows, not the no-data text.
            if (!loading) {
                String empty = getContext().getString(R.string.chart_no_data);
                canvas.drawText(empty, chart.centerX() - textPaint.measureText(empty) / 2, chart.centerY(), textPaint);
            }
        } else {
            // computeRange must run before any drawing that uses y(). The crosshair is drawn last
            // so it sits on top.
            computeRange();
            drawDays(canvas, textH);
            drawOldClose(canvas);
            drawChiCang(canvas);
            drawCross(canvas);
        }
        if (loading) {
            // The spinner's radius is a tenth of the smaller chart side. It draws a 270-degree arc
            // that starts at progressAngle.
            float r = Math.min(chart.width(), chart.height()) / 10;
            linePaint.setColor(COLOR_PRICE);
            linePaint.setPathEffect(null);
            canvas.drawArc(chart.centerX() - r, chart.centerY() - r, chart.centerX() + r, chart.centerY() + r,
                    progressAngle, 270, false, linePaint);
        }
    }

    private void drawDays(Canvas canvas, float textH) {
        int slots = slots();
        float dayWidth = chart.width() / timesList.size();
        // The top and bottom range values are written at the chart's left corners.
        canvas.drawText(format(top), chart.left, chart.top - 2, textPaint);
        canvas.drawText(format(bottom), chart.left, chart.bottom - 2, textPaint);
        for (int d = 0; d < timesList.size(); d++) {
            List<TimesEntity> day = timesList.get(d);
            float dayLeft = chart.left + d * dayWidth;
            // The first day needs no separator. Later days get a dashed line at their left edge.
            if (d > 0) {
                linePaint.setColor(COLOR_GRID);
                linePaint.setPathEffect(dash);
                canvas.drawLine(dayLeft, chart.top, dayLeft, chart.bottom, linePaint);
            }
            // The day label comes from the first point's trade day and is skipped when null.
            String label = day.get(0).getTradeDay();
            if (label != null) {
                canvas.drawText(label, dayLeft + 2, chart.bottom + textH * 1.4f, textPaint);
            }
            // The dash set for the separator must be cleared, or the data lines would draw dashed.
            linePaint.setPathEffect(null);
            // Segments join consecutive points, so a day with a single point draws no line.
            for (int i = 1; i < day.size(); i++) {
                float x0 = x(d, i - 1, day.get(i - 1), slots), x1 = x(d, i, day.get(i), slots);
                linePaint.setColor(COLOR_PRICE);
                canvas.drawLine(x0, y(day.get(i - 1).getPrice()), x1, y(day.get(i).getPrice()), linePaint);
                if (drawAvg()) {
                    linePaint.setColor(COLOR_AVG);
                    canvas.drawLine(x0, y(day.get(i - 1).getAvgPrice()), x1, y(day.get(i).getAvgPrice()), linePaint);
                }
            }
        }
    }

    private void drawOldClose(Canvas canvas) {
        if (Float.isNaN(oldClose)) {
            return;
        }
        linePaint.setColor(COLOR_TEXT);
        linePaint.setPathEffect(dash);
        // The close line is dashed across the whole chart, with its value right-aligned above it.
        float y = y(oldClose);
        canvas.drawLine(chart.left, y, chart.right, y, linePaint);
        String text = format(oldClose);
        canvas.drawText(text, chart.right - textPaint.measureText(text), y - 2, textPaint);
    }

    private void drawChiCang(Canvas canvas) {
        linePaint.setPathEffect(null);
        for (ChiChangLineBean bean : chiCangList) {
            // Only mBuyOrSale 1 (buy) and 2 (sell) are drawn, and other values are skipped.
            if (bean.getmBuyOrSale() != 1 && bean.getmBuyOrSale() != 2) {
                continue;
            }
            boolean buy = bean.getmBuyOrSale() == 1;
            int color = buy ? COLOR_BUY : COLOR_SELL;
            // An open price outside the range is clamped to the chart edge by y().
            float y = y(bean.getmOpenPrice());
            linePaint.setColor(color);
            canvas.drawLine(chart.left, y, chart.right, y, linePaint);
            textPaint.setColor(color);
            canvas.drawText(getContext().getString(buy ? R.string.chart_hold_buy : R.string.chart_hold_sell,
                    bean.getmHoldNum(), format(bean.getmOpenPrice())), chart.left + 2, y - 2, textPaint);
            // The text colour is restored after each mark, so the other labels stay COLOR_TEXT.
            textPaint.setColor(COLOR_TEXT);
        }
    }

    /** 十字线落在离手指最近的一分钟上 */
    private void drawCross(Canvas canvas) {
        if (!crossMode) {
            return;
        }
        int slots = slots();
        float dayWidth = chart.width() / timesList.size();
        // The day is picked by integer division of the x offset. Clamping makes touches beyond
        // either edge pick the first or last day.
        int d = Math.max(0, Math.min(timesList.size() - 1, (int) ((crossX - chart.left) / dayWidth)));
        List<TimesEntity> day = timesList.get(d);
        TimesEntity nearest = day.get(0);
        float nearestX = x(d, 0, nearest, slots);
        for (int i = 1; i < day.size(); i++) {
            float xi = x(d, i, day.get(i), slots);
            // A linear scan keeps the closest point. On a tie, the earlier point stays.
            if (Math.abs(xi - crossX) < Math.abs(nearestX - crossX)) {
                nearest = day.get(i);
                nearestX = xi;
            }
        }
        float y = y(nearest.getPrice());
        linePaint.setColor(COLOR_TEXT);
        linePaint.setPathEffect(null);
        canvas.drawLine(nearestX, chart.top, nearestX, chart.bottom, linePaint);
        canvas.drawLine(chart.left, y, chart.right, y, linePaint);
        Calendar t = nearest.getMarketTime();
        String text = String.format(Locale.US, "%02d:%02d %s / %s", t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE),
                format(nearest.getPrice()), format(nearest.getAvgPrice()));
        // The label reads "HH:mm price / avg" beside the vertical line. It shifts left as needed
        // to stay inside the chart.
        canvas.drawText(text, Math.min(nearestX + 4, chart.right - textPaint.measureText(text)), chart.top + textPaint.getTextSize(), textPaint);
    }
}
