// Stand-in for the host platform: transaction scopes (plain).
package kd.bos.db.tx;

public class TX {
    public static TXHandle requiresNew(String name) {
        return new TXHandle(name);
    }
}
