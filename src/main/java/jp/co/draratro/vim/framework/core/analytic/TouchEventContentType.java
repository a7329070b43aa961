/*
 * Kinds of touched content, each mapped to the string getType returns; EXPANDED_ITEM maps to
 * "expand_item".
 */
package jp.co.draratro.vim.framework.core.analytic;

public enum TouchEventContentType {
    BUTTON("button"),
    EXPANDED_ITEM("expand_item"),
    LIST("list"),
    OTHER("other"),
    ;

    private final String type;
    private TouchEventContentType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
