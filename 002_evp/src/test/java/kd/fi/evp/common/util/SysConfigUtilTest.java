/*
 * Checks that a key is read from the finance parameter first, and that a key missing there is
 * taken from the root org's app parameter.
 */
package kd.fi.evp.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import kd.bos.stub.Db;

class SysConfigUtilTest {
    @Test
    void financeParameterThenTheRootOrgsAppParameter() {
        Db.reset();
        Db.runScript(Path.of("src/test/resources/evp.sql"));
        assertEquals("C", SysConfigUtil.getString(SysConfigUtil.PULLDATA));
        // Set only for the root org: found by the fallback.
        assertEquals("A1", SysConfigUtil.getString(SysConfigUtil.ARCHIVECLASS));
        // The value "A1" reads as false when asked for as a boolean.
        assertFalse(SysConfigUtil.getBoolean(SysConfigUtil.ARCHIVECLASS));
    }
}
