// Stand-in for the host platform: a report column bound to a row field.
package kd.bos.entity.report;

public class ReportColumn extends AbstractReportColumn {
    private String fieldType;
    private String currencyField;

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setCurrencyField(String currencyField) {
        this.currencyField = currencyField;
    }

    @Override
    public String toString() {
        return getFieldKey() + "(" + getCaption() + ")";
    }
}
