/*
 * Runs the connect-and-login sequence to an alarm unit for subclass fragments and switches one
 * shared frame between progress, content and error views. connect() checks the network and the
 * stored configuration, then a HostSelector builds a stack of candidate hosts and hands it to
 * onHostsReady. connectFromStack pops one host at a time; connectToUrl fetches its version page,
 * connectToServer fetches the base URL expecting a login payload, onLoginReceived derives the
 * password and language, and authenticate posts the credentials, ending in onConnectionSuccess.
 * Failures fall through to the next stacked host, to onNoHostFound, or to retryConnection, which
 * re-runs connect up to three times before finishing the activity. mAlive guards every
 * asynchronous callback, and mConnecting keeps showContent from replacing the progress view while
 * a connection runs.
 */
package fr.lorvivik.homemotion.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import fr.lorvivik.homemotion.AppConfig;
import fr.lorvivik.homemotion.EventBus;
import fr.lorvivik.homemotion.HomeMotionApp;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.activity.ActivityCentrale;
import fr.lorvivik.homemotion.callback.CentralListener;
import fr.lorvivik.homemotion.callback.DoneListener;
import fr.lorvivik.homemotion.callback.RetryListener;
import fr.lorvivik.homemotion.model.DataError;
import fr.lorvivik.homemotion.model.DataItem;
import fr.lorvivik.homemotion.model.DataLogin;
import fr.lorvivik.homemotion.model.DeviceStatus;
import fr.lorvivik.homemotion.model.MessageType;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.model.Version;
import fr.lorvivik.homemotion.model.WelcomeMessage;
import fr.lorvivik.homemotion.network.BaseRequest;
import fr.lorvivik.homemotion.network.ButtonRequest;
import fr.lorvivik.homemotion.network.HttpClientHolder;
import fr.lorvivik.homemotion.network.LoginRequest;
import fr.lorvivik.homemotion.network.PageLoader;
import fr.lorvivik.homemotion.parser.AlertJsonParser;
import fr.lorvivik.homemotion.utils.AlarmStatusManager;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.AssetReader;
import fr.lorvivik.homemotion.utils.CodeTable;
import fr.lorvivik.homemotion.utils.ErrorCodes;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;
import fr.lorvivik.homemotion.utils.HostSelector;
import fr.lorvivik.homemotion.utils.NetworkUtils;
import fr.lorvivik.homemotion.utils.UrlTypeResolver;

import lib.common.android.util.NetworkChecker;
import lib.common.android.util.ToastHelper;

import hugo.weaving.DebugLog;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract fragment for the alarm fragments.
 * Show progress bar, content and error using a frame layout inside a general fragment layout.
 * Connects and authenticates to the alarm; on success, calls onConnectionSuccess().
 */
