/*
 * Draws a stacked horizontal bar chart with one bar for each enabled bill type except vouchers,
 * split into out-of-pool and in-pool counts for the org and period chosen on the home page. Bill
 * type names form the category Y axis and counts run along the X axis. Drawing is skipped until
 * both an org and a period are selected.
 */
package kd.fi.evp.formplugin.home;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.BarChart;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.Label;
import kd.bos.form.chart.Position;

/**
 * 主页 - 原始单据统计
 */
public class HomeCardEleVchInfoPlugin extends HomeCardPlugin
{
    private static final String BAR_KEY = "barchartap";

    @Override
    public void beforeBindData(EventObject e)
    {
        super.beforeBindData(e);

        long orgId = getHomePropVal(EvpHomePlugin.HOME_ORG);
        long periodId = getHomePropVal(EvpHomePlugin.HOME_PERIOD);
        if(orgId == 0 || periodId == 0) {
            return;
        }

        // 所有单据类型, 对应的未入池/已入池 单据数量
        showBarChart();
    }

    private void showBarChart()
    {
        BarChart barChart = (BarChart)this.getControl(BAR_KEY);
        barChart.setShowTooltip(true);
        barChart.setShowTitle(false);
        barChart.setMargin(Position.left, "10%");
        barChart.setMargin(Position.right, "10%");
        BarSeries outPoolSeries = barChart.createSeries(ResManager.loadKDString("未入池", "HomeCardEleVchInfoPlugin_1", "fi-evp-formplugin"));
        // Both series use stack id "1", so they stack into one bar per type; the out-of-pool
        // series is created first.
        outPoolSeries.setStack("1");
        Label seriesLabel = new Label();
        seriesLabel.setShow(true);
        seriesLabel.setPosition(Position.inside);
        outPoolSeries.setLabel(seriesLabel);

        BarSeries inPoolSeries = barChart.createSeries(ResManager.loadKDString("已入池", "HomeCardEleVchInfoPlugin_2", "fi-evp-formplugin"));
        inPoolSeries.setStack("1");
        // The same Label object is shared by both series, so both show their counts inside the
        // bar.
        inPoolSeries.setLabel(seriesLabel);

        long orgId = getHomePropVal(EvpHomePlugin.HOME_ORG);
        long periodId = getHomePropVal(EvpHomePlugin.HOME_PERIOD);
        List<BillCountModel> billCounts = queryBillCnt(orgId, periodId, false);
        // The list is reversed in place before the loop, so the bar data and the axis names both
        // follow reverse dispseq order.
        Collections.reverse(billCounts);
        List<String> billTypeNames = new ArrayList<>(billCounts.size());
        // Both series and the name list are appended in the same loop, so index i in each refers
        // to the same bill type.
        for (BillCountModel billCountModel : billCounts) {
            inPoolSeries.addData(billCountModel.getInPollCnt());
            outPoolSeries.addData(billCountModel.getOutPollCnt());
            billTypeNames.add(billCountModel.getEntityName());
        }

        Axis xAis = barChart.createXAxis(ResManager.loadKDString("数量", "EvpHomePlugin_4", "fi-evp-formplugin"));
        xAis.setInterval(1);
        barChart.createYAxis(ResManager.loadKDString("票据类型", "EvpHomePlugin_2", "fi-evp-formplugin"), billTypeNames);
        barChart.refresh();
    }

}
