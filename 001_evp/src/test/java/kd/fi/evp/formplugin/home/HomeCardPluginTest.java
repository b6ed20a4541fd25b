package kd.fi.evp.formplugin.home;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.stub.Db;

class HomeCardPluginTest {
    @Test
    void countsTheOrgsUndeletedBillsOfThePeriodByPoolFlag() {
        Db.reset();
        Db.runScript(Path.of("src/test/resources/home.sql"));
        List<String> counts = new ArrayList<>();
        for (BillCountModel model : new HomeCardPlugin().queryBillCnt(101L, 501L, true)) {
            counts.add(model.getEntityId() + " " + model.getInPollCnt() + "/" + model.getOutPollCnt() + "/" + model.getTotalCnt());
        }
        assertEquals(12, counts.size());
        assertEquals("evp_voucher 1/0/1", counts.get(0));
        assertEquals("evp_invordreceiver 1/1/2", counts.get(6));
        assertEquals(11, new HomeCardPlugin().queryBillCnt(101L, 501L, false).size());
    }
}
