// Stand-in for the host platform: the date property type.
package kd.bos.entity.property;

public class DateProp extends DateTimeProp {
}
