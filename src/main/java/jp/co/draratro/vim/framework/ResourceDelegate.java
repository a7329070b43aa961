/*
 * Has no members, and its private constructor blocks outside instantiation.
 */
package jp.co.draratro.vim.framework;

public final class ResourceDelegate {

    private ResourceDelegate() {
    }
}
