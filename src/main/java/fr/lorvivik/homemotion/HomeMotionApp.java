package fr.lorvivik.homemotion;

import android.app.Application;
import android.content.Context;

import fr.lorvivik.homemotion.utils.LorvivikAlarmFragmentFactory;
import fr.lorvivik.homemotion.utils.FragmentAlarmFactoryHolder;

/**
 * The application. Keeps its instance so that code without a context can reach it.
 */
public class HomeMotionApp extends Application {

    private static HomeMotionApp instance;

    public static HomeMotionApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The alarm screen of drawer 0 is made by this factory.
        FragmentAlarmFactoryHolder.setFactory(new LorvivikAlarmFragmentFactory());
    }
}
