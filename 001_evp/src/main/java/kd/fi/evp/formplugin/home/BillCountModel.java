/*
 * Holds one bill type's number, its display name and its document counts for the home cards.
 * HomeCardPlugin fills these counts from a grouped count query.
 */
package kd.fi.evp.formplugin.home;

/**
 * 原始单据统计
 */
public class BillCountModel
{
    /**
     * Bill type number, which is also used as the entity key to find the table and to pick a chart
     * color.
     */
    private String entityId;

    private String entityName;

    /**
     * Stored as given; HomeCardPlugin sets it to inPollCnt plus outPollCnt after both are filled.
     */
    private int totalCnt;

    private int inPollCnt;

    private int outPollCnt;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public int getInPollCnt() {
        return inPollCnt;
    }

    public void setInPollCnt(int inPollCnt) {
        this.inPollCnt = inPollCnt;
    }

    public int getOutPollCnt() {
        return outPollCnt;
    }

    public void setOutPollCnt(int outPollCnt) {
        this.outPollCnt = outPollCnt;
    }

    @Override
    public String toString() {
        return "BillCountModel{" +
                "entityId='" + entityId + '\'' +
                ", entityName='" + entityName + '\'' +
                ", totalCnt=" + totalCnt +
                '}';
    }
}
