// Stand-in for the host platform: a transaction scope (plain: the stand-in's database commits each statement).
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {
    private final String name;
    private boolean rollback;

    TXHandle(String name) {
        this.name = name;
    }

    /**
     * Only sets a flag; nothing rolls back.
     */
    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        // nothing to commit: statements are committed as they run
    }

    @Override
    public String toString() {
        return "TXHandle " + name + (rollback ? " (marked for rollback)" : "");
    }
}
