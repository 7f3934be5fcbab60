/*
 * Looks up the fragment's RecyclerView, pagination frame and empty-message text in the inflated
 * view and stores them in its fields. On unbind it clears those fields before the parent binding
 * clears its own views.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentArchivesCamera_ViewBinding extends AbstractFragmentAlarm_ViewBinding
{
    private FragmentArchivesCamera fragment;

    @UiThread
    public FragmentArchivesCamera_ViewBinding(FragmentArchivesCamera target, View source)
    {
        super(target, source);
        this.fragment = target;

        // Each lookup throws if its id is missing or has the wrong view type, so the layout must
        // provide all three.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_photos,
                "field 'mRecyclerView'", RecyclerView.class);
        target.mFrameLayoutPagination = Utils.findRequiredViewAsType(source, R.id.framelayout_pagination,
                "field 'mFrameLayoutPagination'", FrameLayout.class);
        target.mTextViewEmptyPhotos = Utils.findRequiredViewAsType(source, R.id.textview_empty_photos,
                "field 'mTextViewEmptyPhotos'", TextView.class);
    }

    @Override
    public void unbind()
    {
        FragmentArchivesCamera target = this.fragment;
        if (target == null)
        {
            // A binding can be unbound only once.
            throw new IllegalStateException("Bindings already cleared.");
        } else
        {
            // After this the fragment's bound fields are null, which its null checks on
            // mRecyclerView and mTextViewEmptyPhotos rely on.
            this.fragment = null;
            target.mRecyclerView = null;
            target.mFrameLayoutPagination = null;
            target.mTextViewEmptyPhotos = null;

            super.unbind();
        }
    }
}
