/*
 * Fills FragmentVisidom's camera list and add-camera text view from the source view, after the
 * parent binding has filled its own fields. unbind clears these two fields before calling the
 * parent's unbind.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import fr.lorvivik.homemotion.R;

public class FragmentVisidom_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private FragmentVisidom target;

  @UiThread
  public FragmentVisidom_ViewBinding(FragmentVisidom target, View source) {
    super(target, source);

    this.target = target;

    target.mListViewCamera = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fragment_visidom_list_camera, "field 'mListViewCamera'", ListView.class);
    target.mTextViewAddCamera = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fragment_textview_visidom_add_camera, "field 'mTextViewAddCamera'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentVisidom target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListViewCamera = null;
    target.mTextViewAddCamera = null;

    super.unbind();
  }
}
