/*
 * Drives a roller-shutter screen with up, stop and down buttons, keeping the last direction sent
 * in two flags that pick the shutter icon and which direction button stays enabled. A click first
 * disables the controls. In demo mode the flags are set locally and a 2-second delayed task ends
 * the loading; otherwise the click goes to the parent's onClick. getViewUrlPart and
 * getViewCommandValue map each button to names and values held in the pilotage state. The flags
 * survive recreation through onSaveInstanceState and onActivityCreated.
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

public class FragmentEquipementVolets extends FragmentPilotage {

    @BindView(R.id.button_up) protected TextView mButtonUp;
    @BindView(R.id.button_stop) protected TextView mButtonStop;
    @BindView(R.id.button_down) protected TextView mButtonDown;
    @BindView(R.id.imageview_equipement_volets) protected ImageView mImageViewVolets;
    @BindView(R.id.progressbar_volets) protected ProgressBar mProgressBarVolets;
    @BindView(R.id.fragment_equipements_volets_textview_header) protected TextView mTextViewHeader;

    /**
     * At most one of upClicked and downClicked is true, since every branch that sets one clears
     * the other; both false means stop or no known position.
     */
    private boolean upClicked;
    private boolean downClicked;

    /**
     * Leaves the stop button alone. With upClicked true it shows the up icon, disables up and
     * enables down, so the same direction cannot be sent twice in a row. With both flags false it
     * shows the no-state icon and enables both directions.
     */
    private void updateVoletsState() {
        if (isAlive()) {
            boolean enableUp = true;
            boolean enableDown = true;
            int icVolet = R.drawable.volets_no_state_resgen;
            if (upClicked) {
                icVolet = R.drawable.volets_up_resgen;
                enableDown = true;
                enableUp = false;
            } else if (downClicked) {
                icVolet = R.drawable.volets_down_resgen;
                enableUp = true;
                enableDown = false;
            }
            mImageViewVolets.setImageResource(icVolet);
            mButtonUp.setEnabled(enableUp);
            mButtonDown.setEnabled(enableDown);
        }
    }

    /**
     * The pilotage data goes under the key that onViewCreated reads back.
     */
    public static FragmentEquipementVolets newInstance(int sectionNumber, String title, String baseUrl, DataPilotage dataPilotage) {
        FragmentEquipementVolets fragment = new FragmentEquipementVolets();
        Bundle fragmentArguments = new Bundle();
        FragmentInDrawer.putFragmentArguments(fragmentArguments, sectionNumber, title, baseUrl);
        fragmentArguments.putSerializable("pilotage", dataPilotage);
        fragment.setArguments(fragmentArguments);
        return fragment;
    }

    @Override
    protected void showPilotage(DataPilotage dataPilotage) {
    }

    @Override
    protected boolean shouldShowSystemState() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_equipement_volets;
    }

    /**
     * Besides returning the shutter name for the clicked button, this records that button in the
     * flags. Any other view yields an empty string and leaves the flags unchanged. pilotage must
     * already be set, which onViewCreated does from the arguments.
     */
    @Override
    protected String getViewUrlPart(View v) {
        String urlPart = "";
        if (v == mButtonUp) {
            AnalyticsEvents.logEquipmentShuttersUp(mContext);
            urlPart = pilotage.getState().shutterUpName;
            upClicked = true;
            downClicked = false;
        } else if (v == mButtonStop) {
            AnalyticsEvents.logEquipmentShuttersStop(mContext);
            urlPart = pilotage.getState().shutterStopName;
            upClicked = false;
            downClicked = false;
        } else if (v == mButtonDown) {
            AnalyticsEvents.logEquipmentShuttersDown(mContext);
            urlPart = pilotage.getState().shutterDownName;
            upClicked = false;
            downClicked = true;
        }
        return urlPart;
    }

    /**
     * Uses the same button mapping as getViewUrlPart but returns the command value and leaves the
     * flags unchanged.
     */
    @Override
    protected String getViewCommandValue(View v) {
        String commandValue = "";
        if (v == mButtonUp) {
            commandValue = pilotage.getState().shutterUpValue;
        } else if (v == mButtonStop) {
            commandValue = pilotage.getState().shutterStopValue;
        } else if (v == mButtonDown) {
            commandValue = pilotage.getState().shutterDownValue;
        }
        return commandValue;
    }

    /**
     * When loading ends, all buttons are re-enabled and updateVoletsState then disables the
     * direction of the last click. That order matters: the other way round would leave both
     * directions enabled.
     */
    protected void setControlsLoading(boolean loading, boolean updateVolet) {
        if (isAlive()) {
            if (mButtonUp != null) {
                mButtonUp.setEnabled(!loading);
            }
            if (mButtonStop != null) {
                mButtonStop.setEnabled(!loading);
            }
            if (mButtonDown != null) {
                mButtonDown.setEnabled(!loading);
            }
            if (mProgressBarVolets != null) {
                if (loading) {
                    mProgressBarVolets.setVisibility(View.VISIBLE);
                    mImageViewVolets.setImageResource(R.drawable.volets_no_state_resgen);
                } else {
                    mProgressBarVolets.setVisibility(View.GONE);
                    updateVoletsState();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onActivityCreated.
        outState.putBoolean("up_clicked", upClicked);
        outState.putBoolean("down_clicked", downClicked);
        super.onSaveInstanceState(outState);
    }

    /**
     * Routes all three buttons to this fragment's onClick. The pilotage read here is the one
     * passed to newInstance; without arguments, pilotage keeps its previous value.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButtonDown.setOnClickListener(this);
        mButtonStop.setOnClickListener(this);
        mButtonUp.setOnClickListener(this);

        if (getArguments() != null) {
            pilotage = (DataPilotage) getArguments().getSerializable("pilotage");
        }

        SpannableString s = new SpannableString(getString(R.string.equipements_volet_roulant));
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
        mTextViewHeader.setText(s);
    }

    @Override
    public void onClick(View v) {
        setControlsLoading(true, false);
        if (HelperAlarmPreference.isModeDemo(mContext)) {
            if (v == mButtonUp) {
                upClicked = true;
                downClicked = false;
            } else if (v == mButtonStop) {
                upClicked = false;
                downClicked = false;
            } else if (v == mButtonDown) {
                upClicked = false;
                downClicked = true;
            }
            // Posting through mButtonUp runs the task on the UI thread about 2000 ms later. Both
            // calls inside it do nothing once isAlive() is false.
            mButtonUp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateVoletsState();
                    setControlsLoading(false, false);
                }
            }, 2000);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void showDemoMode() {
    }

    /**
     * Showing content also ends the loading state, re-enabling the buttons and redrawing the icon.
     */
    @Override
    protected void showContent() {
        super.showContent();
        setControlsLoading(false, false);
    }

    /**
     * On a fresh start both flags stay false, so the first redraw shows the no-state icon with
     * both directions enabled.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            upClicked = savedInstanceState.getBoolean("up_clicked");
            downClicked = savedInstanceState.getBoolean("down_clicked");
        }
        updateVoletsState();
    }
}
