/*
 * Base for list screens that load their data page by page through JsonRequest callbacks. The
 * fields record the current page, whether a load or refresh is running, and how many items the
 * last load returned. The current page number is saved with the instance state and restored in
 * onActivityCreated, which also reads the sub-domain from preferences.
 */
package fr.lorvivik.homemotion.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import fr.lorvivik.homemotion.model.DataItem;
import fr.lorvivik.homemotion.network.JsonRequest;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.util.List;

public abstract class FragmentPaged extends AbstractFragmentAlarm implements JsonRequest.JsonCallback<List<DataItem>> {


    /**
     * Page size used as the threshold in updateHasMorePages.
     */
    public static final int MAX_PER_PAGE = 20;


    protected boolean loading;
    protected boolean hasMorePages;
    protected int currentPage;
    protected int loadedCount;
    protected boolean refreshing;


    protected String subDomain;


    /**
     * currentPage keeps its default 0 until onActivityCreated sets it.
     */
    protected FragmentPaged() {
        this.loading = false;
        this.hasMorePages = true;
        this.loadedCount = 0;
        this.refreshing = false;
    }


    protected void updateHasMorePages() {
        // A full page suggests there may be more: loadedCount 20 gives true, 7 gives false.
        this.hasMorePages = (this.loadedCount >= MAX_PER_PAGE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("current_page", this.currentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.subDomain = HelperAlarmPreference.getSousDomaine(mContext);
        // Starts at page 1 unless a saved page number was stored by onSaveInstanceState.
        this.currentPage = 1;
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 if the key is absent from a non-null bundle.
            this.currentPage = savedInstanceState.getInt("current_page");
        }
    }
}
