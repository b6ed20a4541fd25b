// Stand-in for the host platform: a report column bound to a row field.
package kd.bos.entity.report;

public class ReportColumn extends AbstractReportColumn {
    /**
     * This stub drops the field type; the platform uses it to format the column's values.
     */
    public void setFieldType(String fieldType) {
    }

    public void setCurrencyField(String currencyField) {
    }

    @Override
    public String toString() {
        return getFieldKey() + "(" + getCaption() + ")";
    }
}
