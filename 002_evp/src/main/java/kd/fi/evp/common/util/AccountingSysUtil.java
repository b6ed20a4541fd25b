/*
 * Looks up general-ledger account books, book types, periods and account hierarchies through the
 * platform's query and cache helpers. Several lookups key on the main book type, which
 * getMainBookTypeId finds as the bd_accountbookstype record with accounttype "1"; getAcctOrgPkList
 * and the one-argument getBookFromAccSys call it first. Books are read from gl_accountbook by org
 * and book type, either as raw records or copied into AccountBookInfo. Period helpers read
 * bd_period, and getGlAccountNumberBySubledger maps accounts to the name of their top-level
 * ancestor using a parent map built by one query. Every method is static and no state is shared
 * between calls.
 */
package kd.fi.evp.common.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.AppMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.bd.util.PeriodUtil;
import kd.fi.evp.common.entity.AccountBookInfo;

public class AccountingSysUtil {

	/**
	 * Returns the ids of orgs that own a main-type account book, narrowed to the orgs the current
	 * user may access for the given form and permission item in the evp app. The LinkedHashSet
	 * drops duplicate orgs and keeps them in the order the book query returns them.
	 */
	public static List<Long> getAcctOrgPkList(String formId, String permItemId) {
		String appid = AppMetadataCache.getAppInfo("evp").getId();
		HasPermOrgResult permOrgRs = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(),
				"10", appid, formId, permItemId);
		Set<Long> orgSet = new LinkedHashSet();
		QFilter[] bookFilter = { new QFilter("bookstype", "=", getMainBookTypeId()) };
		DataSet bookDataSet = QueryServiceHelper.queryDataSet(AccountingSysUtil.class.getName() + ".getAcctOrgPkList",
				"gl_accountbook", "org", bookFilter, null);
		// The try/catch/finally closes the DataSet on every path. When iteration fails, any
		// failure from close is attached to the original error as suppressed rather than replacing
		// it.
		Throwable primaryError = null;
		try {
			Iterator iterator = bookDataSet.iterator();
			while (iterator.hasNext()) {
				Row row = (Row) iterator.next();
				orgSet.add(Long.valueOf(row.getLong("org")));
			}
		} catch (Throwable error) {
			primaryError = error;
			throw error;
		} finally {
			if (bookDataSet != null) {
				if (primaryError != null)
					try {
						bookDataSet.close();
					} catch (Throwable closeError) {
						primaryError.addSuppressed(closeError);
					}
				else {
					bookDataSet.close();
				}
			}
		}
		// A user with all-org permission keeps every book org. Otherwise only orgs that are also
		// in the permitted set survive, so the result can be empty.
		if (!permOrgRs.hasAllOrgPerm()) {
			orgSet.retainAll(permOrgRs.getHasPermOrgs());
		}

