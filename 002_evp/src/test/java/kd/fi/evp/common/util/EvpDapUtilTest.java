/*
 * Queries the bill links of ledger id 7001 and voucher "8001" from evp.sql: bills linked up,
 * extended and main bills, pool records of a voucher, and the map from ledger id to voucher.
 */
package kd.fi.evp.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.*;

import org.junit.jupiter.api.*;

import kd.bos.stub.Db;

class EvpDapUtilTest {
    @BeforeAll
    static void data() {
        Db.reset();
        Db.runScript(Path.of("src/test/resources/evp.sql"));
    }

    @Test
    void trackersWithTheBillsLinkedUpAndDown() {
        // Results are keyed by bill entity, and each inner map goes from bill id to the 7001 it
        // was found for.
        assertEquals(Map.of("ap_finapbill", Map.of(5001L, 7001L), "pm_purorder", Map.of(5000L, 7001L),
                "cas_paybill", Map.of(5002L, 7001L), "cas_bankjournal", Map.of(1201L, 7001L)),
                EvpDapUtil.getLinkUpBills(List.of(7001L)));
        // The extended lookup also finds ar_bill, which has no ledger link.
        assertEquals(Set.of("ap_finapbill", "pm_purorder", "cas_paybill", "ar_bill"), EvpDapUtil.getExtLinkUpBills(List.of("8001")).keySet());
        assertEquals(Map.of("ap_finapbill", Map.of(5001L, 7001L)), EvpDapUtil.getAiMainBills(Set.of(7001L)));
        // Main bills map to the voucher id as a string, and ar_bill 5009 is included here.
        assertEquals(Map.of("ap_finapbill", Map.of(5001L, "8001"), "ar_bill", Map.of(5009L, "8001")),
                EvpDapUtil.getEvpMainBills(Set.of("8001")));
    }

    @Test
    void poolRecordsOfVouchersAndTheLeftJoin() {
        // The map runs from pool type to record number to voucher id.
        assertEquals(Map.of("evp_invordreceiver", Map.of("I1", "8001", "I2", "8001")), EvpDapUtil.getRationBill(Set.of("8001")));
        // ar_bill 5009 has no ledger tracker: the left join leaves it out.
        assertEquals(Map.of(7001L, "8001"), EvpDapUtil.getXhVchIdMap(Set.of("8001")));
    }
}
