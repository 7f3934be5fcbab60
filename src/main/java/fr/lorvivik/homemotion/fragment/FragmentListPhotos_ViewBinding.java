package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

/**
 * Binds the three views of FragmentListPhotos after the parent binding has bound the inherited ones.
 */
public class FragmentListPhotos_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private FragmentListPhotos target;

  @UiThread
  public FragmentListPhotos_ViewBinding(FragmentListPhotos target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_photos, "field 'mRecyclerView'", RecyclerView.class);
    target.mFrameLayoutPagination = Utils.findRequiredViewAsType(source, R.id.framelayout_pagination, "field 'mFrameLayoutPagination'", FrameLayout.class);
    target.mTextViewEmptyPhotos = Utils.findRequiredViewAsType(source, R.id.textview_empty_photos, "field 'mTextViewEmptyPhotos'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentListPhotos target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRecyclerView = null;
    target.mFrameLayoutPagination = null;
    target.mTextViewEmptyPhotos = null;

    super.unbind();
  }
}
