/*
 * Runs console commands for the tests and returns everything they print. start must come first: it
 * calls Background.awaitAll and the resets, sets the current user id and org id to 1 and runs each
 * named classpath script in the given order. exec then passes each line to Console while it
 * captures System.out, and afterwards replays the captured transcript to the real stream.
 */
package kd.fi.evp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import kd.bos.context.RequestContext;
import kd.bos.stub.Background;
import kd.bos.stub.Console;
import kd.bos.stub.Db;
import kd.bos.stub.Forms;

/**
 * Drives the stand-in console as a user would, for tests: a fresh database with the given data
 * files (test resources), then commands whose printed transcript comes back.
 */
public final class ConsoleSession {

    private ConsoleSession() {
    }

    public static void start(String... dataResources) {
        Background.awaitAll();
        Forms.reset();
        Db.reset();
        Db.conn();
        RequestContext.get().setCurrUserId(1L);
        RequestContext.get().setOrgId(1L);
        for (String resource : dataResources) {
            try {
                // Each name is resolved from the classpath root, so "runtime.sql" becomes
                // "/runtime.sql". An absent resource makes getResource return null, and toURI then
                // throws a NullPointerException.
                Db.runScript(Paths.get(ConsoleSession.class.getResource("/" + resource).toURI()));
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static String exec(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush is on, so prints reach the buffer as they happen, and UTF-8 is used on both
        // sides so the Chinese text in transcripts survives.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                Forms.out("> " + line);
                Console.execute(line);
            }
        } finally {
            // System.out is restored in finally, so a command that throws still leaves the
            // original stream in place.
            System.setOut(out);
        }
        String transcript = buffer.toString(StandardCharsets.UTF_8);
        out.print(transcript);
        return transcript;
    }
}
