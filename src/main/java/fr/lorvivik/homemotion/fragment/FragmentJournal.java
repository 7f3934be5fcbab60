/*
 * Shows the event journal as a sorted list with pull-to-refresh, inside the drawer. Loading starts
 * in onActivityCreated behind a progress view, and again on each swipe. loadJournal either parses
 * a bundled demo page on the spot or asks PageLoader for the remote page, with this fragment as
 * the callback. The demo list and a remote DataJournal reply both end in showJournal, while remote
 * failures go through onError.
 */
package fr.lorvivik.homemotion.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.adapter.JournalAdapter;
import fr.lorvivik.homemotion.model.DataJournal;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.model.SortableItem;
import fr.lorvivik.homemotion.network.PageLoader;
import fr.lorvivik.homemotion.parser.EventPageParser;
import fr.lorvivik.homemotion.utils.AlarmStatusManager;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.AssetReader;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentJournal extends FragmentInDrawer implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.fragment_journal_listview_journal)
    protected ListView mListView;

    @BindView(R.id.textview_empty_journal)
    protected TextView mTextViewEmpty;

    @BindView(R.id.fragment_journal_swiperefreshlayout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The arguments go through setArguments so they survive recreation of the fragment.
     */
    public static FragmentJournal newInstance(final int sectionNumber, final String title, final String baseUrl) {
        FragmentJournal fragmentJournal = new FragmentJournal();
        Bundle args = new Bundle();
        FragmentInDrawer.putFragmentArguments(args, sectionNumber, title, baseUrl);
        fragmentJournal.setArguments(args);
        return fragmentJournal;
    }

    /**
     * With no host or port, nothing is fetched and the view is left as it is. The result arrives
     * through this fragment's onSuccess or onError.
     */
    private void loadRemoteJournal() {
        if (isAlive()) {
            String host = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getHost();
            String port = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getPort();
            String lang = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getLanguage();
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
                return;
            }
            String journalUrl = ApiUrls.journalUrl(getActivity().getApplicationContext(), host, port, lang);
            new PageLoader(getActivity().getApplicationContext()).fetchPage(journalUrl, this, null);
        }
    }

    /**
     * Reads and parses the bundled demo page. On IOException the empty list is returned, so
     * showJournal shows the empty-journal text rather than the error layout.
     */
    private List<SortableItem> loadDemoJournal() {
        List<SortableItem> items = new ArrayList<>();
        try {
            String pageContent = AssetReader.readAsset(mContext, "demo/fr_u_journal.htm");
            EventPageParser parser = new EventPageParser();
            DataJournal journal = parser.parseHtml(pageContent);
            items = journal.entries;
        } catch (IOException e) {}
        return items;
    }

    /**
     * A null list shows the error layout, and an empty one shows the empty text. Otherwise the
     * events are sorted in place by SortableItem's natural order, and a new adapter replaces the
     * old one. The refresh spinner is stopped in every case while the fragment is alive.
     */
    private void showJournal(List<SortableItem> events) {
        if (isAlive()) {
            if (events != null) {
                if (events.size() > 0) {
                    Collections.sort(events);
                    final JournalAdapter journalAdapter = new JournalAdapter(getActivity(), R.layout.fragment_journal_item, events);
                    mListView.setAdapter(journalAdapter);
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

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_journal;
    }

    @Override
    protected boolean shouldShowSystemState() {
        return true;
    }

    /**
     * Demo mode never touches the network; the demo list is shown at once.
     */
    private void loadJournal() {
        if (!HelperAlarmPreference.isModeDemo(mContext)) {
            loadRemoteJournal();
        } else {
            List<SortableItem> events = loadDemoJournal();
            showJournal(events);
        }
    }

    /**
     * The error layout is shown before the superclass handles the error.
     */
    @Override
    public void onError(final String errorMessage, final boolean loginExpired, final int webServiceErrorCode) {
        showErrorLayout();
        super.onError(errorMessage, loginExpired, webServiceErrorCode);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsEvents.logJournal(mContext);
    }

    /**
     * The error text is set up front, so the error layout reads the events failure message
     * whenever it appears. mTextViewError may be null, so it is checked first.
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mTextViewError != null) {
            mTextViewError.setText(getString(R.string.query_events_failure));
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.lorvivik_dark_red, R.color.lorvivik_dark_red_transparent);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        loadJournal();
    }

    /**
     * The first load happens here, after the view exists, behind a progress message; a swipe calls
     * loadJournal again without one.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgress(getString(R.string.query_events_loader));
        loadJournal();
    }

    /**
     * Payloads other than a journal are left to the superclass.
     */
    @Override
    public void onSuccess(final Payload payload) {
        if (payload instanceof DataJournal) {
            DataJournal journal = (DataJournal) payload;
            showJournal(journal.entries);
        } else {
            super.onSuccess(payload);
        }
    }

}
