// Stand-in for the ad engine's (engine.app) consent-resolved listener.
package engine.app.gdpr;

public interface ConsentAppListener {
    void a();
}
