// Stand-in for the host platform: the rows of the last query of a report list.
package kd.bos.mvc.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.IReportListModel;

public class ReportListModel implements IReportListModel {
    private DynamicObjectCollection rows = new DynamicObjectCollection();
    private List<AbstractReportColumn> columns = new ArrayList<>();

    /** Runtime: the rows and columns of a query. */
    public void setData(DynamicObjectCollection rows, List<AbstractReportColumn> columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public List<AbstractReportColumn> getColumns() {
        return columns;
    }

    public int getRowCount() {
        return rows.size();
    }

    public DynamicObject getRowData(int row) {
        return rows.get(row);
    }

    public DynamicObjectCollection getRowData(int start, int limit) {
        int end = Math.min(rows.size(), start + limit);
        return new DynamicObjectCollection(rows.getDynamicObjectType(), null, rows.subList(Math.min(start, end), end));
    }
}
