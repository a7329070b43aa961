/*
 * Ways a screen can be reached, each mapped to the string id that getId returns.
 */
package jp.co.draratro.vim.framework.core.analytic;

public enum StartFrom {
    UNKNOWN("unknown"),
    TAP("tap"),
    FLICK("flick"),
    ANOTHERAPP("anotherApp"),
    ;

    private final String id;
    private StartFrom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