		return new ArrayList(orgSet);
	}

	/**
	 * Reads through the cache and returns the id of the book type whose accounttype is "1"; the
	 * rest of this class uses that type as the default book type.
	 */
	public static long getMainBookTypeId() {
		DynamicObject booksTypeDyn = BusinessDataServiceHelper.loadSingleFromCache("bd_accountbookstype", "id",
				new QFilter("accounttype", "=", "1").toArray());
		return booksTypeDyn.getLong("id");
	}
	
	/**
	 * Uses the same filter as getMainBookTypeId but returns the record with its number and name as
	 * well as its id.
	 */
	public static DynamicObject getMainBookType() {
		return BusinessDataServiceHelper.loadSingleFromCache("bd_accountbookstype", "id,number,name",
				new QFilter("accounttype", "=", "1").toArray());
	}

	/**
	 * Finds one org's book under the main book type, which takes a main-type lookup followed by a
	 * book lookup, both backed by the cache.
	 */
	public static DynamicObject getBookFromAccSys(long orgId) {
		QFilter orgFilter = new QFilter("org", "=", Long.valueOf(orgId));
		QFilter bookTypeFilter = new QFilter("bookstype", "=", Long.valueOf(getMainBookTypeId()));
		return BusinessDataServiceHelper.loadSingleFromCache("gl_accountbook",
				new QFilter[] { bookTypeFilter, orgFilter });
	}

	/**
	 * Same book lookup as the overload above, but with a book type supplied by the caller;
	 * getCurPeriodId builds on this overload.
	 */
	public static DynamicObject getBookFromAccSys(long orgId, long booksTypeId) {
		QFilter orgFilter = new QFilter("org", "=", Long.valueOf(orgId));
		QFilter bookTypeFilter = new QFilter("bookstype", "=", Long.valueOf(booksTypeId));
		return BusinessDataServiceHelper.loadSingleFromCache("gl_accountbook",
				new QFilter[] { bookTypeFilter, orgFilter });
	}

	/**
	 * Returns null when no book matches the org and type. The org, bookstype and accounttable
	 * references are read without null checks, so a matching book must have all three set. The
	 * start and current periods are optional.
	 */
	public static AccountBookInfo getAcctBookFromAccSys(long orgId, long booksTypeId) {
		QFilter orgFilter = new QFilter("org", "=", orgId);
		QFilter bookTypeFilter = new QFilter("bookstype", "=", booksTypeId);
		DynamicObject acctBookDyn = BusinessDataServiceHelper.loadSingleFromCache("gl_accountbook",
				new QFilter[] { bookTypeFilter, orgFilter });
		if (acctBookDyn == null) {
			return null;
		}
		AccountBookInfo bookInfo = new AccountBookInfo();
		bookInfo.setId(acctBookDyn.getLong("id"));
		bookInfo.setNumber(acctBookDyn.getString("number"));
		
		DynamicObject orgDyn = acctBookDyn.getDynamicObject("org");
		bookInfo.setOrgId(orgDyn.getLong("id"));
		bookInfo.setOrgNumber(orgDyn.getString("number"));
		bookInfo.setOrgName(orgDyn.getString("name"));
		
		DynamicObject bookTypeDyn = acctBookDyn.getDynamicObject("bookstype");
		bookInfo.setBookTypeId(bookTypeDyn.getLong("id"));
		bookInfo.setBookTypeNumber(bookTypeDyn.getString("number"));
		bookInfo.setBookTypeName(bookTypeDyn.getString("name"));
		
		DynamicObject acctTable = acctBookDyn.getDynamicObject("accounttable");
		bookInfo.setAcctTableId(acctTable.getLong("id"));
		bookInfo.setAcctTableName(acctTable.getString("name"));
		
		bookInfo.setPeriodTypeId(acctBookDyn.getLong("periodtype_id"));
		
		DynamicObject startPeriodDyn = acctBookDyn.getDynamicObject("startperiod");
		if(startPeriodDyn != null) {
			bookInfo.setStartPeriodId(startPeriodDyn.getLong("id"));
			bookInfo.setStartPeriodNumber(startPeriodDyn.getString("number"));
			bookInfo.setStartPeriodName(startPeriodDyn.getString("name"));
		}
		
		DynamicObject curPeriodDyn = acctBookDyn.getDynamicObject("curperiod");
		if(curPeriodDyn != null) {
			bookInfo.setCurPeriodId(curPeriodDyn.getLong("id"));
			bookInfo.setCurPeriodNumber(curPeriodDyn.getString("number"));
			bookInfo.setCurPeriodName(curPeriodDyn.getString("name"));
		}
		
		return bookInfo;

	}

	/**
	 * Returns 0 rather than null when the org has no book of that type, so callers must treat 0 as
	 * meaning that no book exists.
	 */
	public static long getCurPeriodId(long orgId, long booksTypeId) {
		DynamicObject bookFromAccSys = getBookFromAccSys(orgId, booksTypeId);
		return bookFromAccSys == null ? 0L : bookFromAccSys.getLong("curperiod_id");
	}

	/**
	 * Resolves the period that contains bookedate for the period type. When PeriodUtil finds none,
	 * it falls back to the period of that type with the latest end date, so a date after the last
	 * defined period maps to that last period. Returns null only when the type has no periods at
	 * all.
	 */
	public static Long getPeriodByDate(Long periodType, Date bookedate) {
		DynamicObject period = PeriodUtil.getPeriodByDate(bookedate, periodType, Boolean.FALSE);
		if (period == null) {
			String selectField = "id,periodtype.id,periodyear,periodnumber,begindate,enddate,isadjustperiod,number,name";
			DynamicObjectCollection dyns = QueryServiceHelper.query("bd_period", selectField,
					new QFilter("periodtype", "=", periodType).toArray(), "enddate desc");
			if (dyns.size() == 0) {
				return null;
			}
			return dyns.get(0).getLong("id");
		}

		return period.getLong("id");
	}

	/**
	 * Finds the nearest earlier non-adjustment period of the same period type, where earlier means
	 * a smaller id. A null id, no earlier period, or any exception during the lookup (including a
	 * current period that cannot be loaded) all yield null.
	 */
	public static DynamicObject getPreviousPeriod(Object curPeriodId) {
		if (curPeriodId == null) {
			return null;
		}

		try {
			String selector = "id,name,periodtype.id periodtype_id,periodyear,periodnumber,begindate,enddate";
			DynamicObject currPeriod = BusinessDataServiceHelper.loadSingle(curPeriodId, "bd_period");
			Object periodtypeid = currPeriod.get("periodtype_id");
			QFilter filterDate = new QFilter("id", "<", curPeriodId);
			QFilter filterType = new QFilter("periodtype.id", "=", periodtypeid);
			QFilter isadjustperiod = new QFilter("isadjustperiod", "=", "0");
			DynamicObjectCollection coll = QueryServiceHelper.query("bd_period", selector,
					new QFilter[] { filterDate, filterType, isadjustperiod }, "id desc", 1);
			if ((coll == null) || (coll.isEmpty())) {
				return null;
			}
			return coll.get(0);
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Maps each account id to the name of its top-level ancestor within the given account table; a
	 * top-level account maps to its own name. An id with no parent link is treated as its own top,
	 * and it maps to null if no bd_accountview row carries that id.
	 */
	public static Map<Long, String> getGlAccountNumberBySubledger(Set<Long> accountIds, Long accountTableId) {
		Map<Long, String> idAndGlAccountName = new HashMap(accountIds.size());

		Map<Long, Long> idAndParentId = new HashMap();
		// All parent links for the table are loaded in one query, so the ancestor walk runs in
		// memory without a query per account.
		DataSet dataSet = QueryServiceHelper.queryDataSet("getGlAccountNumberBySubledger", "bd_accountview", "id,parent.id parentid", new QFilter("accounttable", "=", accountTableId).toArray(), null);
		Throwable primaryError = null;
		try {
			for (Iterator iterator = dataSet.iterator(); iterator.hasNext(); ) { 
				Row row = (Row)iterator.next();
				idAndParentId.put(row.getLong("id"), row.getLong("parentid"));
			}
		} catch (Throwable error) {
			primaryError = error;
			throw error;
		} finally {
			if (dataSet != null) {
				if (primaryError != null) {
					try {
						dataSet.close();
					} catch (Throwable closeError) { primaryError.addSuppressed(closeError); }
				} else {
					dataSet.close();
				}
			}
		}

		// For example, with links 30→20, 20→10 and 10→0, account 30 walks up to 10, so the map
		// holds 30→10.
		Map<Long, Long> idAndTopId = new HashMap(100);
		for (Long accountId : accountIds) {
			Long parentId = getParentId(accountId, idAndParentId);
			idAndTopId.put(accountId, parentId);
		}

		Map<Long, String> topidAndName = new HashMap();
		
		// A single query fetches the names of all top ids at once; several accounts sharing a top
		// reuse the same name entry.
		dataSet = QueryServiceHelper.queryDataSet("getTopAccountNumberBySubledger", "bd_accountview", "id,name", new QFilter("id", "in", idAndTopId.values()).toArray(), null);
		Throwable topQueryError = null;
		try { for (Iterator iterator = dataSet.iterator(); iterator.hasNext(); ) { Row row = (Row)iterator.next();
				topidAndName.put(row.getLong("id"), row.getString("name"));
			}
		} catch (Throwable error){
			topQueryError = error;
			throw error;
		} finally {
			if (dataSet != null) {
				if (topQueryError != null) {
					try {
						dataSet.close();
					} catch (Throwable closeError) { topQueryError.addSuppressed(closeError); }
				} else {
					dataSet.close();
				}
			}
		}

		// When the name query returned no row for a top id, every account under that top gets a
		// null name.
		for (Map.Entry<Long, Long> entry : idAndTopId.entrySet()) {
			idAndGlAccountName.put(entry.getKey(), topidAndName.get(entry.getValue()));
		}
		return idAndGlAccountName;
	}

	// Follows the parent chain up to the top-level account.
	private static Long getParentId(Long accountId, Map<Long, Long> idAndParentId) {
		Long id = idAndParentId.get(accountId);
		// Both a missing entry and a parent id of 0 end the walk, so the id reached at that point
		// is returned as the top; recursion depth equals the length of the chain.
		if ((id == null) || (id == 0L)) {
			return accountId;
		}

		return getParentId(id, idAndParentId);
	}
	
	/**
	 * Loads only begindate and enddate, directly rather than through the cache, and returns the
	 * record.
	 */
	public static DynamicObject getPeriodDyn(Long periodId) {
		QFilter filter = new QFilter("id", "=", periodId);
		return BusinessDataServiceHelper.loadSingle("bd_period", "begindate,enddate", filter.toArray());
	}
	
	/**
	 * Collects the book type id of every book owned by the given orgs, ordered by accounttype. It
	 * adds one entry per book, so a type used by several orgs appears once for each book.
	 */
	public static List<Long> getBookTypes(List<Long> orgids) {
		List<Long> booktypeIds = new ArrayList(16);
		QFilter orgF = new QFilter("org", "in", orgids);
		DynamicObjectCollection books = QueryServiceHelper.query("gl_accountbook", "bookstype.id,bookstype.name, bookstype.accounttype", new QFilter[] { orgF }, "bookstype.accounttype");
		for (DynamicObject dynamicObject : books) {
			booktypeIds.add(Long.valueOf(dynamicObject.getLong("bookstype.id")));
		}

		return booktypeIds;
	}

	/**
	 * Among the given orgs' books of one book type, returns the first book met for each period
	 * type. Which book stands for a period type depends on the order the query returns them.
	 */
	public static DynamicObjectCollection getPeriodTypes(List<Long> orgids, Long booktypeid) {
		QFilter orgF = new QFilter("org", "in", orgids);
		QFilter typeB = new QFilter("bookstype", "=", booktypeid);
		DynamicObjectCollection dyns = QueryServiceHelper.query("gl_accountbook", "id, curperiod, periodtype, startperiod", new QFilter[] { orgF, typeB });
		DynamicObjectCollection returendys = new DynamicObjectCollection();
		Set<Long> periodTypes = new HashSet<Long>();
		// Keep one book per distinct period type.
		for (DynamicObject dynamicObject : dyns) {
			// Set.add returns false for a period type already seen, so later books with that
			// period type are skipped.
			if (periodTypes.add(Long.valueOf(dynamicObject.getLong("periodtype")))) {
				returendys.add(dynamicObject);
			}
		}

		return returendys;
		
	}
}
