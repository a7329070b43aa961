/*
 * Empty interface with no methods; it declares only a type.
 */
package jp.co.draratro.vim.framework.core.analytic.info;

public interface AnalyzableInfo {
}
