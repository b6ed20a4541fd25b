/*
 * Holds a flat, serializable snapshot of one general-ledger account book: its id and number, the
 * owning organization, the book type, the account table, the period type, and the start and
 * current periods. AccountingSysUtil.getAcctBookFromAccSys fills it from a loaded gl_accountbook
 * record. It copies the id, number and name out of each referenced record so callers can read them
 * without walking nested records.
 */
package kd.fi.evp.common.entity;

import java.io.Serializable;

public class AccountBookInfo implements Serializable{
	
	/**
	 * Id and number of the book itself; the org fields that follow describe the organization the
	 * book belongs to.
	 */
	private Long id;
	private String number;
	private Long orgId;
	private String orgNumber;
	private String orgName;
	
	private Long bookTypeId;
	private String bookTypeNumber;
	private String bookTypeName;
	
	/**
	 * Only the id and name of the account table are kept; there is no field for its number.
	 */
	private Long acctTableId;
	private String acctTableName;
	
	/**
	 * Only the id of the period type is kept, because getAcctBookFromAccSys reads it straight from
	 * the book's periodtype_id column rather than from a nested record.
	 */
	private Long periodTypeId;
	/**
	 * The current-period and start-period fields stay null when the book has no such period, since
	 * getAcctBookFromAccSys sets them only when the referenced period record exists.
	 */
	private Long curPeriodId;
	private String curPeriodNumber;
	private String curPeriodName;
	private Long startPeriodId;
	private String startPeriodNumber;
	private String startPeriodName;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public Long getOrgId() {
		return orgId;
	}
	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}
	public String getOrgNumber() {
		return orgNumber;
	}
	public void setOrgNumber(String orgNumber) {
		this.orgNumber = orgNumber;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public Long getBookTypeId() {
		return bookTypeId;
	}
	public void setBookTypeId(Long bookTypeId) {
		this.bookTypeId = bookTypeId;
	}
	public String getBookTypeNumber() {
		return bookTypeNumber;
	}
	public void setBookTypeNumber(String bookTypeNumber) {
		this.bookTypeNumber = bookTypeNumber;
	}
	public String getBookTypeName() {
		return bookTypeName;
	}
	public void setBookTypeName(String bookTypeName) {
		this.bookTypeName = bookTypeName;
	}
	public Long getAcctTableId() {
		return acctTableId;
	}
	public void setAcctTableId(Long acctTableId) {
		this.acctTableId = acctTableId;
	}
	public String getAcctTableName() {
		return acctTableName;
	}
	public void setAcctTableName(String acctTableName) {
		this.acctTableName = acctTableName;
	}
	public Long getPeriodTypeId() {
		return periodTypeId;
	}
	public void setPeriodTypeId(Long periodTypeId) {
		this.periodTypeId = periodTypeId;
	}
	public Long getCurPeriodId() {
		return curPeriodId;
	}
	public void setCurPeriodId(Long curPeriodId) {
		this.curPeriodId = curPeriodId;
	}
	public String getCurPeriodNumber() {
		return curPeriodNumber;
	}
	public void setCurPeriodNumber(String curPeriodNumber) {
		this.curPeriodNumber = curPeriodNumber;
	}
	public String getCurPeriodName() {
		return curPeriodName;
	}
	public void setCurPeriodName(String curPeriodName) {
		this.curPeriodName = curPeriodName;
	}
	public Long getStartPeriodId() {
		return startPeriodId;
	}
	public void setStartPeriodId(Long startPeriodId) {
		this.startPeriodId = startPeriodId;
	}
	public String getStartPeriodNumber() {
		return startPeriodNumber;
	}
	public void setStartPeriodNumber(String startPeriodNumber) {
		this.startPeriodNumber = startPeriodNumber;
	}
	public String getStartPeriodName() {
		return startPeriodName;
	}
	public void setStartPeriodName(String startPeriodName) {
		this.startPeriodName = startPeriodName;
	}

}
