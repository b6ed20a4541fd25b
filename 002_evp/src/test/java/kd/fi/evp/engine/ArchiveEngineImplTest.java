/*
 * Runs ArchiveEngineImpl on hand-made logs and checks what it leaves in the export cache under the
 * page id: a count on success, an error message on failure.
 */
package kd.fi.evp.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import kd.bos.stub.Db;
import kd.fi.evp.common.cache.*;
import kd.fi.evp.entity.ArchiveLogVo;

// Only the reporting: archiving itself runs the evparchive operation plug-in (job 9).
class ArchiveEngineImplTest {
    /**
     * The log carries only the page id, current id 1 and the record map, and the helper returns
     * just the success flag.
     */
    private static boolean run(String page, Map<String, List<Object>> records) {
        ArchiveLogVo log = new ArchiveLogVo();
        log.setPageId(page);
        log.setCurrentid(1L);
        log.setInvoicemap(records);
        return new ArchiveEngineImpl(log).call().getIsSuccess();
    }

    @Test
    void reportsTheCountOrTheErrorToThePage() {
        Db.reset();
        DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.export);
        // An empty map succeeds and stores "0" under the page id + "allcount".
        assertTrue(run("a1", Map.of()));
        assertEquals("0", cache.get("a1allcount"));
        cache.remove("a1allcount");
        assertNull(CacheHelper.getDistributeCache(CacheModule.export).get("a1allcount"));
        // An unknown entity fails, and its name appears under the page id + "errorMsg", with no
        // count stored.
        assertFalse(run("a2", Map.of("evp_none", List.of(1L))));
        assertTrue(cache.get("a2errorMsg").contains("evp_none"));
        assertNull(cache.get("a2allcount"));
    }
}
