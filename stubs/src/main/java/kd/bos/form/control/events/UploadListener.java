// Stand-in for the host platform: hears uploads to an attachment panel.
package kd.bos.form.control.events;

public interface UploadListener {
    default void beforeUpload(UploadEvent evt) {
    }

    default void upload(UploadEvent evt) {
    }
}
