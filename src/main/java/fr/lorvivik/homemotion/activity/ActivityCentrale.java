package fr.lorvivik.homemotion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.callback.DoneListener;
import fr.lorvivik.homemotion.fragment.FragmentAlarmList;
import fr.lorvivik.homemotion.fragment.FragmentAphoneSms;
import fr.lorvivik.homemotion.fragment.FragmentElements;
import fr.lorvivik.homemotion.fragment.FragmentEquipement;
import fr.lorvivik.homemotion.fragment.FragmentEtat;
import fr.lorvivik.homemotion.fragment.FragmentInDrawer;
import fr.lorvivik.homemotion.fragment.FragmentJournal;
import fr.lorvivik.homemotion.fragment.FragmentLogout;
import fr.lorvivik.homemotion.fragment.FragmentNavigationDrawer;
import fr.lorvivik.homemotion.fragment.FragmentPhotos;
import fr.lorvivik.homemotion.fragment.FragmentSimulationTab;
import fr.lorvivik.homemotion.fragment.FragmentVisidom;
import fr.lorvivik.homemotion.utils.AlarmStatusManager;
import fr.lorvivik.homemotion.utils.FragmentAlarmFactoryHolder;

/**
 * The central's screens, one at a time in {@link R.id#container}, chosen in the navigation drawer.
 */
public class ActivityCentrale extends FlurryActivity implements FragmentNavigationDrawer.NavigationDrawerCallbacks,
        FragmentInDrawer.FragmentInDrawerListener, DoneListener {

    private FragmentNavigationDrawer mNavigationDrawer;

    public static Intent newIntent(Context context) {
        return new Intent(context, ActivityCentrale.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centrale);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mNavigationDrawer = (FragmentNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawer.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, String headerTitle) {
        String baseUrl = AlarmStatusManager.getInstance(this).getUrl();
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = FragmentAlarmFactoryHolder.getFactory().create(position, headerTitle, baseUrl);
                break;
            case 1:
                fragment = FragmentEtat.newInstance(position, headerTitle, baseUrl);
                break;
            case 2:
                fragment = FragmentPhotos.newInstance(position, headerTitle, baseUrl);
                break;
            case 3:
                fragment = FragmentVisidom.newInstance(position, headerTitle, baseUrl);
                break;
            case 4:
                fragment = FragmentSimulationTab.newInstance(position, headerTitle, baseUrl);
                break;
            case 5:
                fragment = FragmentAlarmList.newInstance(position, headerTitle, baseUrl);
                break;
            case 6:
                fragment = FragmentElements.newInstance(position, headerTitle, baseUrl);
                break;
            case 7:
                fragment = FragmentJournal.newInstance(position, headerTitle, baseUrl);
                break;
            case 8:
                fragment = FragmentEquipement.newInstance(position, headerTitle, baseUrl);
                break;
            case 9:
                fragment = FragmentAphoneSms.newInstance(position, headerTitle, baseUrl);
                break;
            default:
                fragment = FragmentLogout.newInstance(position, headerTitle, baseUrl);
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onSectionSelected(int sectionNumber, String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * The system state was tapped: shows the elements and their faults.
     */
    @Override
    public void onDone() {
        mNavigationDrawer.selectItem(6);
    }
}
