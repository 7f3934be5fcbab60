/*
 * Drives a navigation drawer that offers ten screens at fixed positions 0 to 9, with position 10
 * used for log out. Clicks on the item views are turned into positions and passed to selectItem,
 * which closes the drawer, highlights the matching view and tells the host activity through
 * NavigationDrawerCallbacks, but only when the position has changed. The host activity must
 * implement that interface, which onAttach checks. It must also call setUp with its DrawerLayout,
 * because mDrawerLayout and mDrawerToggle are assigned only there and openDrawer,
 * onOptionsItemSelected and onConfigurationChanged use them without a null check. The selected
 * position is saved in the instance state Bundle and read back in onCreate.
 */
package fr.lorvivik.homemotion.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import fr.lorvivik.homemotion.AppConfig;
import fr.lorvivik.homemotion.HomeMotionApp;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.Label;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class FragmentNavigationDrawer extends Fragment implements View.OnClickListener {

    /**
     * Remember the position of the selected item.
     */
    private static final String SELECTED_NAVIGATION_DRAWER_POSITION = "selected_navigation_drawer_position";
    /**
     * Tag used only by the debug log line in selectItem.
     */
    private static final String TAG = FragmentNavigationDrawer.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and rebuilt by each constructor; its index is the
     * position that selectItem reports to the callbacks, and its length of 10 is the bound that
     * separates menu entries from log out.
     */
    private static Label[] menuItems;
    /**
     * -1 means nothing is selected yet, so the first selectItem call for any position from 0 to 10
     * counts as a change and notifies the host.
     */
    private int mCurrentSelectedPosition = -1;
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Null until setUp runs; isDrawerOpen and selectItem check for null, but openDrawer does not.
     */
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    /**
     * The host activity, set in onAttach and cleared in onDetach; while it is null, selectItem
     * still updates the position but notifies no one.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private TextView mLogoutButton;
    /**
     * Item views are found in onCreateView and are null before then; their field order differs
     * from their positions, so the mapping lives in updateSelectedState and onClick and the two
     * must be kept in step.
     */
    private View mAlarmeItem;
    private View mPhotosItem;
    private View mEtatItem;
    private View mEquipementsItem;
    private View mElementsItem;
    private View mJournalItem;
    private View mSimulationItem;
    private View mProgrammationItem;
    private View mSmsItem;
    private View mVisidomItem;

    /**
     * Fills positions in this order: alarme 0, etat 1, photos 2, visidom 3, simulation 4,
     * programmation 5, elements 6, events 7, equipments 8, sms 9. Strings come from the
     * HomeMotionApp singleton, so the application instance must exist before the fragment is
     * constructed.
     */
    public FragmentNavigationDrawer() {
        menuItems = new Label[10];
        menuItems[0] = new Label(HomeMotionApp.getInstance().getString(R.string.menu_nav_alarme), HomeMotionApp.getInstance().getString(R.string.alarme_nav_subtitle), R.drawable.selector_menu_item_alarme);
        menuItems[1] = new Label(HomeMotionApp.getInstance().getString(R.string.etat_nav_title), HomeMotionApp.getInstance().getString(R.string.etat_nav_subtitle), R.drawable.selector_menu_item_etat);
        menuItems[2] = new Label(HomeMotionApp.getInstance().getString(R.string.menu_nav_photos), HomeMotionApp.getInstance().getString(R.string.mes_images_nav_subtitle), R.drawable.selector_menu_item_photo);
        menuItems[3] = new Label(HomeMotionApp.getInstance().getString(R.string.menu_nav_visidom), HomeMotionApp.getInstance().getString(R.string.visidom_nav_subtitle), R.drawable.selector_menu_item_visidom);
        menuItems[4] = new Label(HomeMotionApp.getInstance().getString(R.string.menu_nav_simulation), HomeMotionApp.getInstance().getString(R.string.simulation_nav_subtitle), R.drawable.selector_menu_item_simulation);
        menuItems[5] = new Label(HomeMotionApp.getInstance().getString(R.string.menu_nav_programmation_horaire), HomeMotionApp.getInstance().getString(R.string.programmation_nav_subtitle), R.drawable.selector_menu_item_programmation);
        menuItems[6] = new Label(HomeMotionApp.getInstance().getString(R.string.menu_nav_elements), HomeMotionApp.getInstance().getString(R.string.elements_nav_subtitle), R.drawable.selector_menu_item_elements);
        menuItems[7] = new Label(HomeMotionApp.getInstance().getString(R.string.menu_nav_events), HomeMotionApp.getInstance().getString(R.string.events_nav_subtitle), R.drawable.selector_menu_item_journal);
        menuItems[8] = new Label(HomeMotionApp.getInstance().getString(R.string.menu_nav_equipments), HomeMotionApp.getInstance().getString(R.string.equipments_nav_subtitle), R.drawable.selector_menu_item_equipement);
        menuItems[9] = new Label(HomeMotionApp.getInstance().getString(R.string.menu_nav_sms), HomeMotionApp.getInstance().getString(R.string.sms_nav_subtitle), R.drawable.selector_menu_item_sms);
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    private ActionBar getSupportActionBar() {
        ActionBar ab = null;
        if (getActivity() != null) {
            ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        }
        return ab;
    }

    /**
     * Marks at most one view as selected: the view whose position equals the argument. A value
     * such as -1 or 10 (log out) deselects every item. The check on mAlarmeItem makes the call a
     * no-op before onCreateView has found the views.
     */
    private void updateSelectedState(int pPositionSelected) {
        if (mAlarmeItem != null) {
            mAlarmeItem.setSelected(pPositionSelected == 0);
            mPhotosItem.setSelected(pPositionSelected == 2);
            mEtatItem.setSelected(pPositionSelected == 1);
            mEquipementsItem.setSelected(pPositionSelected == 8);
            mElementsItem.setSelected(pPositionSelected == 6);
            mJournalItem.setSelected(pPositionSelected == 7);
            mSimulationItem.setSelected(pPositionSelected == 4);
            mProgrammationItem.setSelected(pPositionSelected == 5);
            mSmsItem.setSelected(pPositionSelected == 9);
            mVisidomItem.setSelected(pPositionSelected == 3);
        }
    }

    /**
     * Resets the action bar title to the app name; used while the drawer is open.
     */
    private void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.app_name);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails if the host does not implement NavigationDrawerCallbacks; it is
            // rethrown with a message that names the requirement.
            mCallbacks = (NavigationDrawerCallbacks) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved position is assigned before selectItem runs, so the two values
        // match and the host is not notified a second time. Only the drawer and the highlight
        // state are refreshed.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(SELECTED_NAVIGATION_DRAWER_POSITION);
            selectItem(mCurrentSelectedPosition);
        } else {
            int selectedDefaultItem;
            // First creation: the start screen comes from the "selected_item" intent extra, which
            // defaults to 0. Because mCurrentSelectedPosition is still -1 and onAttach has already
            // set mCallbacks, the host receives this first selection. The views do not exist yet,
            // so the highlight is applied later in onCreateView.
            if (getActivity().getIntent()!= null){
                selectedDefaultItem = getActivity().getIntent().getIntExtra("selected_item", 0);
            } else {
                selectedDefaultItem = 0;
            }
            selectItem(selectedDefaultItem);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The title is reset only while the drawer is open; otherwise the menu is left to the
        // current screen.
        if (mDrawerLayout != null && isDrawerOpen()) {
            restoreActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        mAlarmeItem = rootView.findViewById(R.id.fragment_navigationdrawer_item_alarme);
        mPhotosItem = rootView.findViewById(R.id.fragment_navigationdrawer_item_photos);
        mEtatItem = rootView.findViewById(R.id.fragment_navigationdrawer_item_etat);
        mEquipementsItem = rootView.findViewById(R.id.fragment_navigationdrawer_item_equipements);
        mElementsItem = rootView.findViewById(R.id.fragment_navigationdrawer_item_elements);
        mJournalItem = rootView.findViewById(R.id.fragment_navigationdrawer_item_journal);
        mSimulationItem = rootView.findViewById(R.id.fragment_navigationdrawer_item_simulation);
        mProgrammationItem = rootView.findViewById(R.id.fragment_navigationdrawer_item_programmation_horaire);
        mSmsItem = rootView.findViewById(R.id.fragment_navigationdrawer_item_sms);
        mVisidomItem = rootView.findViewById(R.id.fragment_navigationdrawer_item_visidom);

        mAlarmeItem.setOnClickListener(this);
        mPhotosItem.setOnClickListener(this);
        mEtatItem.setOnClickListener(this);
        mEquipementsItem.setOnClickListener(this);
        mElementsItem.setOnClickListener(this);
        mJournalItem.setOnClickListener(this);
        mSimulationItem.setOnClickListener(this);
        mProgrammationItem.setOnClickListener(this);
        mSmsItem.setOnClickListener(this);
        mVisidomItem.setOnClickListener(this);

        mLogoutButton = (TextView) rootView.findViewById(R.id.fragment_navigationdrawer_item_logout);
        // Log out uses position 10, one past the menu array, which makes selectItem report the log
        // out title.
        mLogoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View pV) {
                selectItem(10);
            }

        });

        // Applies the position chosen in onCreate, which ran before these views existed.
        updateSelectedState(mCurrentSelectedPosition);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume taps on the home button; setUp must have run, or mDrawerToggle
        // is null.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public int getCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate can restore the selection without notifying the host again.
        outState.putInt(SELECTED_NAVIGATION_DRAWER_POSITION, mCurrentSelectedPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns whether the navigation drawer is open.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void openDrawer() {
        // Requires setUp to have run first.
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    /**
     * The drawer is closed and the highlight is updated even when the position is unchanged. The
     * host is called only on a change. Example: with the current position at 2, selecting 2 sends
     * nothing; selecting 10 or more fails the menuItems.length check (10) and is reported as 10
     * with the log out title.
     */
    public void selectItem(int pPosition) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        updateSelectedState(pPosition);

        if (AppConfig.DEBUG) {
            Log.d(TAG, "selectItem mCurrentSelectedPosition=" + mCurrentSelectedPosition + " position=" + pPosition);
        }

        if (mCurrentSelectedPosition != pPosition && mCallbacks != null) {
            if (pPosition < menuItems.length) {
                mCallbacks.onNavigationDrawerItemSelected(pPosition, menuItems[pPosition].text);
            } else {
                mCallbacks.onNavigationDrawerItemSelected(10, getString(R.string.menu_title_log_out));
            }
        }
        // Stored even when no callback was sent, for example while mCallbacks is null after
        // onDetach.
        mCurrentSelectedPosition = pPosition;
    }

    /**
     * Users of this fragment must call this method to set up the navigation
     * drawer interactions.
     *
     * @param pFragmentId   The android:id of this fragment in its activity's
     *                      layout.
     * @param pDrawerLayout The DrawerLayout containing this fragment's UI.
     */
    @SuppressWarnings("deprecation")
    public void setUp(int pFragmentId, DrawerLayout pDrawerLayout) {
        // Set the navigation drawer width to 3/4 of the device width and a
        // custom Drawer Shadow when opened
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Newer APIs read the width through Display.getSize; older ones use the deprecated
        // getWidth, which is why the warning is suppressed.
        int deviceWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            deviceWidth = size.x;
        } else {
            deviceWidth = display.getWidth();
        }

        // Integer division happens before the multiplication. Example: 1080 becomes 270 * 3 = 810,
        // and 1081 also becomes 810, so the result can be a few pixels under three quarters.
        int drawerWidth = (deviceWidth / 4) * 3;
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(drawerWidth, DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.START);

        // The fragment's container in the activity gets the new width, full height and START
        // gravity, which matches the side used for the shadow.
        mFragmentContainerView = getActivity().findViewById(pFragmentId);
        mFragmentContainerView.setLayoutParams(params);
        mDrawerLayout = pDrawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        mDrawerLayout.setFocusableInTouchMode(false);

        // Turns on the home button, which the toggle uses to open and close the drawer.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.string.navigation_drawer_open, /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The drawer can close after the fragment is detached; without this check
                // getActivity() would be null.
                if (!isAdded())
                    return;

                getActivity().invalidateOptionsMenu(); // calls
                // onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded())
                    return;

                getActivity().invalidateOptionsMenu(); // calls
                // onPrepareOptionsMenu()
            }
        };

        // Sync the toggle state once the posted runnable runs
        mDrawerLayout.post(new Runnable() {

            @Override
            public void run() {
                // The toggle is synced in a runnable posted to the drawer's message queue, so it
                // runs after the current work, once the drawer's open or closed state is known.
                mDrawerToggle.syncState();

            }
        });

        // Without this registration the toggle's open and close callbacks would never run and the
        // menu would not be refreshed.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    @Override
    public void onClick(View pV) {
        // Maps each item view to its position, matching updateSelectedState; a view not listed
        // here is ignored.
        if (pV == mAlarmeItem) {
            selectItem(0);
        } else if (pV == mPhotosItem) {
            selectItem(2);
        } else if (pV == mEtatItem) {
            selectItem(1);
        } else if (pV == mEquipementsItem) {
            selectItem(8);
        } else if (pV == mElementsItem) {
            selectItem(6);
        } else if (pV == mJournalItem) {
            selectItem(7);
        } else if (pV == mSimulationItem) {
            selectItem(4);
        } else if (pV == mProgrammationItem) {
            selectItem(5);
        } else if (pV == mSmsItem) {
            selectItem(9);
        } else if (pV == mVisidomItem) {
            selectItem(3);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Requires setUp to have created mDrawerToggle.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityCreated(Bundle pSavedInstanceState) {
        super.onActivityCreated(pSavedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    /**
     * Callbacks interface that all activities using this fragment must
     * implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position, String headerTitle);
    }
}
