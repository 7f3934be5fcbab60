package fr.lorvivik.homemotion.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LayoutManager;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.activity.ActivityDetailPhotos;
import fr.lorvivik.homemotion.adapter.MediaTimelineAdapter;
import fr.lorvivik.homemotion.callback.ModelListener;
import fr.lorvivik.homemotion.model.DataItem;
import fr.lorvivik.homemotion.network.AlertListRequest;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Timeline of the portal's photos, or of its archived photos, grouped by day. The next page of
 * MAX_PER_PAGE events is asked for when the end of the list is shown; a tap opens the event's
 * slideshow.
 */
public class FragmentListPhotos extends FragmentPaged implements ModelListener, View.OnClickListener {

    @BindView(R.id.recyclerview_photos)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.framelayout_pagination)
    protected FrameLayout mFrameLayoutPagination;
    @BindView(R.id.textview_empty_photos)
    protected TextView mTextViewEmptyPhotos;

    private boolean mArchives;
    /**
     * The pages are loaded one after another up to this one, the page reached before a
     * recreation or a refresh.
     */
    private int mLastPage;
    private final List<DataItem> mImages = new ArrayList<>();
    private MediaTimelineAdapter mAdapter;
    private LayoutManager mLayoutManager;
    private View mLoadingFooter;
    private View mErrorFooter;

    public static FragmentListPhotos newInstance(boolean archives) {
        FragmentListPhotos fragment = new FragmentListPhotos();
        Bundle args = new Bundle();
        args.putBoolean("arg_is_archive", archives);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mArchives = getArguments().getBoolean("arg_is_archive");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.photos_live_liste, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            refreshList(1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mLoadingFooter = inflater.inflate(R.layout.loading_footer, mFrameLayoutPagination, false);
        mErrorFooter = inflater.inflate(R.layout.error_footer, mFrameLayoutPagination, false);
        mErrorFooter.findViewById(R.id.errorfooter_Button).setOnClickListener(this);

        // A new view gets its own adapter, set on its RecyclerView with the first page.
        mAdapter = null;
        mLayoutManager = new LayoutManager(getActivity());
        GridSLM gridHelper = new GridSLM(mLayoutManager, getActivity());
        // Photos are laid out three per row under their day.
        gridHelper.setNumColumns(3);
        // MediaTimelineAdapter gives this key to every row.
        mLayoutManager.addSlm("grid slm", gridHelper);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkLoadMore();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // currentPage is 1, or the page reached before a recreation.
        refreshList(currentPage);
    }

    @Override
    public void onSuccess(List<DataItem> images) {
        if (isAlive()) {
            loading = false;
            if (refreshing) {
                refreshing = false;
                mImages.clear();
            }
            loadedCount = images != null ? images.size() : 0;
            if (images != null) {
                mImages.addAll(images);
            }
            updateHasMorePages();
            showItems();

            if (hasMorePages && currentPage < mLastPage) {
                loadNextPage();
            }
        }
    }

    @Override
    public void onError(String reason, boolean canRetry) {
        if (isAlive()) {
            loading = false;
            if (refreshing) {
                // Nothing to show: the error layout offers to load the list again.
                if (mTextViewError != null) {
                    mTextViewError.setText(reason);
                }
                showErrorLayout();
            } else {
                // The pages already shown stay; the footer, or the next scroll, asks for this page
                // again.
                currentPage--;
                showFooter(mErrorFooter);
            }
        }
    }

    @Override
    protected void onRetryClicked() {
        refreshList(mLastPage);
    }

    @Override
    public void onClick(View view) {
        if (mErrorFooter != null && view.getId() == R.id.errorfooter_Button) {
            loadNextPage();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onModelReceived(DataItem itemReceived) {
        Intent intent = ActivityDetailPhotos.createIntent(getActivity(), itemReceived, mArchives);
        if (intent != null) {
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An event was deleted from its slideshow: the pages shown are loaded again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra("is_update", false)) {
            refreshList(currentPage);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_list_photos;
    }

    /**
     * Loads the list again from the first page, then the next ones up to lastPage.
     */
    private void refreshList(int lastPage) {
        mLastPage = lastPage;
        currentPage = 1;
        refreshing = true;
        hasMorePages = true;
        showProgress(getString(R.string.query_images_loader));
        loadPage();
    }

    private void loadNextPage() {
        currentPage++;
        showFooter(mLoadingFooter);
        loadPage();
    }

    private void loadPage() {
        loading = true;
        if (!HelperAlarmPreference.isModeDemo(mContext)) {
            // As FragmentPhotos asks for the latest 8 images with ("8", ""), a page asks for
            // MAX_PER_PAGE images of page currentPage.
            String url = ApiUrls.buildImagesUrl(subDomain, String.valueOf(MAX_PER_PAGE),
                    String.valueOf(currentPage), mArchives);
            AlertListRequest request = new AlertListRequest(mContext);
            request.fetch(url, this);
        } else {
            // The demo holds a single page of images.
            onSuccess(currentPage == 1 ? loadAssetModels("demo/alarmes_demo.json") : new ArrayList<DataItem>());
        }
    }

    /**
     * A next page is asked for once the last row is laid out and no page is loading.
     */
    private void checkLoadMore() {
        if (!loading && hasMorePages && mLayoutManager.getChildCount() > 0) {
            int last = mLayoutManager.findFirstVisibleItemPosition() + mLayoutManager.getChildCount();
            if (last >= mLayoutManager.getItemCount()) {
                loadNextPage();
            }
        }
    }

    private void showItems() {
        // Newest first, so that the events of a day follow each other under one header.
        Collections.sort(mImages);
        if (mAdapter == null) {
            mAdapter = new MediaTimelineAdapter(getActivity(), mImages, this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setMedia(mImages);
        }

        mTextViewEmptyPhotos.setText(mArchives ? R.string.mes_archives_aucune_archives : R.string.mes_images_aucune_images);
        mTextViewEmptyPhotos.setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
        mFrameLayoutPagination.removeAllViews();
        showContent();
    }

    private void showFooter(View footer) {
        mFrameLayoutPagination.removeAllViews();
        mFrameLayoutPagination.addView(footer);
    }
}
