package fr.lorvivik.homemotion.utils;

import fr.lorvivik.homemotion.fragment.FragmentAlarm;
import fr.lorvivik.homemotion.fragment.LorvivikFragmentAlarme;

/**
 * Always builds a LorvivikFragmentAlarme and passes the arguments through unchanged.
 */
public class LorvivikAlarmFragmentFactory implements AlarmFragmentFactory {
    @Override
    public FragmentAlarm create(int centralType, String host, String port) {
        return LorvivikFragmentAlarme.newInstance(centralType, host, port);
    }
}
