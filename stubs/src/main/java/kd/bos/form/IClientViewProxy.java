// Stand-in for the host platform: calls a client-side method of a control.
package kd.bos.form;

public interface IClientViewProxy {
    void invokeControlMethod(String key, String methodName, Object... args);
}
