package fr.lorvivik.homemotion.utils;

import fr.lorvivik.homemotion.fragment.FragmentAlarm;

/**
 * Builds the alarm fragment for one drawer section, with its title and the base URL of the central.
 */
public interface AlarmFragmentFactory {
    FragmentAlarm create(int sectionNumber, String title, String baseUrl);
}
