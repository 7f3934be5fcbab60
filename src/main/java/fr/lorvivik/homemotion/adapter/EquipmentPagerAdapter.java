package fr.lorvivik.homemotion.adapter;

import fr.lorvivik.homemotion.fragment.FragmentEquipementLumiere;
import fr.lorvivik.homemotion.fragment.FragmentEquipementVolets;
import fr.lorvivik.homemotion.model.DataPilotage;

/**
 * Two pages built from the same equipment data. Position 0 gives the shutter fragment and every
 * other position gives the lighting fragment.
 */
public class EquipmentPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private String name;
    private int id;
    private String equipmentType;
    private DataPilotage equipment;

    public EquipmentPagerAdapter(androidx.fragment.app.FragmentManager fm, String name, int id, String equipmentType, DataPilotage equipment) {
        super(fm);
        this.name = name;
        this.id = id;
        this.equipmentType = equipmentType;
        this.equipment = equipment;
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        if (position == 0) {
            return FragmentEquipementVolets.newInstance(id, name, equipmentType, equipment);
        }

        // Covers position 1 and any out-of-range position, so this never returns null.
        return FragmentEquipementLumiere.newInstance(id, name, equipmentType, equipment);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
