/*
 * Draws a pie chart of document totals per enabled bill type, vouchers included, for the org and
 * period chosen on the parent home page. beforeBindData draws nothing until both are chosen.
 * showPieChart then styles the chart, gets counts from queryBillCnt with includeVch true, and adds
 * one slice per type sized by its total count and colored by a fixed per-type table.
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
public class HomeCardBillStatisticsPlugin extends HomeCardPlugin
{
    private static final String PIE_KEY = "piechartap";

    public void beforeBindData(EventObject e)
    {
        super.beforeBindData(e);

        long orgId = getHomePropVal(EvpHomePlugin.HOME_ORG);
        long periodId = getHomePropVal(EvpHomePlugin.HOME_PERIOD);
        // getHomePropVal returns 0 when there is no parent view or no selected value, so the card
        // stays empty until both an org and a period are chosen.
        if(orgId == 0 || periodId == 0) {
            return;
        }

        // 所有单据类型, 对应的未入池/已入池 单据数量
        showPieChart();
    }

    private void showPieChart() {
        PieChart pieChart = (PieChart) this.getControl(PIE_KEY);

        // The legend scrolls inside a band 30% wide near the right edge, while the pie is centered
        // at 35% across, which keeps the slices clear of the legend.
        pieChart.setLegendPropValue("width", "30%");
        pieChart.setLegendPropValue("right", 130);
        pieChart.setLegendPropValue("type", "scroll");
        pieChart.setShowTooltip(true);
        PieSeries series = pieChart.createSeries(ResManager.loadKDString("原始单据数", "EvpHomePlugin_3", "fi-evp-formplugin"));
        series.setRadius("30%", "70%");
        series.setCenter("35%", "50%");
        pieChart.setTitlePropValue("left", "295");
        pieChart.setTitlePropValue("textAlign", "center");
        Label seriesLabel = new Label();
        // Slice labels are hidden; names and values are shown through the legend and the tooltip.
        seriesLabel.setShow(false);
        series.setLabel(seriesLabel);

        long orgId = getHomePropVal(EvpHomePlugin.HOME_ORG);
        long periodId = getHomePropVal(EvpHomePlugin.HOME_PERIOD);
        List<BillCountModel> billCounts = queryBillCnt(orgId, periodId, true);
        for (BillCountModel billCountModel : billCounts) {
            // Slices follow the dispseq order of the bill types, and a type with no documents
            // still gets an entry with value 0.
            series.addData(billCountModel.getEntityName(), billCountModel.getTotalCnt(), getColor(billCountModel.getEntityId()));
        }
        pieChart.refresh();
    }

    /**
     * Maps a bill type number to a fixed hex color so each type keeps the same color on every pie.
     * Any number not listed falls back to the same color as evp_voucher.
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
