/*
 * Shows the list of alarm elements and their faults, loaded from the alarm host's page or, in demo
 * mode, from a bundled asset. After each successful load it reloads again ten seconds later, and a
 * swipe gesture reloads at once. Both requests pass this fragment as the listener, and the answer
 * comes back in onSuccess or onError. The last DataElement answer is kept in mElementsModel. It
 * gives the keys and values for the three menu commands that clear battery, link or alarm faults,
 * and each command asks for confirmation before it posts.
 */
package fr.lorvivik.homemotion.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.adapter.ElementAdapter;
import fr.lorvivik.homemotion.callback.ToggleListener;
import fr.lorvivik.homemotion.dialog.ConfirmationDialog;
import fr.lorvivik.homemotion.model.DataElement;
import fr.lorvivik.homemotion.model.HouseAlerts;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.network.JournalRequest;
import fr.lorvivik.homemotion.network.PageLoader;
import fr.lorvivik.homemotion.parser.ItemListParser;
import fr.lorvivik.homemotion.utils.AlarmStatusManager;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.AssetReader;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragmentElements extends FragmentInDrawer implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message 600 is the periodic reload, and demo mode never reloads from here. Each successful
     * load posts the next one in place of the pending one, and onStop removes the pending one.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            if (m.what == 600) {
                // The demo check runs on each message. In demo mode loadData never calls
                // onSuccess, so no new message is posted and the chain stops.
                if (!HelperAlarmPreference.isModeDemo(mContext)) {
                    loadElements();
                }
            }
        }
    };

    @BindView(R.id.fragment_elements_listview)
    protected ListView mListView;

    @BindView(R.id.textview_empty_elements)
    protected TextView mTextViewEmpty;

    @BindView(R.id.fragment_elements_swiperefreshlayout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.fragment_elements_header_elements)
    protected TextView mTextViewHeaderElements;

    @BindView(R.id.fragment_elements_header_zones)
    protected TextView mTextViewHeaderZones;

    @BindView(R.id.fragment_elements_header_etat)
    protected TextView mTextViewHeaderEtat;

    /**
     * Created on the first non-empty list. Later lists only replace its contents.
     */
    private ElementAdapter mElementsAdapter;

    /**
     * Stays null until the first server answer, so until then the menu commands do nothing.
     */
    private DataElement mElementsModel;

    /**
     * Holds the last confirmation dialog so that onPause can dismiss it.
     */
    private ConfirmationDialog mDefaultsDialog;

    /**
     * Does nothing unless both host and port are set. In that case no answer ever comes back, so a
     * progress or refresh indicator already shown stays as it is.
     */
    private void loadElements() {
        if (isAlive()) {
            // The elements failure message is set before the request, so it is already in the
            // error view if the load fails.
            if (null != mTextViewError) {
                mTextViewError.setText(getString(R.string.query_elements_failure));
            }
            String host = AlarmStatusManager.getInstance(requireActivity().getApplicationContext()).getHost();
            String port = AlarmStatusManager.getInstance(requireActivity().getApplicationContext()).getPort();
            String codeLang = AlarmStatusManager.getInstance(requireActivity().getApplicationContext()).getLanguage();
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
                String url = ApiUrls.listElementsUrl(requireActivity().getApplicationContext(), host,port,codeLang);
                new PageLoader(requireActivity().getApplicationContext()).fetchPage(url, this, null);
            }
        }
    }

    /**
     * Uses the same parser as the server page. On an IOException it returns an empty list, which
     * shows the empty text rather than the error layout.
     */
    private List<HouseAlerts> loadDemoElements() {
        List<HouseAlerts> lResult = new ArrayList<>();
        try {
            String lPage = AssetReader.readAsset(mContext, "demo/fr_u_listelmt.htm");
            lResult = new ItemListParser().parseItemPage(lPage).elements;
        } catch (IOException lE) {
        }
        return lResult;
    }

    /**
     * Three outcomes: null shows the error layout, an empty list shows the empty text, and any
     * other list fills the list view. In each case the refresh indicator is stopped while the
     * fragment is alive.
     */
    private void showElements(List<HouseAlerts> data) {
        if (isAlive()) {
            if (null != data) {
                if (data.size() > 0) {
                    if (null == mElementsAdapter) {
                        // Counts are logged only when the adapter is first created, not on each
                        // ten-second reload.
                        storeElementCounts(data);

                        mElementsAdapter = new ElementAdapter(requireActivity(), R.layout.fragment_journal_item, data);
                        mListView.setAdapter(mElementsAdapter);
                    } else {
                        mElementsAdapter.setElements(data);
                    }
                    mListView.setVisibility(View.VISIBLE);
                    mTextViewEmpty.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    mTextViewEmpty.setVisibility(View.VISIBLE);
                }
                showContent();
            } else {
                showErrorLayout();
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public static FragmentElements newInstance(int sectionNumber, String title, String baseUrl) {
        FragmentElements fragment = new FragmentElements();
        Bundle args = new Bundle();
        // The values are stored in the arguments, so they are available again when the fragment is
        // recreated.
        FragmentInDrawer.putFragmentArguments(args, sectionNumber, title, baseUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows no dialog in demo mode. On confirmation it sends key=value to the same list URL
     * through JournalRequest. A cancel, or a null key or value, sends nothing.
     */
    private void confirmDefaults(final String key, final String value, String message) {
        if (isAlive() && !HelperAlarmPreference.isModeDemo(mContext)) {
            mDefaultsDialog = ConfirmationDialog.newInstance(message, new ToggleListener() {
                @Override
                public void onEnabledChanged(boolean enabled) {
                    if (isAlive()) {
                        if (null != mTextViewError) {
                            // The clear failure message replaces the load failure message before
                            // the request, for the same reason as in loadElements.
                            mTextViewError.setText(getString(R.string.query_elements_clear_defaults_failure));
                        }
                        if (enabled && null != key && null != value) {

                            if (null != mElementsModel) {
                                // The key is matched against the three clear names in order. The
                                // first match picks the event, and a key that matches none logs
                                // nothing.
                                if (null != mElementsModel.clearBatteryName && key.equals(mElementsModel.clearBatteryName)) {
                                    AnalyticsEvents.logElementsClearBatteries(mContext);
                                } else if (null != mElementsModel.clearLinkName && key.equals(mElementsModel.clearLinkName)) {
                                    AnalyticsEvents.logElementsClearLink(mContext);
                                } else if (null != mElementsModel.clearAlarmName && key.equals(mElementsModel.clearAlarmName)) {
                                    AnalyticsEvents.logElementsClearAlarm(mContext);
                                }
                            }

                            showProgress(getString(R.string.query_elements_clear_defaults_loader));
                            String host = AlarmStatusManager.getInstance(requireActivity().getApplicationContext()).getHost();
                            String port = AlarmStatusManager.getInstance(requireActivity().getApplicationContext()).getPort();
                            String codeLang = AlarmStatusManager.getInstance(requireActivity().getApplicationContext()).getLanguage();

                            String p = ApiUrls.param(key, value);
                            // With an empty host or port nothing is sent, and the progress shown
                            // above is not cleared here.
                            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
                                String url = ApiUrls.listElementsUrl(requireActivity().getApplicationContext(), host, port,codeLang);
                                new JournalRequest(requireActivity().getApplicationContext()).sendRequest(url, FragmentElements.this, p);
                            }
                        }
                    }
                }
            });
            mDefaultsDialog.show(getFragmentManager(), "dialog_default");
        }
    }

    /**
     * Demo data is shown at once, without going through onSuccess, so no reload is scheduled.
     */
    private void loadData() {
        if (!HelperAlarmPreference.isModeDemo(mContext)) {
            loadElements();
        } else {
            showElements(loadDemoElements());
        }
    }

    private void storeElementCounts(List<HouseAlerts> elements) {
        // A null or empty list logs nothing.
        if (null != elements && !elements.isEmpty()) {
            int total = elements.size();

            // The mode is the MD5 hex digest of a formatted string that uses only the first
            // element's type. Both events below carry it.
            String modeAlarm = org.apache.commons.codec.digest.DigestUtils.md5Hex(String.format("alarme%sdomys", elements.get(0).type));
            AnalyticsEvents.logElementsCount(mContext, total, modeAlarm);

            int totalDefaults = 0;
            for (HouseAlerts elt : elements) {
                // For example, three elements with 0, 2 and 1 faults log a count of 3 and a fault
                // total of 3.
                totalDefaults += elt.countFaults();
            }
            AnalyticsEvents.logElementsDefaultCount(mContext, totalDefaults, modeAlarm);
        }
    }

    @Override protected int getContentLayoutId() {
        return R.layout.fragment_elements;
    }

    @Override
    protected boolean shouldShowSystemState() {
        return true;
    }

    @Override
    public void onError(String error, boolean fullScreen, int code) {
        // The error layout is shown before the base class handles the error.
        showErrorLayout();
        super.onError(error, fullScreen, code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu is never called and the three commands never
        // appear.
        setHasOptionsMenu(true);

        AnalyticsEvents.logElements(mContext);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.liste_elements, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.liste_elements_piles) {
            // Each command reports the item as handled even when no model has loaded yet and
            // nothing happens.
            if (null != mElementsModel) {
                confirmDefaults(mElementsModel.clearBatteryName, mElementsModel.clearBatteryValue, getString(R.string.elements_defaults_battery_dialog_message_confirmation));
            }
            return true;
        } else if (item.getItemId() == R.id.liste_elements_liaison) {
            if (null != mElementsModel) {
                confirmDefaults(mElementsModel.clearLinkName, mElementsModel.clearLinkValue, getString(R.string.elements_defaults_connection_dialog_message_confirmation));
            }
            return true;
        } else if (item.getItemId() == R.id.liste_elements_alarme) {
            if (null != mElementsModel) {
                confirmDefaults(mElementsModel.clearAlarmName, mElementsModel.clearAlarmValue, getString(R.string.elements_defaults_alarm_dialog_message_confirmation));
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public void onPause() {
        super.onPause();
        // getDialog is null when the dialog is not showing, and then dismiss is skipped.
        if (null != mDefaultsDialog && null != mDefaultsDialog.getDialog()) {
            mDefaultsDialog.dismiss();
        }
    }

    @Override public void onStop() {
        super.onStop();
        // Nothing in this class posts the reload again on return. A new chain starts only with the
        // next successful load, for example after a swipe refresh.
        mHandler.removeMessages(600);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.lorvivik_dark_red, R.color.lorvivik_dark_red_transparent);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        SpannableString header = new SpannableString(getString(R.string.elements_header_elements));
        // The span covers the whole string, from 0 to its length, so each header is fully bold.
        header.setSpan(new StyleSpan(Typeface.BOLD), 0, header.length(), 0);
        mTextViewHeaderElements.setText(header);

        header = new SpannableString(getString(R.string.elements_header_zones));
        header.setSpan(new StyleSpan(Typeface.BOLD), 0, header.length(), 0);
        mTextViewHeaderZones.setText(header);

        header = new SpannableString(getString(R.string.elements_header_etat));
        header.setSpan(new StyleSpan(Typeface.BOLD), 0, header.length(), 0);
        mTextViewHeaderEtat.setText(header);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load of the page, shown behind the progress view.
        showProgress(getString(R.string.query_elements_loader));
        loadData();
    }

    @Override
    public void onSuccess(Payload data) {
        // Other payload types go to the base class and do not schedule a reload.
        if (data instanceof DataElement) {
            mElementsModel = (DataElement) data;
            showElements(mElementsModel.elements);
            // Schedules the next reload in 10 seconds, in place of any pending one. Only DataElement
            // answers start it.
            mHandler.removeMessages(600);
            mHandler.sendEmptyMessageDelayed(600, 10000L);
        } else {
            super.onSuccess(data);
        }
    }
}
