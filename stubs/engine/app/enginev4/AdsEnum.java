// Stand-in for the ad engine's (engine.app) ad-provider enum.
package engine.app.enginev4;

public enum AdsEnum {
    ADS_ADMOB
}
