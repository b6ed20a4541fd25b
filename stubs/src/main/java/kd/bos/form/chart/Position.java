// Stand-in for the host platform: positions of chart margins and labels.
package kd.bos.form.chart;

public enum Position {
    left, right, inside
}
