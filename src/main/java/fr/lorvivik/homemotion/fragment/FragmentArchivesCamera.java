/*
 * Shows one camera's recorded snapshots as a four-column grid timeline, fed by a CameraRecordList
 * built for the camera index in the arguments. The record list is created with each view and
 * released when that view is destroyed. Loading starts in onActivityCreated, from the refresh menu
 * item or from a result flagged as an update. Records come back through onRecordsLoaded, which
 * moves to the UI thread, clears isLoading and passes them to showItems. When scrolling reaches
 * the last item, another page is requested, with isLoading keeping it to one request at a time.
 * Tapping a photo opens the detail activity for that camera and timestamp.
 */
package fr.lorvivik.homemotion.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.api.apiCamera.manager.CameraRecordList;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LayoutManager;

import app.time.Timestamp;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.activity.ActivityDetailCamera;
import fr.lorvivik.homemotion.adapter.PhotoTimelineAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentArchivesCamera extends FragmentAlarmRefresh implements PhotoTimelineAdapter.OnPhotoClickListener, View.OnClickListener, AdapterView.OnItemClickListener, CameraRecordList.RecordListCallback
{
    @BindView(R.id.recyclerview_photos)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.framelayout_pagination)
    protected FrameLayout mFrameLayoutPagination;
    @BindView(R.id.textview_empty_photos)
    protected TextView mTextViewEmptyPhotos;
    private PhotoTimelineAdapter adapter;
    private Button errorButton;
    private View errorFooter;
    private View loadingFooter;
    /**
     * Set true on every refresh, saved under current_page and read back in onActivityCreated.
     */
    private boolean currentPage;
    /**
     * True from a next-page request until its records arrive; it blocks further page requests and
     * keeps the loading footer from being cleared.
     */
    private boolean isLoading;
    private LayoutManager layoutManager;
    private GridSLM gridHelper;

    /**
     * Text shown in the progress state during a refresh.
     */
    protected String getQuery()
    {
        return getString(R.string.query_images_loader);
    }

    private CameraRecordList recordList;

    public static FragmentArchivesCamera newInstance(int cameraIndex)
    {
        FragmentArchivesCamera frag = new FragmentArchivesCamera();
        Bundle b = new Bundle();
        // onViewCreated and onPhotoClick read camera_index from the arguments, so the fragment has
        // to be created through this factory.
        b.putInt("camera_index", cameraIndex);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // L'objet implémente le callback pour transmettre les actions au menu

    }

    protected void showLoadingFooter()
    {
        // The pagination frame holds at most one footer at a time.
        mFrameLayoutPagination.removeAllViews();
        mFrameLayoutPagination.addView(loadingFooter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.photos_live_liste, menu);
    }

    protected void requestCameraLoad()
    {
        // recordList stays null until onViewCreated, so a load asked for before then is dropped.
        if (recordList != null)
        {
            recordList.loadRecords();
        }
    }

    /**
     * A null or empty list shows the empty message. The adapter is created on the view's first
     * non-empty list and only updated after that.
     */
    protected void showItems(List<Timestamp> photos)
    {
        if (photos != null && photos.size() > 0)
        {
            if (adapter == null)
            {
                adapter = new PhotoTimelineAdapter(getContext(), photos, this);
                if (mRecyclerView != null)
                {
                    mRecyclerView.setAdapter(adapter);
                }
            } else
            {
                adapter.setPhotos(photos);
            }

            // Removes the loading footer after the new items are laid out, unless a page request
            // is still open.
            schedulePaginationCheck();

            if (mTextViewEmptyPhotos != null)
            {
                mTextViewEmptyPhotos.setVisibility(View.GONE);
            }
        } else
        {
            showEmptyMessage();
        }

        // Ends the progress state whether or not there were items.
        showContent();
    }

    protected void schedulePaginationCheck()
    {
        if (!isLoading)
        {
            if (mRecyclerView != null)
            {
                // Posting defers the clearing until the RecyclerView has handled the data it was
                // just given.
                mRecyclerView.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        clearPagination();
                    }
                });
            }
        }
    }

    protected void clearPagination()
    {
        // The footers exist only after onViewCreated has run.
        if (mRecyclerView != null && errorFooter != null && loadingFooter != null)
        {
            mFrameLayoutPagination.removeAllViews();
        }
    }

    /**
     * True while the fragment is attached and its views exist.
     */
    protected boolean isFragmentAlive()
    {
        return isAlive() && getView() != null;
    }

    private void showEmptyMessage()
    {
        if (!isFragmentAlive())
        {
            return;
        }

        // The guard above makes sure the bound views still exist here.
        mTextViewEmptyPhotos.setText(getString(R.string.mes_archives_aucune_archives));
        mTextViewEmptyPhotos.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.refresh)
        {
            refreshList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshList()
    {
        currentPage = true;
        showProgress(getQuery());
        requestCameraLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean("current_page", currentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.fragment_list_photos;
    }

    @Override
    protected boolean shouldShowSystemState()
    {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Each view gets its own record list for this camera, with this fragment taking its
        // callbacks.
        recordList = new CameraRecordList(getContext(), getArguments().getInt("camera_index"), this);
        // A new view gets its own adapter, set on its RecyclerView with the first records.
        adapter = null;


        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        // The footers are inflated with no parent so they can be added to and removed from the
        // pagination frame freely.
        loadingFooter = inflater.inflate(R.layout.loading_footer, null, false);
        errorFooter = inflater.inflate(R.layout.error_footer, null, false);
        errorButton = errorFooter.findViewById(R.id.errorfooter_Button);
        errorButton.setOnClickListener(this);

        layoutManager = new LayoutManager(getActivity().getApplicationContext());
        gridHelper = new GridSLM(layoutManager, getActivity().getApplicationContext());
        // Four columns, registered with the layout manager under the key "grid slm".
        gridHelper.setNumColumns(4);
        layoutManager.addSlm("grid slm", gridHelper);

        mRecyclerView.setLayoutManager(layoutManager);


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Both a scroll state change and each scroll step check whether the end of the
                // list is reached.
                checkLoadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                checkLoadMore();
            }
        });
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The list made with the view stops taking the camera's data with it.
        recordList.release();
    }

    private void checkLoadMore()
    {
        if (!isLoading)
        {
            int childCount = layoutManager.getChildCount();
            if (childCount > 0)
            {
                int total = layoutManager.getItemCount();
                // One past the last visible position; for example 12 visible children from
                // position 28 give 40, and with 40 items in total the next page is requested.
                int last = childCount + layoutManager.findFirstVisibleItemPosition();

                if(last >= total)
                {
                    loadMoreIfAvailable();
                }
            }
        }
    }

    @Override
    public void onPhotoClick(Timestamp current)
    {
        if (adapter != null)
        {
            int camIndex = getArguments().getInt("camera_index");
            // The tapped timestamp's millis tell the detail activity which record to open.
            Intent intent = ActivityDetailCamera.newIntent(getContext(), camIndex, current.millis);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Defaults to true when there is no saved state.
        currentPage = true;

        if (savedInstanceState != null)
        {
            currentPage = savedInstanceState.getBoolean("current_page");
        }

        if (getArguments() != null)
        {
            getArguments().getBoolean("arg_is_archive");
        }

        // Each activity creation starts a fresh load with the progress state shown.
        refreshList();
    }

    /**
     * Only requests a page when the record list reports more records. isLoading blocks duplicate
     * requests until onRecordsLoaded clears it.
     */
    private void loadMoreIfAvailable()
    {
        if (null != recordList && recordList.isMoreRecords())
        {
            if (!isLoading)
            {
                isLoading = true;
                showLoadingFooter();
                requestCameraLoad();
            }
        }
    }

    @Override
    public void onRecordsLoaded(final ArrayList<Timestamp> records)
    {
        if (getActivity() != null)
        {
            // The callback is turned into UI work on the main thread; it is dropped if the
            // fragment has no activity.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Cleared before showItems, so its pagination check can remove the loading
                    // footer.
                    isLoading = false;
                    showItems(records);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The ternary binds last: a refresh happens only for request code 1 with RESULT_OK,
        // non-null data and an is_update extra that is true.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null ? data.getBooleanExtra("is_update", false) : false)
        {
            refreshList();
        }
    }

}
