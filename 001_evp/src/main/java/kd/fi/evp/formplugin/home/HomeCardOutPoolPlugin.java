/*
 * Draws a pie chart of out-of-pool document counts per enabled bill type for the org and period
 * chosen on the home page. Vouchers are left out because includeVch is false. Each slice is
 * colored by the same fixed per-type table that the totals pie uses, and drawing is skipped until
 * both an org and a period are selected.
 */
package kd.fi.evp.formplugin.home;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.chart.Label;
import kd.bos.form.chart.PieChart;
import kd.bos.form.chart.PieSeries;

/**
 * 主页 - 原始单据统计
 */
public class HomeCardOutPoolPlugin extends HomeCardPlugin
{
    private static final String PIE_KEY = "piechartap";

    public void beforeBindData(EventObject e)
    {
        super.beforeBindData(e);

        long orgId = getHomePropVal(EvpHomePlugin.HOME_ORG);
        long periodId = getHomePropVal(EvpHomePlugin.HOME_PERIOD);
        // A value of 0 means no parent view or no selection, and in that case the chart is left
        // untouched.
        if(orgId == 0 || periodId == 0) {
            return;
        }

        // 所有单据类型, 对应的未入池/已入池 单据数量
        showPieChart();
    }

    private void showPieChart() {
        PieChart pieChart = (PieChart) this.getControl(PIE_KEY);

        // The legend scrolls inside a band 30% wide near the right edge, with the pie centered at
        // 35% across, so the two do not overlap.
        pieChart.setLegendPropValue("width", "30%");
        pieChart.setLegendPropValue("right", 130);
        pieChart.setLegendPropValue("type", "scroll");
        pieChart.setShowTooltip(true);
        PieSeries series = pieChart.createSeries(ResManager.loadKDString("未入池单据数", "EvpHomePlugin_1", "fi-evp-formplugin"));
        series.setRadius("30%", "70%");
        series.setCenter("35%", "50%");
        pieChart.setTitlePropValue("left", "295");
        pieChart.setTitlePropValue("textAlign", "center");
        Label seriesLabel = new Label();
        seriesLabel.setShow(false);
        series.setLabel(seriesLabel);

        long orgId = getHomePropVal(EvpHomePlugin.HOME_ORG);
        long periodId = getHomePropVal(EvpHomePlugin.HOME_PERIOD);
        // With includeVch false, the evp_voucher type is never loaded into the list, so this pie
        // has no voucher slice even though getColor lists one.
        List<BillCountModel> notInPoolInfo = queryBillCnt(orgId, periodId, false);
        for (BillCountModel billCountModel : notInPoolInfo) {
            // Each slice size is getOutPollCnt, which counts documents whose fisintopool group was
            // not true.
            series.addData(billCountModel.getEntityName(), billCountModel.getOutPollCnt(), getColor(billCountModel.getEntityId()));
        }
        pieChart.refresh();
    }

    /**
     * This table matches the one in HomeCardBillStatisticsPlugin; if one is changed without the
     * other, the same type gets different colors on the two pies.
     */
    private String getColor(String entityId) {
        switch (entityId) {
            case "evp_voucher":
                return "#1890FF";
            case "evp_atrreceiver":
                return "#73D13D";
            case "evp_bkerreceiver":
                return "#999999";
            case "evp_bkrs":
                return "#95DE64";
            case "efi":
                return "#FFA940";
            case "evp_invordreceiver":
                return "#7A93F7";
            case "evp_invspclreceiver":
                return "#F57582";
            case "evp_raireceiver":
                return "#F273B5";
            case "evp_einvordreceiver":
                return "#FFDB4A";
            case "evp_einvspclreceiver":
                return "#B889EA";
            case "evp_invtlfreceiver":
                return "#FFFF00";
            case "evp_ntrevgpmreceiver":
                return "#49A9EE";
        }
        return "#1890FF";
    }

}
