/*
 * A callback with no arguments and no result, run by Run.onUiAsync.
 */
package tv.dalvatix.stbapi.handler.runable;

public interface Action {
    void call();
}
