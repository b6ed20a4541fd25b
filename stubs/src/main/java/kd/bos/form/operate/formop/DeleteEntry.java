// Stand-in for the host platform: the operation that deletes the selected rows of an entry.
package kd.bos.form.operate.formop;

import kd.bos.form.operate.AbstractOperate;

public class DeleteEntry extends AbstractOperate {
    public DeleteEntry(String operateKey) {
        super(operateKey);
    }
}
