/*
 * Single-method action with no arguments; run does not use T.
 */
package ui.callback;

public interface Callback<T> {
    void run();
}