public abstract class AbstractFragmentAlarm extends Fragment implements BaseRequest.ResultCallback, View.OnClickListener,
        RetryListener, CentralListener, HostSelector.HostSelectorListener, View.OnTouchListener {

    private final static String LOG_TAG = AbstractFragmentAlarm.class.getSimpleName();

    /**
     * One of three children stacked in the frame container. showProgress, showErrorLayout and
     * showContent change only their visibility, and each of those methods does nothing while any
     * of the three is null.
     */
    protected View mProgressLayout;
    private View mContentLayout;
    private View mErrorLayout;
    /**
     * Assigned by hand in onCreateView before binding, because the inflated layouts are added to
     * it before ButterKnife runs.
     */
    @BindView(R.id.framelayout_container)
    protected FrameLayout mFrameLayoutContainer;
    @BindView(R.id.linearlayout_systemstate)
    protected LinearLayout mLinearLayoutSystemState;
    @BindView(R.id.textview_system_state)
    @Nullable
    protected TextView mTextViewSystemState;
    /**
     * Comes from the default error layout; if a subclass error layout lacks this id it stays null
     * and no click handler is set.
     */
    @BindView(R.id.error_default_Button_retry)
    @Nullable
    protected Button mButtonErrorRetry;
    @BindView(R.id.textview_progress)
    @Nullable
    protected TextView mTextViewProgress;
    @BindView(R.id.error_default_TextView_error)
    @Nullable
    protected TextView mTextViewError;
    @BindView(R.id.fragment_common_relativelayout_transparent)
    @Nullable
    protected RelativeLayout mViewTransparentTuto;
    @BindView(R.id.fragment_common_button_j_ai_compris)
    @Nullable
    protected Button mButtonTutoJaiCompris;
    @BindView(R.id.fragment_common_textview_tuto)
    @Nullable
    protected TextView mTextViewTuto;
    @BindView(R.id.fragment_commont_view_system_grey)
    @Nullable
    protected View mViewGreyTransparentSystem;
    @BindView(R.id.view_grey_logout)
    protected View mViewGreyLogout;

    /**
     * Released in onDestroyView so the bound views are not kept after the view is destroyed.
     */
    private Unbinder mUnbinder;
    /**
     * Application context taken in onAttach; later calls use it instead of the activity.
     */
    protected Context mContext;
    protected View mToolbar;
    /**
     * Reused by showToast on each call and cancelled in onStop so a long toast does not outlast
     * the screen.
     */
    protected Toast mToast;
    /**
     * Separate from mToast so a custom error toast can be cancelled before the next one is shown.
     */
    private Toast mErrorToast;
    /**
     * True only between onAttach and onDetach; every network callback checks it through isAlive
     * before touching views or calling getString.
     */
    private boolean mAlive;
    protected DeviceStatus mSystemState;
    /**
     * Set only when the hosting activity implements DoneListener; the system state text becomes
     * clickable only while it is non-null.
     */
    private DoneListener mListener;

    /**
     * Counts reconnect attempts made by retryConnection since the last success;
     * onConnectionSuccess resets it, and so does going past three attempts.
     */
    protected int mRetryCount = 0;
    //true while a connection is in progress
    protected boolean mConnecting = false;
    /**
     * mUrlBase is the base address of the host currently being tried, mPassword is computed in
     * onLoginReceived and mLanguage is a path segment of the login URL.
     */
    protected String mLanguage, mPassword, mUrlBase;
    private String mUrlLogin;
    /**
     * Hosts not yet tried. connectFromStack pops from it, and it is saved with the instance state
     * so a recreated fragment keeps the remaining candidates.
     */
    private ArrayDeque<HostSelector.HostAddress> mStack;

    /**
     * Layout placed in the frame as the normal content; every subclass must provide it.
     */
    protected abstract int getContentLayoutId();

    /**
     * Override this if you want a specific error layout, different from default.
     *
     * @return the id of the layout to inflate
     */
    protected int getErrorLayoutId() {
        return R.layout.error_default;
    }

    /**
     * Override this if you want a specific progress layout, different from default.
     *
     * @return the id of the layout to inflate
     */
    protected int getProgressLayoutId() {
        return R.layout.progress_default;
    }

    //when we attach, we keep the context as a DoneListener if it implements it
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The application context is kept rather than the activity, so later calls do not depend
        // on the activity instance.
        mContext = activity.getApplicationContext();
        mAlive = true;
        if (activity instanceof DoneListener) {
            mListener = (DoneListener) activity;
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so callbacks still in flight see isAlive() false and leave
        // the views alone.
        mAlive = false;
        mListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment_common root holds the frame container, the system state strip and the grey
        // overlays; it is not attached here because the fragment manager attaches the returned
        // view.
        RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_common, container, false);
        mFrameLayoutContainer = rootLayout.findViewById(R.id.framelayout_container);

        // All three child layouts fill the whole frame, so only visibility decides which one is
        // seen.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each layout is added at index 0, which puts it behind the ones already there. Error,
        // content, then progress in that order leaves the frame as progress, content, error from
        // back to front.
        mErrorLayout = inflater.inflate(getErrorLayoutId(), container, false);
        if (mErrorLayout != null) {
            mFrameLayoutContainer.addView(mErrorLayout, 0, layoutParams);
        }
        mContentLayout = inflater.inflate(getContentLayoutId(), container, false);
        if (mContentLayout != null) {
            mFrameLayoutContainer.addView(mContentLayout, 0, layoutParams);
        }
        mProgressLayout = inflater.inflate(getProgressLayoutId(), container, false);
        if (mProgressLayout != null) {
            mFrameLayoutContainer.addView(mProgressLayout, 0, layoutParams);
        }
        // Binding comes after the three layouts are added, so ids inside them, such as the retry
        // button and progress text, resolve instead of staying null.
        mUnbinder = ButterKnife.bind(this, rootLayout);
        if (mButtonErrorRetry != null) {
            mButtonErrorRetry.setOnClickListener(this);
        }
        // shouldShowSystemState returns false by default, so the strip is hidden unless a subclass
        // overrides it.
        if (shouldShowSystemState()) {
            mLinearLayoutSystemState.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutSystemState.setVisibility(View.GONE);
        }
        // The toolbar belongs to the activity, not this fragment, so it is looked up there;
        // onViewCreated looks it up again.
        mToolbar = getActivity().findViewById(R.id.toolbar);

        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the values written by onSaveInstanceState under the same keys, keeping the host
        // stack, base URL, password and login URL across recreation.
        if (savedInstanceState != null) {
            mUrlBase = savedInstanceState.getString("KEY_URLBASE");
            mStack = (ArrayDeque<HostSelector.HostAddress>) savedInstanceState.getSerializable("KEY_STACK");
            mPassword = savedInstanceState.getString("KEY_PASS");
            mUrlLogin = savedInstanceState.getString("KEY_URLLOGIN");
        }
        mToolbar = getActivity().findViewById(R.id.toolbar);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding happens here and the EventBus registration made in onResume is removed with
        // it.
        mUnbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Log out for the specified urlCall.
     *
     * @param urlCall url to log out request.
     */
    public void logoutRequest(String urlCall) {
        // Stored version, card code session and login user are cleared first, so the next connect
        // starts without a session. With an empty urlCall no request is sent and the activity
        // stays open.
        HelperAlarmPreference.setVersion(mContext, new Version(0, 0));
        HelperAlarmPreference.setCardCodeSession(mContext, "");
        HelperAlarmPreference.setLoginUser(mContext, "");
        if (isAlive()) {
            showProgress(getString(R.string.query_deconnexion_loader));
        }
        if (!TextUtils.isEmpty(urlCall)) {
            PageLoader loader = new PageLoader(mContext);
            // The activity is finished whether the logout page answers or fails.
            loader.fetchPage(urlCall, new BaseRequest.ResultCallback() {
                @Override
                public void onSuccess(Payload result) {
                    closeActivity();
                }

                @Override
                public void onError(String aError, boolean aCore, int statusCode) {
                    closeActivity();
                }
            }, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //close the soft keyboard if open
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (shouldShowSystemState()) {
            // The cached status is drawn straight away; a null status leaves the strip untouched
            // until onCentralSelected delivers one.
            mSystemState = AlarmStatusManager.getInstance(mContext).getStatus();
            if (mSystemState != null) {
                updateSystemState(mSystemState);
            }
            // FragmentAlarm does not register for status updates here; other fragments do, and
            // onStop removes them again.
            if (!(this instanceof FragmentAlarm)) {
                AlarmStatusManager.getInstance(mContext).addListener(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the toast last shown by showToast; custom toasts in mErrorToast are not
        // cancelled here.
        if (mToast != null) {
            mToast.cancel();
        }
        // Removed on every stop, as onStart adds the listener back.
        AlarmStatusManager.getInstance(mContext).removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match the ones read in onViewCreated. mLanguage is not among the saved values.
        outState.putString("KEY_URLBASE", mUrlBase);
        outState.putSerializable("KEY_STACK", mStack);
        outState.putString("KEY_PASS", mPassword);
        outState.putString("KEY_URLLOGIN", mUrlLogin);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        // The retry button goes to the subclass hook. The system state text only receives this
        // listener from updateSystemState while mListener is set, and then it reports done and
        // logs the analytics event.
        if (mButtonErrorRetry == view) {
            onRetryClicked();
        } else if (view == mTextViewSystemState) {
            if (mListener != null) {
                mListener.onDone();
                AnalyticsEvents.logGeneralMyElements(mContext);
            }
        }
    }

    /**
     * Override this to implements your retry behaviour.
     * Do nothing by default
     */
    protected void onRetryClicked() {
        //Default do nothing
    }

    @Override
    public void onRetry() {
        // RetryListener callbacks take the same path as a tap on the error retry button.
        onRetryClicked();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes every touch, so a view with this listener passes no events to
        // what lies beneath it.
        return true;
    }

    @Override
    @DebugLog
    public void onHostsReady(ArrayDeque<HostSelector.HostAddress> hostStack) {
        // Receives the candidate hosts from the HostSelector started in connect and tries the
        // first one at once.
        mStack = hostStack;
        connectFromStack();
    }

    /**
     * Return true if this fragment is still attached, false if not
     *
     * @return true if alive, false if not
     */
    protected boolean isAlive() {
        return mAlive;
    }

    /**
     * Called on a connection error; on ActivityCentrale, stops the connection state and shows the grey logout view.
     *
     * @param errorMessage error message
     */
    protected void showError(String errorMessage) {
        // Only when hosted by ActivityCentrale and not in FragmentPhotos does this base version
        // act: it ends the connecting state, which lets showContent run again, and shows the grey
        // logout overlay.
        if (getActivity() instanceof ActivityCentrale && !(this instanceof FragmentPhotos)) {
            mConnecting = false;
            mViewGreyLogout.setVisibility(View.VISIBLE);
        }
    }

    public boolean connectFromStack() {
        // An empty stack returns false so the caller, such as the error path of connectToUrl, can
        // report onNoHostFound instead.
        if (mStack.size() == 0) {
            return false;
        }
        HostSelector.HostAddress address = mStack.pop();
        // A local address reinitialises the shared HTTP client and a distant one resets it, after
        // the is-local flag is stored for other code to read.
        if (address.isLocal()) {
            HelperAlarmPreference.setIsLocal(mContext, true);
            HttpClientHolder.getInstance(mContext).reinitClient();
        } else {
            HelperAlarmPreference.setIsLocal(mContext, false);
            HttpClientHolder.getInstance(mContext).resetClient();
        }
        // connectToUrl and its success path both rely on mUrlBase, so it is set before the request
        // starts.
        mUrlBase = address.buildUrl(mContext);
        if (AppConfig.DEBUG) {
            Log.d(LOG_TAG, "startWSCallFromStack UrlBase=" + mUrlBase);
        }
        connectToUrl(mUrlBase);
        return true;
    }

    @Override
    public void onNoHostFound() {

        // Picks the message from the configured names. With both local and distant names it names
        // the local host and subdomain.distant, plus the ports hint. With only a local name it
        // uses the remote-address message when Wi-Fi is off, otherwise the local-or-distant
        // message with the local name. Otherwise it names only the distant host: subdomain "sub"
        // and distant "host" give "sub.host" followed by the ports hint.
        if (isAlive()) {
            final String local = HelperAlarmPreference.getLocalName(mContext);
            final String distant = HelperAlarmPreference.getDistantName(mContext);
            final String subDomain = HelperAlarmPreference.getSousDomaine(mContext);
            String errorMessage;
            // Cleared before showContent, which returns early while mConnecting is true; showError
            // then draws over the content.
            mConnecting = false;
            if (!TextUtils.isEmpty(local) && !TextUtils.isEmpty(distant)) {
                String extra = getString(R.string.erreur_connexion_verifier_ports);
                // Try both local and distant
                String errorPrefix = getString(R.string.erreur_connexion_locale_et_distante, local, subDomain + "." + distant);
                errorMessage = errorPrefix + "\n" + extra;
            } else if (!TextUtils.isEmpty(local)) {
                if (!NetworkUtils.isWifiConnected(mContext)) {
                    errorMessage = getString(R.string.erreur_login_adresse_distance);
                } else {
                    errorMessage = getString(R.string.erreur_connexion_locale_ou_distante, local);
                }
            } else {
                String extra = getString(R.string.erreur_connexion_verifier_ports);
                // Try distant only
                String errorPrefix = getString(R.string.erreur_connexion_locale_ou_distante, subDomain + "." + distant);
                errorMessage = errorPrefix + "\n" + extra;
            }
            AnalyticsEvents.logConnection(mContext, true, true);
            showContent();
            showError(errorMessage);
        }

    }

    /**
     * Retry a connection.
     * If the number of retries is more than 3, inform the user and close activity.
     */
    protected void retryConnection() {
        if (isAlive()) {
            // The toast appears only on the first attempt of a series. Calls one to three each
            // start connect again; the fourth resets the count to zero and finishes the activity.
            if (mRetryCount == 0) {
                showToast(getString(R.string.erreur_connexion_lost));
            }
            mRetryCount++;
            if (mRetryCount <= 3) {
                connect();
            } else {
                mRetryCount = 0;
                closeActivity();
            }
        }
    }

    /**
     * Connect to the alarm, trying the local and the distant addresses
     */
    protected void connect() {
        // Each early return leaves mConnecting and the current views unchanged, so no progress
        // view is shown for these two cases.
        if (!NetworkChecker.isNetworkAvailable(mContext)) {
            showError(getString(R.string.erreur_communication_reseau_non_disponible));
            return;
        }

        //verify that the user configured the application
        if (!HelperAlarmPreference.isConfigured(mContext)) {
            showToast(getString(R.string.home_go_to_settings));
            return;
        }

        // Set before showProgress, so a showContent call made while the host search runs cannot
        // replace the progress view.
        mConnecting = true;

        // FragmentHome gets the onBeforeConnect hook and a host-specific progress text; other
        // fragments get the generic one.
        if (this instanceof FragmentHome) {
            onBeforeConnect();
            showProgress(getString(R.string.query_connexion_hote_loader));
        } else {
            showProgress(getString(R.string.query_connexion_loader));
        }
        // The selector receives this fragment as listener and reports its host stack through
        // onHostsReady.
        HostSelector selector = new HostSelector(mContext, this);
        selector.selectHost(
                HelperAlarmPreference.getLocalName(mContext),
                HelperAlarmPreference.getLocalUnsecurePort(mContext),
                HelperAlarmPreference.getDistantName(mContext),
                HelperAlarmPreference.getSousDomaine(mContext),
                HelperAlarmPreference.getDistantPort(mContext));
    }

    /**
     * You can react to this callback
     */
    protected void onBeforeConnect() {
        //Default is not reacting
    }

    protected void connectToUrl(final String url) {
        // Cookies are set up and demo mode is cleared before the first request to a host. The
        // version page is fetched first; a Version payload is stored and the flow moves on to
        // connectToServer.
        HttpClientHolder.getInstance(mContext).setupCookies();
        HelperAlarmPreference.setModeDemo(mContext, false);
        PageLoader loader = new PageLoader(mContext);
        String urlVersion = ApiUrls.configVersionUrl(url);
        loader.fetchPage(urlVersion, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(Payload result) {
                if (isAlive()) {
                    if (AppConfig.DEBUG) {
                        Log.d(LOG_TAG, "onResult result=" + result);
                    }
                    if (result == null) {
                        // A null payload ends the connecting state here, while the DataError and
                        // unknown-payload branches leave it to showError.
                        mConnecting = false;
                        showError(getString(R.string.erreur_donnees_invalides));
                    } else {
                        if (result instanceof Version) {
                            HelperAlarmPreference.setVersion(mContext, (Version) result);
                            // Uses mUrlBase, which connectFromStack set to the same address just
                            // before calling this method.
                            connectToServer(mUrlBase);
                        } else if (result instanceof DataError) {
                            String message = ((DataError) result).getTextError();
                            showError(message);
                        } else {
                            showError(getString(R.string.erreur_donnees_invalides));
                            if (AppConfig.DEBUG) {
                                Log.d(LOG_TAG, "onResult not the correct result");
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String aError, boolean aCore, int statusCode) {
                if (isAlive()) {
                    // A 404 on the version page leads to the login page check. Any other failure
                    // moves to the next stacked host and, once none remain, to onNoHostFound.
                    if (statusCode == 404) {
                        retryWithLoginPage(url);
                    } else {
                        if (!connectFromStack()) {
                            onNoHostFound();
                        }
                    }
                }
            }
        }, null);
    }

    protected void retryWithLoginPage(String url) {
        // Fetches the login page under the same base. A DataLogin payload means the unit answers
        // but has no version page, which is shown as an incompatible unit; anything else, or a
        // failure, counts as no host found.
        String loginUrl = url + "/login.htm";
        PageLoader loader = new PageLoader(mContext);
        loader.fetchPage(loginUrl, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(Payload result) {
                if (!isAlive()) {
                    return;
                }
                if (result != null && result instanceof DataLogin) {
                    showError(getString(R.string.erreur_centrale_non_compatible));
                } else {
                    onNoHostFound();
                }
            }

            @Override
            public void onError(String aError, boolean aCore, int statusCode) {
                onNoHostFound();

            }
        }, null);
    }

    @DebugLog
    protected void connectToServer(final String urlcg) {
        // An empty base URL is reported as a network error without sending a request.
        if (TextUtils.isEmpty(urlcg)) {
            showError(getString(R.string.erreur_communication_reseau));
            return;
        }
        final PageLoader loader = new PageLoader(mContext);
        loader.fetchPage(urlcg, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(Payload result) {
                if (AppConfig.DEBUG) {
                    Log.d(LOG_TAG, "onResult result=" + result);
                }
                if (isAlive()) {
                    if (result == null) {
                        showError(getString(R.string.erreur_donnees_invalides));
                    } else {
                        // An ERROR payload for which hasCode0902 is true logs out through the
                        // loader's URL and closes the activity. A LOGIN payload passes that same
                        // URL on as the login URL. Any other type is reported as invalid data.
                        switch (result.getType()) {
                            case ERROR:
                                DataError dataError = (DataError) result;
                                if (dataError.hasCode0902()) {
                                    logoutWithCallback(loader.getUrl());
                                } else {
                                    showError(dataError.getTextError());
                                }
                                break;
                            case LOGIN:
                                DataLogin dataLogin = (DataLogin) result;
                                onLoginReceived(loader.getUrl(), dataLogin);
                                break;
                            default:
                                showError(getString(R.string.erreur_donnees_invalides));
                                if (AppConfig.DEBUG) {
                                    Log.d(LOG_TAG, "onResult not the correct result");
                                }
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(String aError, boolean aCore, int statusCode) {
                if (isAlive()) {
                    // A failure here reports no host found without trying the hosts left on the
                    // stack.
                    onNoHostFound();
                }
            }
        }, null);
    }

    /**
     * Log out and call the specified callback url, then finish the activity
     *
     * @param url call back url for deco client
     */
    private void logoutWithCallback(String url) {
        // Clears the same stored session values as logoutRequest, then posts a form to url. The
        // activity is finished on success of any payload type and on error; with an empty url
        // nothing is posted and the progress view stays.
        HelperAlarmPreference.setLoginUser(mContext, "");
        HelperAlarmPreference.setCardCodeSession(mContext, "");
        HelperAlarmPreference.setVersion(mContext, new Version(0,0));
        showProgress(getString(R.string.query_deconnexion_loader));
        if (!TextUtils.isEmpty(url)) {
            ButtonRequest buttonRequest = new ButtonRequest(mContext);
            buttonRequest.postForm(url, new BaseRequest.ResultCallback() {
                @Override
                public void onSuccess(Payload result) {
                    if (result instanceof DataLogin) {
                        //do nothing
                    } else if (result instanceof DataError) {
                        if (((DataError) result).hasCode0902()) {
                            //do nothing
                        }
                    }
                    closeActivity();
                }

                @Override
                public void onError(String aError, boolean aCore, int statusCode) {
                    closeActivity();
                }
            }, null);
        }
    }

    /**
     * Computes the password from the card authentication and the login data,
     * keeps the language folder from the login url, then authenticates
     *
     * @param dataLogin User data
     */
    @DebugLog
    protected void onLoginReceived(String loginUrl, DataLogin dataLogin) {
        if (AppConfig.DEBUG) {
            Log.d(LOG_TAG, "onDataLoginReceived isAlive()" + isAlive());
        }
        if (isAlive()) {
            // The password is the entry that the stored card auth table, parsed by CodeTable,
            // holds for the login value the unit sent, and that value is also kept as the card
            // code session.
            mUrlLogin = loginUrl;
            mPassword = CodeTable.lookupCode(CodeTable.parseCodeTable(HelperAlarmPreference.getCardAuth(mContext)),
                    dataLogin.getLogin());
            HelperAlarmPreference.setCardCodeSession(mContext, dataLogin.getLogin());
            if (!TextUtils.isEmpty(loginUrl)) {
                String[] tokens = loginUrl.split("/");
                if (tokens.length > 1) {
                    mLanguage = tokens[tokens.length - 2];
                }
            }

            authenticate(mUrlLogin);
        }
    }

    /**
     * We try to authenticate the user using credentials saved in preferences and url
     * received as the callback url, that come from the current urlcg
     *
     * @param url login url
     */
    protected void authenticate(final String url) {
        // An empty login URL counts as a lost connection and goes through the retry counter.
        if (TextUtils.isEmpty(url)) {
            retryConnection();
            return;
        }

        //we need to be sure that user and password are not empty before trying to connect
        String login = HelperAlarmPreference.getLoginUser(mContext);
        // Without a stored user or a derived password no login is attempted; logoutRequest clears
        // the session and closes the activity once the page answers.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(mPassword)) {
            logoutRequest(url);
            return;
        }

        final LoginRequest loginRequest = new LoginRequest(mContext, login, mPassword);
        loginRequest.postForm(url, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(Payload result) {
                if (AppConfig.DEBUG) {
                    Log.d(LOG_TAG, "callStep3Connection onResult result=" + result);
                }
                if (isAlive()) {
                    // Only a WelcomeMessage payload counts as logged in; every other payload goes
                    // through retryConnection.
                    if (result instanceof WelcomeMessage) {
                        mViewGreyLogout.setVisibility(View.GONE);
                        onConnectionSuccess();
                    } else {
                        retryConnection();
                    }
                }
            }

            @Override
            public void onError(String aError, boolean aCore, int statusCode) {
                if (AppConfig.DEBUG) {
                    Log.d(LOG_TAG, "callStep3Connection onError = " + aError);
                }
                if (isAlive()) {
                    // On a failed post the request's URL is still checked, and if UrlTypeResolver
                    // maps it to WELCOME the login is treated as successful anyway.
                    String loginCallbackUrl = loginRequest.getUrl();
                    if (loginCallbackUrl != null) {
                        MessageType loginType = UrlTypeResolver.resolve(loginCallbackUrl);
                        if (loginType == MessageType.WELCOME) {
                            mViewGreyLogout.setVisibility(View.GONE);
                            onConnectionSuccess();
                        } else {
                            retryConnection();
                        }
                    } else {
                        retryConnection();
                    }
                }
            }
        }, null);
    }

    /**
     * Do something on connection success
     */
    protected void onConnectionSuccess() {
        //reset retry count to 0 for future connexion
        mRetryCount = 0;
        // mConnecting must be false before showContent, which otherwise returns without changing
        // views; an override that skips super leaves the progress view shown.
        mConnecting = false;
        showContent();
    }

    @Override
    public void onCentralSelected(DeviceStatus deviceStatus) {
        // A new status from CentralListener is drawn only by fragments that show the system state.
        if (shouldShowSystemState()) {
            updateSystemState(deviceStatus);
        }
    }

    //show toast with message
    protected void showToast(String text) {
        // Empty or null text shows nothing. The previous toast is passed to ToastHelper and the
        // returned one is kept for reuse and for cancelling in onStop.
        if (!TextUtils.isEmpty(text)) {
            mToast = ToastHelper.makeToast(mToast, mContext.getApplicationContext(), text, Toast.LENGTH_LONG);
        }
    }

    /**
     * Override this to return true if the fragment shows the system state.
     *
     * @return true if the system state is shown
     */
    protected boolean shouldShowSystemState() {
        return false;
    }

    /**
     * Content is made INVISIBLE rather than GONE, so it keeps its place in the layout while the
     * progress view covers it. A null text keeps the previous progress message.
     */
    protected void showProgress(String progressTxt) {
        if (mProgressLayout != null && mErrorLayout != null && mContentLayout != null && isAlive()) {
            mProgressLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.INVISIBLE);
            if (mTextViewProgress != null && progressTxt != null) {
                mTextViewProgress.setText(progressTxt);
            }
        }
    }

    public void closeActivity() {
        // Does nothing when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Update the system state image and text
     */
    private void updateSystemState(DeviceStatus deviceStatus) {
        // A null status gives grey text, no icon (id 0) and no click handler. An OK status gives
        // the green selector and OK icon, any other the red selector and KO icon, and the text
        // becomes clickable only when mListener is set.
        if (isAlive()) {
            ColorStateList colorStateList = null;
            int imageIcon = 0;
            int colorText = ContextCompat.getColor(mContext, R.color.lorvivik_grey);
            if (deviceStatus != null) {
                if (deviceStatus.isOk()) {
                    colorStateList = ContextCompat.getColorStateList(mContext, R.color.selector_text_color_green_green_ligth);
                    imageIcon = R.drawable.ic_etat_system_ok_resgen;
                } else {
                    colorStateList = ContextCompat.getColorStateList(mContext, R.color.selector_text_color_red_red_ligth);
                    imageIcon = R.drawable.ic_etat_system_ko_resgen;
                }
            }
            if (mTextViewSystemState != null) {
                if (colorStateList != null) {
                    if (mListener != null) {
                        mTextViewSystemState.setOnClickListener(this);
                    }
                    mTextViewSystemState.setTextColor(colorStateList);
                } else {
                    mTextViewSystemState.setTextColor(colorText);
                    mTextViewSystemState.setOnClickListener(null);
                }

                mTextViewSystemState.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageIcon, 0);
            }
        }
    }

    @Override
    public void onError(String aError, boolean aCore, int statusCode) {
        // Null errors are ignored. A core error shows the grey overlay under the same
        // ActivityCentrale and FragmentPhotos check as showError and then retries the connection;
        // any other error is toasted and the content shown again.
        if (aError != null && mContext != null && isAlive()) {
            if (aCore) {
                if (getActivity() instanceof ActivityCentrale && !(this instanceof FragmentPhotos)) {
                    mViewGreyLogout.setVisibility(View.VISIBLE);
                }
                retryConnection();
            } else {
                showToast(aError);
                showContent();
            }
        }
    }

    @Override
    public void onSuccess(Payload result) {
        // A LOGIN payload finishes the activity. An ERROR payload is toasted first; if its code is
        // in the known list and an activity is attached, the code "-1" leads to logoutRequest on
        // the logout URL and other codes to logoutWithCallback on the error URL with the stored
        // language, or back to the content when no language is stored. An empty current URL leaves
        // the progress view shown.
        if (isAlive()) {
            switch (result.getType()) {
                case LOGIN:
                    if (AppConfig.DEBUG) {
                        Log.d(LOG_TAG, "onResult LOGIN");
                    }
                    closeActivity();
                    break;
                case ERROR:
                    final DataError error = (DataError) result;
                    //Toast the error
                    showToast(error.getTextError());
                    //check if this error is one of the errors where we have to send the disconnection
                    if (ErrorCodes.getKnownErrorCodes().contains(error.getErrorCode()) && getActivity() != null) {
                        showProgress(getString(R.string.query_deconnexion_loader));
                        String currentUrl = AlarmStatusManager.getInstance(mContext).getUrl();
                        if (!TextUtils.isEmpty(currentUrl)) {
                            if (error.getErrorCode().equals("-1")) {
                                logoutRequest(ApiUrls.logoutUrl(currentUrl));
                            } else {
                                String locale = HelperAlarmPreference.getLangue(HomeMotionApp.getInstance().getApplicationContext());
                                if (!TextUtils.isEmpty(locale)) {
                                    logoutWithCallback(ApiUrls.errorUrl(currentUrl, locale));
                                } else {
                                    showContent();
                                }
                            }
                        }
                    } else {
                        // Codes outside the known list wait 2000 ms, then show the error and go
                        // through retryConnection.
                        mFrameLayoutContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showError(error.getTextError());
                                retryConnection();
                            }
                        }, 2000);
                    }
                    break;
                default:
                    if (AppConfig.LOG_ERRORS) {
                        Log.e(LOG_TAG, "onResult default");
                    }
                    break;
            }
        }
    }

    @Override
    public void onErrorResult(DataError error) {
        // Passes the error through onSuccess, so it takes the same path as an error payload
        // received there.
        onSuccess(error);
    }

    //log out from the current alarm url
    public void onLogoutRequested() {
        // Logs out from the URL of the current alarm; with no current URL nothing happens and the
        // activity stays open.
        String currentUrl = AlarmStatusManager.getInstance(HomeMotionApp.getInstance()).getUrl();
        if (currentUrl != null) {
            logoutRequest(ApiUrls.logoutUrl(currentUrl));
        }
    }

    protected void showCustomToast(String message, int layoutId) {
        // The previous custom toast is cancelled first so two are never queued. The layout's root
        // view must be a TextView because it is cast to one, and the toast is centred and short.
        if (mErrorToast != null) {
            mErrorToast.cancel();
        }
        if (getActivity() != null) {
            LayoutInflater inflater = LayoutInflater.from(HomeMotionApp.getInstance().getApplicationContext());
            TextView layout = (TextView) inflater.inflate(layoutId, null, false);
            layout.setText(message);
            mErrorToast = new Toast(HomeMotionApp.getInstance().getApplicationContext());
            mErrorToast.setGravity(Gravity.CENTER, 0, 0);
            mErrorToast.setDuration(Toast.LENGTH_SHORT);
            mErrorToast.setView(layout);
            mErrorToast.show();
        }
    }

    protected void showErrorLayout() {
        // Unlike showContent this does not check mConnecting, so it shows the error view even
        // during a connection.
        if (mProgressLayout != null && mErrorLayout != null && mContentLayout != null && isAlive()) {
            mProgressLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.GONE);
        }
    }

    protected void showContent() {
        // Returns without change while a connection is in progress; otherwise it also hides the
        // grey logout overlay.
        if (mProgressLayout != null && mErrorLayout != null && mContentLayout != null && isAlive() && !mConnecting) {
            mProgressLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
            mViewGreyLogout.setVisibility(View.GONE);
        }
    }

    protected List<DataItem> loadAssetModels(String jsonPath) {
        // Reads a JSON asset and parses it into data items; a read or parse failure returns the
        // empty list created here.
        List<DataItem> results = new ArrayList<>();
        try {
            String json = AssetReader.readAsset(mContext, jsonPath);
            JSONObject response = new JSONObject(json);
            results = AlertJsonParser.parseAlertList(response);
        } catch (IOException | JSONException e) {

        }
        return results;
    }

    /**
     * Helper to get the right url
     *
     * @return the url of the alarm scenario page
     */
    protected String buildAlarmScenarioUrl() {
        // Needs an attached activity for its context. An empty host or port gives "", while the
        // language is passed on even if empty.
        String host = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getHost();
        String port = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getPort();
        String lang = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getLanguage();

        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
            return ApiUrls.registerAlarmUrl(getActivity().getApplicationContext(), host, port, lang);
        } else {
            return "";
        }
    }

    /**
     * Helper to get the right url
     *
     * @return the url of the lighting scenario page
     */
    protected String buildLightScenarioUrl() {
        // Same rules as buildAlarmScenarioUrl, but builds the lighting page URL.
        String host = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getHost();
        String port = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getPort();
        String lang = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getLanguage();

        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
            return ApiUrls.registerLightUrl(getActivity().getApplicationContext(), host, port, lang);
        } else {
            return "";
        }
    }

    /**
     * Helper to get the right url
     *
     * @return the url of the shutter scenario page
     */
    protected String buildShutterScenarioUrl() {
        // Same rules as buildAlarmScenarioUrl, but builds the shutter page URL.
        String host = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getHost();
        String port = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getPort();
        String lang = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getLanguage();

        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
            return ApiUrls.registerShutterUrl(getActivity().getApplicationContext(), host, port, lang);
        } else {
            return "";
        }
    }

    protected String getAppVersion() {
        // Returns the empty string when the package lookup throws; otherwise it returns the
        // versionName from the package info.
        String versionName = "";
        try {
            PackageInfo packageInfo = HomeMotionApp.getInstance().getPackageManager().getPackageInfo(
                    HomeMotionApp.getInstance().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            //The package should always be found
        }
        return versionName;
    }
}
