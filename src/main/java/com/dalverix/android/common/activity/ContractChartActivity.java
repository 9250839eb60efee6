/*
 * Shows a title and, when the contract is found in the local futures table, a chart for one
 * contract chosen by intent extras. onCreate looks the contract up by exchange number joined to
 * code and builds the title from name, chart type and cycle. Only after that does it wire a
 * PanTimesViewUtils2 to the layout. onResume and onPause show and hide that helper, and both skip
 * it when the contract was missing, because the field then stays null.
 */
package com.dalverix.android.common.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.business.klinetime.PanTimesViewUtils2;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.view.ktimesview.time.PanTimesView;

/**
 * 合约分时图（zdgj://contractDetail3 打开）；找不到的合约只显示标题
 */
public class ContractChartActivity extends BaseActivity {
    /**
     * Intent extra keys. EXCHANGE_NO and CODE together form the contract's primary key, while
     * CHART_TYPE and CHART_CYCLE only affect the title text.
     */
    public static final String EXCHANGE_NO = "exchangeNo";
    public static final String CODE = "code";
    public static final String CHART_TYPE = "charttype";
    public static final String CHART_CYCLE = "chartcycle";

    private PanTimesViewUtils2 timesViewUtils;

    @Override
    protected int layoutId() {
        return R.layout.activity_contract_chart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String exchangeNo = getIntent().getStringExtra(EXCHANGE_NO);
        String code = getIntent().getStringExtra(CODE);
        // The key is exchange followed by code with no separator, the same scheme as
        // MarketUtils.getExContractCode, so CME with CL0000 looks up CMECL0000.
        ContractInfo contractInfo = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(exchangeNo + code);

        // Title name falls back in two steps: no contract row gives the missing-contract text with
        // the code, and a row with an empty name gives the bare code.
        String name = contractInfo == null ? getString(R.string.chart_contract_missing, code)
                : CommonUtils.isEmpty(contractInfo.getContractName()) ? code : contractInfo.getContractName();
        // Only the exact string "K" selects the K-line label; null or any other value gives the
        // time-chart label.
        String chartType = getString("K".equals(getIntent().getStringExtra(CHART_TYPE))
                ? R.string.chart_type_kline : R.string.chart_type_time);
        // A null cycle is passed as an empty string so the title never shows the text null.
        String cycle = getIntent().getStringExtra(CHART_CYCLE);
        ((TextView) findViewById(R.id.chart_title)).setText(getString(R.string.chart_title, name, chartType,
                cycle == null ? "" : cycle));

        // Returning here leaves timesViewUtils null, which is what onResume and onPause test
        // before touching it.
        if (contractInfo == null) {
            return;
        }
        PanTimesView timesView = findViewById(R.id.chart_times_view);
        timesViewUtils = new PanTimesViewUtils2(this, timesView, false);
        timesViewUtils.setViewGroup(findViewById(R.id.chart_root));
        timesViewUtils.setRefreshLayout(findViewById(R.id.chart_refresh_layout));
        timesViewUtils.setContractInfo(contractInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timesViewUtils != null) {
            timesViewUtils.show(false);
        }
    }

    @Override
    protected void onPause() {
        if (timesViewUtils != null) {
            timesViewUtils.hide();
        }
        super.onPause();
    }
}
