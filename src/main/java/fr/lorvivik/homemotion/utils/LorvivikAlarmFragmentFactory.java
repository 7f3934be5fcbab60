package fr.lorvivik.homemotion.utils;

import fr.lorvivik.homemotion.fragment.FragmentAlarm;
import fr.lorvivik.homemotion.fragment.LorvivikFragmentAlarme;

/**
 * Always builds a LorvivikFragmentAlarme and passes the arguments through unchanged.
 */
public class LorvivikAlarmFragmentFactory implements AlarmFragmentFactory {
    @Override
    public FragmentAlarm create(int sectionNumber, String title, String baseUrl) {
        return LorvivikFragmentAlarme.newInstance(sectionNumber, title, baseUrl);
    }
}
