/*
 * Controls one light with on and off buttons. A tap puts the controls into the loading state. In
 * demo mode the new state appears after two seconds. Otherwise the base class handles the tap, and
 * getViewUrlPart and getViewCommandValue supply the command from pilotage, which is read from the
 * arguments. The two click flags record the last command chosen, survive saved state, and decide
 * the icon and which button is enabled. Pilotage answers and demo data are ignored.
 */
package fr.lorvivik.homemotion.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.DataPilotage;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

public class FragmentEquipementLumiere extends FragmentPilotage {

    @BindView(R.id.button_on_light)
    protected TextView mButtonOnLight;

    @BindView(R.id.button_off_light)
    protected TextView mButtonOffLight;

    @BindView(R.id.imageview_equipement_light)
    protected ImageView mImageViewLight;

    @BindView(R.id.fragment_equipements_lumiere_textview_header)
    protected TextView mTextViewHeader;

    @BindView(R.id.progressbar_lumiere)
    protected ProgressBar mProgressBarLumiere;

    /**
     * Set by a tap on the off button. Restored from saved state in onActivityCreated.
     */
    private boolean mOffClicked;

    private boolean mOnClicked;

    /**
     * The off flag is checked first, so it wins when both flags are set. With neither set, the
     * icon shows no state and both buttons are enabled. Otherwise the button for the current state
     * is disabled.
     */
    private void updateLightState() {
        if (isAlive()) {
            int lLightIcon = R.drawable.light_no_state_resgen;
            boolean lEnableOff = true;
            boolean lEnableOn = true;
            if (mOffClicked) {
                lLightIcon = R.drawable.light_off_resgen;
                lEnableOff = false;
                lEnableOn = true;
            } else if (mOnClicked) {
                lLightIcon = R.drawable.light_on_resgen;
                lEnableOff = true;
                lEnableOn = false;
            }
            if (null != mImageViewLight) {
                mImageViewLight.setImageResource(lLightIcon);
            }
            if (null != mButtonOffLight) {
                mButtonOffLight.setEnabled(lEnableOff);
            }
            if (null != mButtonOnLight) {
                mButtonOnLight.setEnabled(lEnableOn);
            }
        }
    }

    /**
     * Use this factory method to create a new instance.
     *
     * @param sectionNumber The section number stored in the arguments.
     * @param title         The title stored in the arguments.
     * @param baseUrl       The base url stored in the arguments.
     * @param pilotage      The initial state of components.
     * @return A new instance of fragment FragmentEquipementLumiere
     */
    public static FragmentEquipementLumiere newInstance(int sectionNumber, String title, String baseUrl, DataPilotage pilotage) {
        FragmentEquipementLumiere fragment = new FragmentEquipementLumiere();
        Bundle args = new Bundle();
        FragmentInDrawer.putFragmentArguments(args, sectionNumber, title, baseUrl);
        // Pilotage travels as a Serializable in the arguments and is read back in onViewCreated.
        args.putSerializable("pilotage", pilotage);
        fragment.setArguments(args);

        return fragment;
    }

    @Override protected int getContentLayoutId() {
        return R.layout.fragment_equipement_lumiere;
    }

    @Override protected boolean shouldShowSystemState() {
        return false;
    }

    /**
     * Flags are set as soon as the command part is built, before any answer. Other views give an
     * empty part. Reads pilotage, which must already be set from the arguments.
     */
    @Override protected String getViewUrlPart(View view) {
        String lUrlPart = "";
        if (view == mButtonOnLight) {
            AnalyticsEvents.logEquipmentLightOn(mContext);
            lUrlPart = pilotage.getState().lightOnName;
            mOnClicked = true;
            mOffClicked = false;
        } else if (view == mButtonOffLight) {
            AnalyticsEvents.logEquipmentLightOff(mContext);
            lUrlPart = pilotage.getState().lightOffName;
            mOnClicked = false;
            mOffClicked = true;
        }

        return lUrlPart;
    }

    /**
     * Pairs with getViewUrlPart: the on button gives the on value and the off button gives the off
     * value. Any other view gives an empty string.
     */
    @Override protected String getViewCommandValue(View view) {
        String lCommandValue = "";
        if (view == mButtonOnLight) {
            lCommandValue = pilotage.getState().lightOnValue;
        } else if (view == mButtonOffLight) {
            lCommandValue = pilotage.getState().lightOffValue;
        }

        return lCommandValue;
    }

    /**
     * Loading disables both buttons and shows the spinner with the no-state icon. Ending the load
     * hides the spinner and lets updateLightState enable the buttons again from the flags.
     */
    protected void setControlsLoading(boolean loading, boolean canceled) {
        if (null != mButtonOffLight) {
            mButtonOffLight.setEnabled(!loading);
        }
        if (null != mButtonOnLight) {
            mButtonOnLight.setEnabled(!loading);
        }
        if (null != mProgressBarLumiere) {
            if (loading) {
                mProgressBarLumiere.setVisibility(View.VISIBLE);
                mImageViewLight.setImageResource(R.drawable.light_no_state_resgen);
            } else {
                mProgressBarLumiere.setVisibility(View.GONE);
                updateLightState();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These are restored in onActivityCreated, after the view exists, so updateLightState can
        // apply them.
        outState.putBoolean("off_clicked", mOffClicked);
        outState.putBoolean("on_clicked", mOnClicked);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mButtonOffLight.setOnClickListener(this);
        mButtonOnLight.setOnClickListener(this);

        if (getArguments() != null) {
            // pilotage must be set here, before any click reaches getViewUrlPart.
            pilotage = (DataPilotage) getArguments().getSerializable("pilotage");
        }
        // The icon stays neutral until onActivityCreated applies the flags.
        mImageViewLight.setImageResource(R.drawable.light_no_state_resgen);

        SpannableString header = new SpannableString(getString(R.string.equipements_lumiere));
        header.setSpan(new StyleSpan(Typeface.BOLD), 0, header.length(), 0);
        mTextViewHeader.setText(header);
    }

    @Override
    public void onClick(final View v) {
        // The loading state is set before the branch, so both demo and real taps show the spinner.
        setControlsLoading(true, false);
        if (HelperAlarmPreference.isModeDemo(mContext)) {
            if (v == mButtonOnLight) {
                mOnClicked = true;
                mOffClicked = false;
            } else if (v == mButtonOffLight) {
                mOffClicked = true;
            }

            // The delay runs on the button's view. isAlive is checked because the fragment may be
            // gone two seconds later.
            mButtonOnLight.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAlive()) {
                        updateLightState();
                        setControlsLoading(false, false);
                    }
                }
            }, 2000); // in demo mode, wait for 2 seconds before data appear
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void showContent() {
        super.showContent();
        // Any content shown by the base class also ends the loading state.
        setControlsLoading(false, false);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            mOffClicked = savedInstanceState.getBoolean("off_clicked");
            mOnClicked  = savedInstanceState.getBoolean("on_clicked");
        }
        // On a fresh start both flags are false, which gives the no-state icon with both buttons
        // enabled.
        updateLightState();
    }

    @Override
    protected void showPilotage(DataPilotage data) {
        // Do nothing
    }

    @Override
    protected void showDemoMode() {
        // do nothing
    }
}
