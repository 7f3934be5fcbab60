/*
 * Photos screen: once the activity exists it reads the subdomain, shows progress and calls
 * refreshContent. refreshContent starts both the image list load (network or demo assets) and the
 * camera registration fetch. Image lists come back through onSuccess(List), the REGCAM payload
 * through onSuccess(Payload), and failures through onError. Tapping the surveillance panel sends a
 * request carrying the camera's parameters, then a delayed Handler message 2 reloads the images;
 * in demo mode messages 2 and 3 simulate a new capture instead. UI updates after async results are
 * guarded by isAlive, and pending Handler messages are cleared in onDestroyView.
 */
package fr.lorvivik.homemotion.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.activity.ActivityDetailPhotos;
import fr.lorvivik.homemotion.activity.ActivityListPhotos;
import fr.lorvivik.homemotion.activity.ActivityLive;
import fr.lorvivik.homemotion.adapter.PhotoAdapter;
import fr.lorvivik.homemotion.model.DataItem;
import fr.lorvivik.homemotion.model.DataRegCam;
import fr.lorvivik.homemotion.model.DeviceStatus;
import fr.lorvivik.homemotion.model.MessageType;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.network.AlertListRequest;
import fr.lorvivik.homemotion.network.JournalRequest;
import fr.lorvivik.homemotion.network.JsonRequest;
import fr.lorvivik.homemotion.network.PageLoader;
import fr.lorvivik.homemotion.utils.AlarmStatusManager;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentPhotos extends FragmentInDrawer implements
        JsonRequest.JsonCallback<List<DataItem>>, View.OnClickListener, AdapterView.OnItemClickListener {


    @BindView(R.id.textview_empty)
    protected TextView mTextViewEmptyPhotos;
    @BindView(R.id.progress_bar_gridview_photos)
    protected ProgressBar mProgressBarPhotos, mProgressBarSurveillance;
    @BindView(R.id.gridview_images)
    protected GridView mGridViewImages;
    @BindView(R.id.button_archives)
    protected TextView mButtonArchives, mButtonAccesReglages, mButtonMesImages, mButtonAccessLive;
    @BindView(R.id.relativelayout_photos)
    protected RelativeLayout mRelativeLayoutPhotos;
    @BindView(R.id.linearlayout_erreur_photos)
    protected LinearLayout mLinearLayoutErreur, mLinearLayoutSurveillance;

    /**
     * Read in onActivityCreated; when it is empty and the app is not in demo mode, refreshContent
     * shows the error panel instead of loading.
     */
    private String mSousDomaine;
    /**
     * Replaced by asset data in demo mode, cleared and refilled in onSuccess; displayImages sorts
     * it in place, so grid positions index this list directly in onItemClick.
     */
    private List<DataItem> mImages = new ArrayList<>();
    /**
     * Stays null until a REGCAM payload arrives; the surveillance request is sent only once it is
     * set.
     */
    private DataRegCam mCamera;

    /**
     * Uses two message codes: 2 runs after the surveillance delay, and 3 displays the demo
     * capture.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Outside demo mode the images are reloaded and the surveillance panel is
                // re-enabled. In demo mode the surveillance asset list is loaded, its last entry
                // is stamped with the current time in seconds (milliseconds / 1000), and message 3
                // is posted 2 s later. A demo capture therefore appears about 7 s after the tap.
                // The asset list must contain at least one entry.
                case 2:

                    if (!HelperAlarmPreference.isModeDemo(mContext)) {
                        loadImages();
                        if (isAlive()) {
                            mLinearLayoutSurveillance.setEnabled(true);
                            mProgressBarSurveillance.setVisibility(View.INVISIBLE);
                        }
                    } else if (isAlive()) {
                        mGridViewImages.setVisibility(View.GONE);
                        mProgressBarPhotos.setVisibility(View.VISIBLE);
                        mImages = loadAssetModels("demo/alarmes_demo_surveillance.json");
                        mImages.get(mImages.size() - 1).dateCreated = System.currentTimeMillis() / 1000;
                        mHandler.sendEmptyMessageDelayed(3, 2000);
                    }
                    break;
                case 3:
                    // Ends the demo capture: shows the list and re-enables the panel.
                    if (isAlive()) {
                        displayImages();
                        mLinearLayoutSurveillance.setEnabled(true);
                        mProgressBarSurveillance.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }

        }
    };


    private void loadCamera() {
        // No request is made when the URL cannot be built. In demo mode the panel is enabled at
        // once, since there is no camera to wait for.
        if (!HelperAlarmPreference.isModeDemo(mContext)) {
            String url = getAuthenticatedUrl();

            if (!TextUtils.isEmpty(url)) {
                PageLoader pageLoader = new PageLoader(getActivity().getApplicationContext());
                pageLoader.fetchPage(url, this, null);
            }
        } else {
            mLinearLayoutSurveillance.setEnabled(true);
            mProgressBarSurveillance.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Returns null unless both host and port are non-empty; the language is passed through even
     * when it is empty.
     */
    private String getAuthenticatedUrl() {
        String host = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getHost();
        String port = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getPort();
        String language = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getLanguage();

        // Besoin d'un hôte et d'un port pour construire l'url
        String url = null;

        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
            url = ApiUrls.registerCameraUrl(getActivity().getApplicationContext(), host, port, language);

        }
        return url;
    }

    private void loadImages() {
        if (isAlive()) {
            // Hides the grid and empty text behind the progress bar until displayImages or onError
            // runs.
            mGridViewImages.setVisibility(View.GONE);
            mProgressBarPhotos.setVisibility(View.VISIBLE);
            mTextViewEmptyPhotos.setVisibility(View.GONE);

            String url;
            if (!HelperAlarmPreference.isModeDemo(mContext)) {
                url = ApiUrls.buildImagesUrl(mSousDomaine, "8", "", false);
                AlertListRequest request = new AlertListRequest(getActivity().getApplicationContext());
                request.fetch(url, this);
            } else {
                // Demo data is loaded synchronously and shown at once.
                mImages = loadAssetModels("demo/alarmes_demo.json");
                displayImages();
            }
        }
    }

    /**
     * Charge les images et la caméra si le sous domaine est chargé ou en mode
     * démo, sinon affiche l'erreur
     */
    private void refreshContent() {
        // Disables the surveillance panel until the camera result or the demo branch of loadCamera
        // enables it again.
        if (!TextUtils.isEmpty(mSousDomaine) || HelperAlarmPreference.isModeDemo(mContext)) {
            mLinearLayoutSurveillance.setEnabled(false);
            mLinearLayoutErreur.setVisibility(View.GONE);
            mProgressBarSurveillance.setVisibility(View.VISIBLE);
            loadImages();

            loadCamera();
        } else {
            // No subdomain and not in demo mode: shows the error panel and hides the photo area.
            mLinearLayoutErreur.setVisibility(View.VISIBLE);
            mRelativeLayoutPhotos.setVisibility(View.GONE);
            showContent();
        }
    }

    private void displayImages() {
        if (isAlive()) {
            if (mImages != null && !mImages.isEmpty()) {
                // Sorting by DataItem's natural order happens before the adapter is built, so list
                // order and grid order stay the same.
                Collections.sort(mImages);
                PhotoAdapter adapter = new PhotoAdapter(getActivity(), R.layout.fragment_photos_item,
                        mImages);
                mGridViewImages.setAdapter(adapter);
                mGridViewImages.setVisibility(View.VISIBLE);
                mProgressBarPhotos.setVisibility(View.GONE);
                mTextViewEmptyPhotos.setVisibility(View.GONE);
            } else {
                // A null or empty list shows the empty text in place of the grid.
                mTextViewEmptyPhotos.setVisibility(View.VISIBLE);
                mGridViewImages.setVisibility(View.GONE);
                mProgressBarPhotos.setVisibility(View.GONE);
            }
            showContent();
        }
    }

    public static FragmentPhotos newInstance(int sectionNumber, String title, String baseUrl) {
        FragmentPhotos fragment = new FragmentPhotos();
        Bundle bundle = new Bundle();
        // Arguments are stored through FragmentInDrawer so the base class can read them.
        FragmentInDrawer.putFragmentArguments(bundle, sectionNumber, title, baseUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        AnalyticsEvents.logPhotos(mContext);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.photos, menu);
        // The system_state entry is hidden for builds whose is_alarme resource is true.
        if (getResources().getBoolean(R.bool.is_alarme)) {
            menu.findItem(R.id.system_state).setVisible(false);
        }
    }

    @Override
    public void onSuccess(List<DataItem> pImages) {
        if (isAlive()) {
            // A null list leaves the current display as it is. Clear plus addAll keeps the same
            // list object that the grid indexes.
            if (pImages != null) {
                mImages.clear();
                mImages.addAll(pImages);
                displayImages();

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.refresh:
                AnalyticsEvents.logPhotosRefresh(mContext);
                loadImages();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending delayed messages so none run after the view is destroyed.
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
    }

    @Override
    public void onViewCreated(View pView, @Nullable Bundle pSavedInstanceState) {
        super.onViewCreated(pView, pSavedInstanceState);

        mButtonAccessLive.setOnClickListener(this);
        mButtonMesImages.setOnClickListener(this);
        mButtonArchives.setOnClickListener(this);
        mButtonAccesReglages.setOnClickListener(this);
        mLinearLayoutSurveillance.setOnClickListener(this);

        mGridViewImages.setOnItemClickListener(this);

        // Stops the parent from intercepting the grid's touches; returning false still lets the
        // grid scroll and handle clicks.
        mGridViewImages.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent pMotionEvent) {
                // Disallow the touch request for parent scroll on touch of
                // child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @Override
    public void onClick(View pView) {
        if (pView == mButtonAccessLive) {
            AnalyticsEvents.logPhotosLive(mContext);
            ActivityLive.start(getActivity());
        } else if (pView == mButtonMesImages) {
            AnalyticsEvents.logPhotosConsult(mContext);
            ActivityListPhotos.start(getActivity(), false);
        } else if (pView == mButtonArchives) {
            AnalyticsEvents.logPhotosArchives(mContext);
            ActivityListPhotos.start(getActivity(), true);
        } else if (pView == mButtonAccesReglages) {
            // Demander à l'activité appelante d'afficher les settings
            Intent settingsIntent = new Intent();

            settingsIntent.putExtra("show_settings", true);

            // The result is set before the logout request, so the caller receives show_settings
            // when this activity finishes.
            getActivity().setResult(Activity.RESULT_OK, settingsIntent);

            logoutRequest(ApiUrls.logoutUrl(baseUrl));
        } else if (pView == mLinearLayoutSurveillance) {
            AnalyticsEvents.logPhotosSurveillance(mContext);

            // The panel stays disabled until message 2 or 3, or onError when offline.
            mLinearLayoutSurveillance.setEnabled(false);
            mProgressBarSurveillance.setVisibility(View.VISIBLE);

            // The request is skipped without camera data or in demo mode, but message 2 is posted
            // in every case.
            if (mCamera != null && !HelperAlarmPreference.isModeDemo(mContext)) {
                final String url = getAuthenticatedUrl();

                final String params = ApiUrls.hiddenParam(mCamera.getCamName(), mCamera.getCamId());

                JournalRequest request = new JournalRequest(getActivity().getApplicationContext());
                request.sendRequest(url, this, params);
            }
            mHandler.sendEmptyMessageDelayed(2, 5000);

        } else {
            // Views not handled here fall through to the base class.
            super.onClick(pView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> pAdapterView, View pView, int pPosition, long pId) {
        // Request code 1 matches the check in onActivityResult.
        Intent intent = ActivityDetailPhotos.createIntent(getActivity(), mImages.get(pPosition), false);
        if (intent != null) {
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onError(String pMessage, boolean pCanRetry) {

        if (isAlive()) {
            // Offline gets the connection-lost text and a disabled panel; any other error gets the
            // no-images text.
            if (!lib.common.android.util.NetworkChecker.isNetworkAvailable(mContext)) {
                mTextViewEmptyPhotos.setText(getString(R.string.erreur_connexion_lost));
                mLinearLayoutSurveillance.setEnabled(false);
                mProgressBarSurveillance.setVisibility(View.INVISIBLE);
            } else {
                mTextViewEmptyPhotos.setText(getString(R.string.mes_images_aucune_images));
            }
            // The error panel is shown only when there are no images to show.
            if ((mImages == null || (mImages != null && mImages.isEmpty())) && isAlive())
                mLinearLayoutErreur.setVisibility(View.VISIBLE);
        }
        super.onError(pMessage, pCanRetry, 0);

    }

    @Override
    public void onCentralSelected(DeviceStatus statusSelected) {

        super.onCentralSelected(statusSelected);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle pSavedInstanceState) {
        super.onActivityCreated(pSavedInstanceState);

        mSousDomaine = HelperAlarmPreference.getSousDomaine(mContext);

        showProgress(getString(R.string.query_images_loader));

        refreshContent();
    }

    @Override
    public void onSuccess(Payload payload) {
        // Only REGCAM payloads are handled here; anything else goes to the base class.
        if (isAlive() && payload != null && payload.getType() == MessageType.REGCAM) {
            mCamera = (DataRegCam) payload;
            mLinearLayoutSurveillance.setEnabled(true);
            mProgressBarSurveillance.setVisibility(View.INVISIBLE);
        } else {
            super.onSuccess(payload);
        }
    }

    @Override
    public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        super.onActivityResult(pRequestCode, pResultCode, pData);

        if (pRequestCode == 1) {
            if (pResultCode == Activity.RESULT_OK) {
                // The content is reloaded only when the detail screen returns OK with is_update
                // set to true.
                if (pData != null ? pData.getBooleanExtra("is_update", false) : false) {
                    refreshContent();
                }
            }
        }
    }

    @Override
    protected boolean shouldShowSystemState() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_photos;
    }
}
