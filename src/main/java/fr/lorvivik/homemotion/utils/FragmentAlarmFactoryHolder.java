/*
 * Holds one process-wide alarm fragment factory, null until set; volatile makes a new value
 * visible to other threads.
 */
package fr.lorvivik.homemotion.utils;

public class FragmentAlarmFactoryHolder {

    private static volatile AlarmFragmentFactory factory;

    public static AlarmFragmentFactory getFactory() {
        return factory;
    }

    public static void setFactory(AlarmFragmentFactory factory) {
        FragmentAlarmFactoryHolder.factory = factory;
    }


}
