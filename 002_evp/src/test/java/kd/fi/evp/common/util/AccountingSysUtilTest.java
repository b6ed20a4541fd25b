/*
 * Tests AccountingSysUtil lookups against a stub database loaded once from evp.sql. They cover the
 * main book type and an org's book, periods found by date and their predecessors, top-level
 * account names for subledger accounts, and the orgs with a main book that the current user may
 * use. Unknown orgs or types come back as null or 0, as asserted.
 */
package kd.fi.evp.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.*;

import org.junit.jupiter.api.*;

import kd.bos.context.RequestContext;
import kd.bos.stub.Db;
import kd.fi.evp.common.entity.AccountBookInfo;

class AccountingSysUtilTest {
    /**
     * Loaded once for the whole class, so no test may change the data; the user switch below is
     * undone in finally.
     */
    @BeforeAll
    static void data() {
        Db.reset();
        Db.runScript(Path.of("src/test/resources/evp.sql"));
    }

    @Test
    void booksOfTheMainType() {
        assertEquals(301L, AccountingSysUtil.getMainBookTypeId());
        assertEquals("M", AccountingSysUtil.getMainBookType().getString("number"));
        assertEquals(701L, AccountingSysUtil.getBookFromAccSys(101L).getLong("id"));
        AccountBookInfo book = AccountingSysUtil.getAcctBookFromAccSys(101L, 301L);
        // Five fields joined into one string so a single assert compares them all.
        assertEquals("A Main Chart 202401 202402", book.getOrgNumber() + " " + book.getBookTypeName() + " "
                + book.getAcctTableName() + " " + book.getStartPeriodNumber() + " " + book.getCurPeriodNumber());
        // Org 102 has a book but no current period, so the number is null while the book itself is
        // found.
        assertNull(AccountingSysUtil.getAcctBookFromAccSys(102L, 301L).getCurPeriodNumber());
        assertNull(AccountingSysUtil.getAcctBookFromAccSys(999L, 301L));
        assertEquals(503L, AccountingSysUtil.getCurPeriodId(101L, 301L));
        // An unknown org gives 0, not null.
        assertEquals(0L, AccountingSysUtil.getCurPeriodId(999L, 301L));
        assertEquals(List.of(301L, 302L), AccountingSysUtil.getBookTypes(List.of(101L)));
        assertEquals(1, AccountingSysUtil.getPeriodTypes(List.of(101L, 102L), 301L).size());
    }

    @Test
    void periodsByDateAndBefore() {
        // The deprecated Date constructor counts years from 1900 and months from 0, so (124, 1,
        // 10) is 2024-02-10 and maps to 503, while (124, 0, 31) is 2024-01-31 and maps to 501.
        assertEquals(503L, AccountingSysUtil.getPeriodByDate(401L, new Date(124, 1, 10)));
        assertEquals(501L, AccountingSysUtil.getPeriodByDate(401L, new Date(124, 0, 31)));
        // No period holds the date: the one that ends last.
        assertEquals(503L, AccountingSysUtil.getPeriodByDate(401L, new Date(130, 0, 1)));
        assertNull(AccountingSysUtil.getPeriodByDate(999L, new Date()));
        // The adjustment period between them is skipped.
        assertEquals(501L, AccountingSysUtil.getPreviousPeriod(503L).getLong("id"));
        // The first period has no predecessor.
        assertNull(AccountingSysUtil.getPreviousPeriod(501L));
        assertEquals("2024-01-31", DateFomatUtils.format(AccountingSysUtil.getPeriodDyn(501L).getDate("enddate"), "yyyy-MM-dd"));
    }

    @Test
    void topLevelAccountNames() {
        // Subledger accounts 803 and 801 roll up to the same top-level name.
        assertEquals(Map.of(803L, "Cash", 801L, "Cash", 804L, "Revenue"),
                AccountingSysUtil.getGlAccountNumberBySubledger(Set.of(803L, 801L, 804L), 601L));
    }

    @Test
    void orgsWithMainBookThatTheUserMayUse() {
        assertEquals(List.of(101L, 102L), AccountingSysUtil.getAcctOrgPkList("evp_export", "47150e89000000ac"));
        // User 2 may use only org 102.
        RequestContext.get().setCurrUserId(2L);
        try {
            assertEquals(List.of(102L), AccountingSysUtil.getAcctOrgPkList("evp_export", "47150e89000000ac"));
        } finally {
            // Restored to user 1, because the request context is shared with the tests that run
            // after this one.
            RequestContext.get().setCurrUserId(1L);
        }
    }
}
