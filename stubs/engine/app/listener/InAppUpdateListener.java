// Stand-in for the ad engine's (engine.app) in-app update listener.
package engine.app.listener;

public interface InAppUpdateListener {
    default void m() {
    }

    default void s() {
    }
}
