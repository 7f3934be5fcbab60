/*
 * Drawer section that logs the user out and then returns to the home screen. onCreate logs a
 * disconnect analytics event. onActivityCreated shows a progress message and then either finishes
 * the activity in demo mode or sends a logout request to the URL built from baseUrl. Both request
 * callbacks end the same way: they start ActivityHome and finish the current activity, so a logout
 * error and a logout success lead to the same screen.
 */
package fr.lorvivik.homemotion.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.activity.ActivityHome;
import fr.lorvivik.homemotion.model.DataError;
import fr.lorvivik.homemotion.model.DataLogin;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

public class FragmentLogout extends FragmentInDrawer implements View.OnClickListener {


    /**
     * Create a new instance of this fragment
     */
    public static FragmentLogout newInstance(int sectionNumber, String title, String baseUrl) {
        // Arguments are set before the fragment is attached, so onAttach and onCreate in
        // FragmentInDrawer can read the section number, title and base URL.
        FragmentLogout fragment = new FragmentLogout();
        Bundle args = new Bundle();
        putFragmentArguments(args, sectionNumber, title, baseUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onError(String description, boolean crouton, int errorCode) {
        // The description, crouton flag and error code are not used; the only checks are that the
        // fragment is alive and still has an activity to leave.
        if (!isAlive() || this.getActivity() == null) {
            return;
        }

        this.startActivity(ActivityHome.getStartIntent(getActivity()));
        this.getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        AnalyticsEvents.logDisconnect(mContext);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Sets the title only when getActivity() is an AppCompatActivity and its getSupportActionBar() returns non-null.
        if (this.getActivity() != null && this.getActivity() instanceof AppCompatActivity
                && ((AppCompatActivity) this.getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(this.getString(R.string.menu_title_log_out));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress message is shown before the branch, so it is also set in demo mode just
        // before the activity finishes.
        this.showProgress(this.getString(R.string.query_deconnexion_loader));

        if (HelperAlarmPreference.isModeDemo(mContext)) {
            this.getActivity().finish();
        } else {
            // When baseUrl is null or empty, no request is sent from here and neither onSuccess
            // nor onError is triggered by this method.
            if (!TextUtils.isEmpty(this.baseUrl)) {
                logoutRequest(ApiUrls.logoutUrl(baseUrl));
            }
        }
    }

    @Override
    public void onSuccess(Payload dataPayload) {
        if (!isAlive()) {
            return;
        }

        if (dataPayload instanceof DataLogin) {

        } else if (dataPayload instanceof DataError) {
            DataError dataError = (DataError) dataPayload;
            dataError.hasCode0902();
        }

        // The activity can be gone by the time the response arrives, even if isAlive() passed.
        if (getActivity() != null) {
            this.startActivity(ActivityHome.getStartIntent(getActivity()));
            this.getActivity().finish();
        }
    }

    @Override
    protected boolean shouldShowSystemState() {
        // Returns false, unlike FragmentPilotage, which returns true for the same flag.
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_deconnexion;
    }

}
