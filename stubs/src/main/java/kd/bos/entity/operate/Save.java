// Stand-in for the host platform: the save operation of a bill.
package kd.bos.entity.operate;

import kd.bos.form.operate.AbstractOperate;

public class Save extends AbstractOperate {
    public Save(String operateKey) {
        super(operateKey);
    }
}
