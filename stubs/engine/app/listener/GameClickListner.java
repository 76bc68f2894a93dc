// Stand-in for the ad engine's (engine.app) games-button listener (a marker: callers implement no method).
package engine.app.listener;

public interface GameClickListner {
}
