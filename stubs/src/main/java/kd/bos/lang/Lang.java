// Stand-in for the host platform: languages.
package kd.bos.lang;

public enum Lang {
    zh_CN, zh_TW;

    /** The current language (the stand-in runs in zh_CN). */
    public static Lang get() {
        return zh_CN;
    }
}
