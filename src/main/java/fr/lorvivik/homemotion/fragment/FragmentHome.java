/*
 * Drives a PIN login screen: ten keys show freshly shuffled digits, and once the code field holds
 * four characters a multi-step connection starts. connect sets mConnecting, and connectToUrl,
 * connectToServer and authenticate each run only while that flag is true. step1Done and step2Done
 * record how far the chain got, so onStart can resume at that step after state is restored.
 * authenticate posts the typed code as login with mPassword, and a welcome reply reaches the
 * hosting activity through HomeCallback. showError, cancelLogin, closeActivity and resetLoginState
 * clear mConnecting, which lets showContent re-enable the host's controls.
 */
package fr.lorvivik.homemotion.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import fr.lorvivik.homemotion.HomeMotionApp;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.DataError;
import fr.lorvivik.homemotion.model.DataLogin;
import fr.lorvivik.homemotion.model.MessageType;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.model.WelcomeMessage;
import fr.lorvivik.homemotion.network.BaseRequest;
import fr.lorvivik.homemotion.network.ButtonRequest;
import fr.lorvivik.homemotion.network.LoginRequest;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;
import fr.lorvivik.homemotion.utils.UrlTypeResolver;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentHome extends AbstractFragmentAlarm implements View.OnClickListener, TextWatcher {

    /**
     * Implemented by the hosting activity. connect calls setControlsEnabled(false) and showContent
     * calls setControlsEnabled(true) when no connection is running. resetFields calls
     * onNotConfigured, and resetLoginState calls onConnected.
     */
    public interface HomeCallback {
        void setControlsEnabled(boolean enabled);

        void onNotConfigured();

        void onConnected(String urlBase, String language);
    }

    /**
     * Set in onAttach; resetFields, resetLoginState, connect and showContent call it without a
     * null check, so they need the fragment to be attached.
     */
    private HomeCallback callback;
    /**
     * Code read from the password field when authenticate posts; it is kept in a field so the
     * asynchronous success handler can store it with setLoginUser after the field has been
     * cleared.
     */
    private String login;
    /**
     * Only filled from the saved state; onStart resumes an interrupted connection only when this
     * is non-null.
     */
    private String progressText;
    /**
     * Set by connectToServer and authenticate while connecting, cleared by resetLoginState. Saved
     * in onSaveInstanceState and restored in onViewCreated.
     */
    private boolean step1Done;
    /**
     * Set by authenticate; when both flags are true, onStart resumes at authenticate rather than
     * at an earlier step.
     */
    private boolean step2Done;

    @BindView(R.id.fragment_home_EditText_host)
    protected TextView mEditTextHost;

    @BindView(R.id.fragment_home_EditText_password)
    protected EditText mEditTextPassword;

    @BindView(R.id.textview_one)
    protected TextView mTextViewOne;

    @BindView(R.id.textview_two)
    protected TextView mTextViewTwo;

    @BindView(R.id.textview_three)
    protected TextView mTextViewThree;

    @BindView(R.id.textview_four)
    protected TextView mTextViewFour;

    @BindView(R.id.textview_five)
    protected TextView mTextViewFive;

    @BindView(R.id.textview_six)
    protected TextView mTextViewSix;

    @BindView(R.id.textview_seven)
    protected TextView mTextViewSeven;

    @BindView(R.id.textview_height)
    protected TextView mTextViewHeight;

    @BindView(R.id.textview_nine)
    protected TextView mTextViewNine;

    @BindView(R.id.textview_ten)
    protected TextView mTextViewTen;

    @BindView(R.id.imageview_ic_cancel)
    protected ImageView mImageViewCancel;

    @BindView(R.id.textview_demo)
    protected TextView mTextViewDemo;

    @BindView(R.id.fragment_home_textview_app_version)
    protected TextView mTextViewAppVersion;

    private void updateHostField() {
        String localName = HelperAlarmPreference.getLocalName(mContext);
        String distantName = HelperAlarmPreference.getDistantName(mContext);
        String sousDomaine = HelperAlarmPreference.getSousDomaine(mContext);
        boolean secureMode = HelperAlarmPreference.isSecureMode(HomeMotionApp.getAppContext());
        final StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(distantName) || TextUtils.isEmpty(sousDomaine)) {
            sb.append("http://");
            sb.append(localName);
        } else {
            sb.append(secureMode ? "https://" : "http://");
            sb.append(sousDomaine + "." + distantName);
        }
        mEditTextHost.setText(sb.toString());
        if (!mConnecting) {
            mEditTextPassword.getText().clear();
        }
    }

    /**
     * Puts the digits 0 to 9 in random order on the ten keys, so the same code is tapped at
     * different positions each time. setOnClickListener replaces any earlier listener, so
     * registering again on every call is harmless.
     */
    private void shuffleKeypad() {
        final List<String> shuffledList = new ArrayList<>();
        for (int numCode = 0; numCode < 10; numCode++) {
            shuffledList.add(Integer.toString(numCode));
        }
        Collections.shuffle(shuffledList);
        mTextViewOne.setText(shuffledList.get(0));
        mTextViewTwo.setText(shuffledList.get(1));
        mTextViewThree.setText(shuffledList.get(2));
        mTextViewFour.setText(shuffledList.get(3));
        mTextViewFive.setText(shuffledList.get(4));
        mTextViewSix.setText(shuffledList.get(5));
        mTextViewSeven.setText(shuffledList.get(6));
        mTextViewHeight.setText(shuffledList.get(7));
        mTextViewNine.setText(shuffledList.get(8));
        mTextViewTen.setText(shuffledList.get(9));
        mTextViewOne.setOnClickListener(this);
        mTextViewTwo.setOnClickListener(this);
        mTextViewThree.setOnClickListener(this);
        mTextViewFour.setOnClickListener(this);
        mTextViewFive.setOnClickListener(this);
        mTextViewSix.setOnClickListener(this);
        mTextViewSeven.setOnClickListener(this);
        mTextViewHeight.setOnClickListener(this);
        mTextViewNine.setOnClickListener(this);
        mTextViewTen.setOnClickListener(this);
        mImageViewCancel.setOnClickListener(this);
        mTextViewDemo.setOnClickListener(this);
    }

    /**
     * Used from onViewCreated when preferences report the app as not configured.
     */
    private void resetFields() {
        mEditTextHost.setText("");
        mEditTextPassword.getText().clear();
        callback.onNotConfigured();
    }

    public static FragmentHome newInstance() {
        return new FragmentHome();
    }

    /**
     * Views may already be unbound here, hence the null checks. callback must have been set in onAttach.
     */
    private void resetLoginState() {
        if (mEditTextHost != null) {
            mEditTextHost.setText("");
        }
        if (mEditTextPassword != null) {
            mEditTextPassword.getText().clear();
        }
        // The flag is cleared before the host is notified, and both step flags are reset so that a
        // later onStart does not resume a login that has finished.
        mConnecting = false;
        callback.onConnected(mUrlBase, mLanguage);
        step1Done = false;
        step2Done = false;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The object returned by getActivity() must implement HomeCallback, or this cast throws
        // ClassCastException.
        callback = (HomeCallback) getActivity();
    }

    /**
     * Setting mConnecting first is what lets the guarded steps run. It also stops onTextChanged
     * from starting a second connection while this one is in progress.
     */
    @Override
    protected void connect() {
        mConnecting = true;
        callback.setControlsEnabled(false);
        super.connect();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected int getErrorLayoutId() {
        return R.layout.fragment_home_error;
    }

    /**
     * setText("") fires onTextChanged with length 0, which never starts a connection.
     */
    public void clearPassword() {
        mEditTextPassword.setText("");
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /**
     * Clearing mConnecting before showContent lets showContent re-enable the host controls and
     * empty the code field. Any later call to the guarded steps then does nothing.
     */
    public void cancelLogin() {
        clearPassword();
        mConnecting = false;
        showContent();
    }

    /**
     * Reached when authenticate gets the 0902 error; this posts to the URL the login request ended
     * on. A DataLogin reply goes to onLoginReceived with this request's end URL. On failure, an
     * end URL that resolves to a login page restarts connectToServer there, which proceeds only
     * while mConnecting is still true.
     */
    @DebugLog
    protected void logoutWithCallback(final String buttonUrl) {
        if (TextUtils.isEmpty(buttonUrl)) {
            showError(getString(R.string.erreur_communication_reseau));
        } else {
            final ButtonRequest request = new ButtonRequest(mContext);
            request.postForm(buttonUrl, new BaseRequest.ResultCallback() {
                @Override
                public void onSuccess(final Payload data) {
                    // Replies arrive later, so each handler checks isAlive before changing the
                    // view.
                    if (isAlive()) {
                        if (data instanceof DataLogin) {
                            onLoginReceived(request.getUrl(), (DataLogin) data);
                        } else {
                            showContent();
                        }
                    }
                }

                @Override
                public void onError(final String errorMessage, final boolean loginExpired, final int webServiceErrorCode) {
                    if (isAlive()) {
                        final String redirectUrl = request.getUrl();
                        if (UrlTypeResolver.resolve(redirectUrl) == MessageType.LOGIN) {
                            connectToServer(redirectUrl);
                        } else {
                            showError(getString(R.string.query_deconnexion_failure));
                        }
                    }
                }
            }, null);
        }
    }

    /**
     * Saves the typed code, the progress label, the connecting flag and both step flags, so a
     * recreated fragment can resume the login at the step it reached.
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        // These keys must match the ones read back in onViewCreated.
        savedInstanceState.putString("KEY_LOGIN", mEditTextPassword.getText().toString());
        // With no progress view, no progress text is saved, and onStart will then not resume the
        // connection.
        if (mTextViewProgress != null) {
            savedInstanceState.putString("progress_text", mTextViewProgress.getText().toString());
        }
        savedInstanceState.putBoolean("is_connecting", mConnecting);
        savedInstanceState.putBoolean("step1", step1Done);
        savedInstanceState.putBoolean("step2", step2Done);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Resumes an interrupted login against mUrlBase. With no step done it starts at connectToUrl,
     * after step one at connectToServer, and after both at authenticate. For example, step1Done
     * true and step2Done false calls connectToServer(mUrlBase). If mConnecting is true but no
     * progress text was saved, the view is left untouched.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!mConnecting) {
            showContent();
        } else {
            if (progressText != null) {
                showProgress(progressText);
                if (!step1Done) {
                    connectToUrl(mUrlBase);
                } else {
                    if (!step2Done) {
                        connectToServer(mUrlBase);
                    } else {
                        authenticate(mUrlBase);
                    }
                }
            }
        }
        AnalyticsEvents.logHome(mContext);
    }

    /**
     * Like connectToServer and authenticate, this proceeds only while a connection is in progress,
     * so a cancel or an error in between stops the chain.
     */
    @Override
    protected void connectToUrl(String urlBase) {
        if (mConnecting) {
            super.connectToUrl(urlBase);
        }
    }

    /**
     * onBeforeConnect runs before the saved state is read, so its showContent sees mConnecting
     * before it is restored. The text listener is added only after the saved code is put back, so
     * restoring four digits does not start a new connection; onStart resumes it instead.
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onBeforeConnect();
        if (!HelperAlarmPreference.isConfigured(mContext)) {
            resetFields();
        }
        if (savedInstanceState != null) {
            mEditTextPassword.setText(savedInstanceState.getString("KEY_LOGIN"));
            mConnecting = savedInstanceState.getBoolean("is_connecting");
            progressText = savedInstanceState.getString("progress_text");
            step1Done = savedInstanceState.getBoolean("step1");
            step2Done = savedInstanceState.getBoolean("step2");
        }
        mEditTextPassword.addTextChangedListener(this);
        final String versionName = getAppVersion();
        mTextViewAppVersion.setText(getString(R.string.app_version, versionName));
    }

    /**
     * Step one is marked done before delegating, so state saved during this step resumes here
     * rather than at connectToUrl.
     */
    @Override
    protected void connectToServer(String urlBase) {
        if (mConnecting) {
            step1Done = true;
            super.connectToServer(urlBase);
        }
    }

    /**
     * Sends the typed code as login, with mPassword, to welcomeUrl. A WelcomeMessage stores the
     * login, resets state, notifies the host and logs the connection as local or distant by which
     * configured name welcomeUrl contains; if neither matches, nothing is logged. Error 0902 leads
     * to logoutWithCallback, and codes 0x0812 and 0x0B00 show the wrong-code message. Other errors
     * show the server's text, and any other payload returns to the keypad.
     */
    @Override
    protected void authenticate(final String welcomeUrl) {
        if (mConnecting) {
            step2Done = true;
            // Show error message if welcomeUrl is null or empty
            if (TextUtils.isEmpty(welcomeUrl)) {
                showError(getString(R.string.erreur_communication_reseau));
            }
            // Authenticate only if login and password are filled
            else {
                login = mEditTextPassword.getText().toString();
                // mPassword comes from the superclass; if either value is empty, no request is
                // sent and the keypad is shown again.
                if (TextUtils.isEmpty(login) || TextUtils.isEmpty(mPassword)) {
                    mConnecting = false;
                    showContent();
                } else {
                    showProgress(getString(R.string.query_connexion_loader));
                    final LoginRequest request = new LoginRequest(mContext, login, mPassword);
                    request.postForm(welcomeUrl, new BaseRequest.ResultCallback() {
                        @Override
                        public void onSuccess(final Payload data) {
                            if (isAlive()) {
                                if (data instanceof WelcomeMessage) {
                                    // The login is stored before resetLoginState clears the field
                                    // it was read from.
                                    HelperAlarmPreference.setLoginUser(mContext, login);
                                    resetLoginState();
                                    String localName = HelperAlarmPreference.getLocalName(mContext);
                                    String distantName = HelperAlarmPreference.getDistantName(mContext);
                                    // localName is tested first, so a URL containing both names is
                                    // logged as local.
                                    if (!TextUtils.isEmpty(localName) && welcomeUrl.contains(localName)) {
                                        AnalyticsEvents.logConnection(mContext, true, false);
                                    } else if (!TextUtils.isEmpty(distantName) && welcomeUrl.contains(distantName)) {
                                        AnalyticsEvents.logConnection(mContext, false, false);
                                    }
                                } else if (data instanceof DataError) {
                                    DataError errorData = (DataError) data;
                                    if (errorData.hasCode0902()) {
                                        logoutWithCallback(request.getUrl());
                                    // These error codes mean the entered code was wrong
                                    } else if (errorData.getErrorCode().equals("0x0812")
                                            || errorData.getErrorCode().equals("0x0B00")) {
                                        showError(getString(R.string.erreur_login_code_incorrect));
                                    } else {
                                        showError(errorData.getTextError());
                                    }
                                } else {
                                    mConnecting = false;
                                    showContent();
                                }
                            }
                        }

                        @Override
                        public void onError(final String errorMessage, final boolean loginExpired, final int webServiceErrorCode) {
                            if (isAlive()) {
                                final String redirectUrl = request.getUrl();
                                // A failed request whose end URL resolves to a welcome page is
                                // treated like a successful login, but the login is not stored.
                                if (redirectUrl != null && UrlTypeResolver.resolve(redirectUrl) == MessageType.WELCOME) {
                                    resetLoginState();
                                } else {
                                    showError(getString(R.string.query_connexion_failure));
                                }
                            }
                        }
                    }, null);
                }
            }
        }
    }

    /**
     * Every error ends the connection and wipes the code; this happens even when the fragment is
     * no longer alive, in which case no layout is shown.
     */
    @Override
    protected void showError(String errorMessage) {
        mConnecting = false;
        clearPassword();
        if (isAlive()) {
            showErrorLayout();
            mTextViewError.setText(errorMessage);
        }
    }

    /**
     * Nothing is closed here: the connection is stopped and the keypad is shown again.
     */
    @Override
    public void closeActivity() {
        mConnecting = false;
        showContent();
    }

    /**
     * Empties the error text so that an old message is not shown the next time the error layout
     * appears.
     */
    @Override
    protected void onBeforeConnect() {
        if (isAlive()) {
            showContent();
            mTextViewError.setText("");
        }
    }

    /**
     * The demo check comes first because the demo view is itself a TextView and would otherwise be
     * treated as a key. Any other TextView except the retry button appends its text: a field
     * holding "12" plus key "7" gives "127", and that change can trigger connect. Views matching
     * no branch reshuffle the keypad and go to the superclass.
     */
    @Override
    public void onClick(final View v) {
        if (v == mTextViewDemo) {
            AnalyticsEvents.logHomeDemoMode(mContext);
            HelperAlarmPreference.setModeDemo(mContext, true);
            // Demo mode skips authentication: resetLoginState reports the host as connected
            // straight away.
            resetLoginState();
        } else if (v instanceof TextView && v != mButtonErrorRetry) {
            CharSequence string = ((TextView) v).getText().toString();
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(mEditTextPassword.getText())) {
                builder.append(mEditTextPassword.getText());
            }
            builder.append(string);
            mEditTextPassword.setText(builder.toString());
        } else if (v == mImageViewCancel) {
            mEditTextPassword.getText().clear();
        } else {
            shuffleKeypad();
            super.onClick(v);
        }
    }

    /**
     * Fires on every change of the code field, including programmatic setText. Exactly four
     * characters with no connection running starts connect, as on the fourth key tap. A fifth
     * character, or clearing the field, does nothing.
     */
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        if (mEditTextPassword.getText().length() == 4 && !mConnecting) {
            connect();
        }
    }

    /**
     * Clearing the code first means showContent starts from an empty field.
     */
    @Override
    protected void onRetryClicked() {
        mEditTextPassword.getText().clear();
        showContent();
    }

    /**
     * Controls are re-enabled only when no connection is running. The keypad is reshuffled and the
     * host text refreshed on every call.
     */
    @Override
    protected void showContent() {
        super.showContent();
        if (!mConnecting) {
            callback.setControlsEnabled(true);
        }
        shuffleKeypad();
        updateHostField();
    }

    public void refresh() {}

    /**
     * Required by TextWatcher; only onTextChanged acts on changes.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}

}
