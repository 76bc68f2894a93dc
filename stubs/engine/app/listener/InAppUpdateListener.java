// Stand-in for the ad engine's (engine.app) in-app update listener.
package engine.app.listener;

public interface InAppUpdateListener {
    default void m() {
    }

    default void s() {
    }

    // The same two callbacks under the names lcr DashBoardActivity overrides (s and m above).
    default void maybeShowInterstitial() {
    }

    default void onAdClosed() {
    }
}
