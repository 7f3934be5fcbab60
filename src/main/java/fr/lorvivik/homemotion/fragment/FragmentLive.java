package fr.lorvivik.homemotion.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.adapter.LiveAdapter;
import fr.lorvivik.homemotion.model.DeviceInfo;
import fr.lorvivik.homemotion.network.ItemListRequest;
import fr.lorvivik.homemotion.network.JsonRequest;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Live cameras of the portal, green while running and grey while stopped. A tap on a running
 * camera opens its feed address in the app that shows it.
 */
public class FragmentLive extends AbstractFragmentAlarm implements JsonRequest.JsonCallback<List<DeviceInfo>>,
        AdapterView.OnItemClickListener {

    @BindView(R.id.listview_live)
    protected ListView mListViewLive;
    @BindView(R.id.textview_empty_live)
    protected TextView mTextViewEmptyLive;

    private final List<DeviceInfo> mLives = new ArrayList<>();
    private LiveAdapter mAdapter;

    public static FragmentLive newInstance() {
        return new FragmentLive();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.photos_live_liste, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            loadLives();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new LiveAdapter(getActivity(), R.layout.fragment_live_item, mLives);
        mListViewLive.setAdapter(mAdapter);
        mListViewLive.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadLives();
    }

    private void loadLives() {
        showProgress(getString(R.string.query_lives_loader));
        if (!HelperAlarmPreference.isModeDemo(mContext)) {
            String url = ApiUrls.camerasLiveUrlFor(HelperAlarmPreference.getSousDomaine(mContext));
            ItemListRequest request = new ItemListRequest(mContext);
            request.fetch(url, this);
        } else {
            // The demo has no live camera.
            onSuccess(new ArrayList<DeviceInfo>());
        }
    }

    @Override
    public void onSuccess(List<DeviceInfo> lives) {
        if (isAlive()) {
            mLives.clear();
            if (lives != null) {
                mLives.addAll(lives);
            }
            mAdapter.notifyDataSetChanged();
            mTextViewEmptyLive.setVisibility(mLives.isEmpty() ? View.VISIBLE : View.GONE);
            showContent();
        }
    }

    @Override
    public void onError(String reason, boolean canRetry) {
        if (isAlive()) {
            if (mTextViewError != null) {
                mTextViewError.setText(reason);
            }
            showErrorLayout();
        }
    }

    @Override
    protected void onRetryClicked() {
        loadLives();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceInfo live = mLives.get(position);
        if (live.enabled && !TextUtils.isEmpty(live.value)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(live.value)));
            } catch (ActivityNotFoundException e) {
                showToast(getString(R.string.live_lecture_impossible));
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_live;
    }
}
