/*
 * Supplies a two-page pager of equipment screens that all share the section number, title, base
 * URL and pilotage data given at construction. Page 0 gets the shutter fragment. Every other
 * position gets the lighting fragment, which with a count of two means page 1. Both fragments are
 * built through their newInstance factories with the same four values.
 */
package fr.lorvivik.homemotion.adapter;

import fr.lorvivik.homemotion.fragment.FragmentEquipementLumiere;
import fr.lorvivik.homemotion.fragment.FragmentEquipementVolets;
import fr.lorvivik.homemotion.model.DataPilotage;

public class EquipmentPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private String title;
    private int sectionNumber;
    private String baseUrl;
    private DataPilotage pilotage;

    public EquipmentPagerAdapter(androidx.fragment.app.FragmentManager fm, String title, int sectionNumber, String baseUrl, DataPilotage pilotage) {
        super(fm);
        this.title = title;
        this.sectionNumber = sectionNumber;
        this.baseUrl = baseUrl;
        this.pilotage = pilotage;
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        if (position == 0) {
            return FragmentEquipementVolets.newInstance(sectionNumber, title, baseUrl, pilotage);
        }

        return FragmentEquipementLumiere.newInstance(sectionNumber, title, baseUrl, pilotage);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
