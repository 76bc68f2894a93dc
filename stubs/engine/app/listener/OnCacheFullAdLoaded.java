// Stand-in for the ad engine's (engine.app) full-ad cache listener. Splash implements the long names,
// TutorialActivity the short ones, so every method has a default.
package engine.app.listener;

public interface OnCacheFullAdLoaded {
    default void onCacheFullAd() {
        a();
    }

    default void onCacheFullAdFailed() {
        b();
    }

    default void a() {
    }

    default void b() {
    }
}
