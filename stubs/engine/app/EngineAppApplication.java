// Stand-in for the ad engine's (engine.app) Application base class. The engine set up its SDKs here;
// with none to set up it only keeps the application context for the other stand-ins.
package engine.app;

import android.app.Application;
import android.content.Context;

public class EngineAppApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /** The running application's context, or null before it is created. */
    public static Context getAppContext() {
        return appContext;
    }
}
