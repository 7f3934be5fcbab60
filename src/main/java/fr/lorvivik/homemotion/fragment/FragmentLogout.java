package fr.lorvivik.homemotion.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.annotation.Nullable;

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
        FragmentLogout fragment = new FragmentLogout();
        Bundle args = new Bundle();
        putFragmentArguments(args, sectionNumber, title, baseUrl);
        fragment.G1(args);
        return fragment;
    }

    @Override
    public void onError2(String description, boolean crouton, int errorCode) {
        // Any error still returns to the home screen, so this screen always ends after a logout
        // attempt.
        if (!isAlive2() || this.N() == null) {
            return;
        }

        this.R1(ActivityHome.getStartIntent(N()));
        this.N().finish();
    }

    @Override
    public void E0(Bundle savedInstanceState) {
        super.E0(savedInstanceState);
        this.H1(true);
        // Logged on every creation of the fragment, before any request is sent.
        AnalyticsEvents.logDisconnect(mContext);
    }

    @Override
    public void H0(Menu menu, MenuInflater inflater) {
        super.H0(menu, inflater);
        // Sets the title only when N() is a d_2 and its C() returns non-null.
        if (this.N() != null && this.N() instanceof androidx.appcompat.app.d_2
                && ((androidx.appcompat.app.d_2) this.N()).C() != null) {
            ((androidx.appcompat.app.d_2) this.N()).C().z(this.k0(R.string.menu_title_log_out));
        }
    }

    @Override
    public void y0(@Nullable Bundle savedInstanceState) {
        super.y0(savedInstanceState);
        // The loader is shown first. In demo mode the activity ends with no request, and with an
        // empty baseUrl no request is sent and the loader stays.
        this.showProgress(this.k0(R.string.query_deconnexion_loader));

        if (HelperAlarmPreference.isModeDemo(mContext)) {
            this.N().finish();
        } else {
            if (!TextUtils.isEmpty(this.baseUrl)) {
                logoutRequest(ApiUrls.logoutUrl(baseUrl));
            }
        }
    }

    @Override
    public void onSuccess(Payload dataPayload) {
        if (!isAlive2()) {
            return;
        }

        if (dataPayload instanceof DataLogin) {

        } else if (dataPayload instanceof DataError) {
            DataError dataError = (DataError) dataPayload;
            dataError.hasCode0902();
        }

        // Every successful payload type leads to the same exit to the home screen.
        if (N() != null) {
            this.R1(ActivityHome.getStartIntent(N()));
            this.N().finish();
        }
    }

    @Override
    protected boolean shouldShowSystemState() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_deconnexion;
    }

}
