// Stand-in for the host platform: the amount property type.
package kd.bos.entity.property;

public class AmountProp extends DecimalProp {
}
