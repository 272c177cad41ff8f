/*
 * Sets up the app's network layer when the process starts, creating one ApiProvider and a
 * DataManager that uses it, and keeps the Application in a static field so any code can reach that
 * DataManager and the default SharedPreferences. Before onCreate runs, getApplication returns null
 * and getDataManager throws.
 */
package prisaren.update.main;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import prisaren.update.main.api.ApiProvider;
import prisaren.update.main.api.DataManager;

public class RoadApplication extends Application {

    private ApiProvider apiProvider;
    private DataManager dataManager;
    private static RoadApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        apiProvider = new ApiProvider();
        dataManager = new DataManager(apiProvider);
        application = this;
    }

    public static RoadApplication getApplication() {
        return application;
    }

    public static DataManager getDataManager() {
        return application.dataManager;
    }

    public static SharedPreferences providesSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getApplication());
    }

}
