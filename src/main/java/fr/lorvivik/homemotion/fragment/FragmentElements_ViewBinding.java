/*
 * Binds the elements list page's views onto the fragment's fields, looking each one up by id in
 * the given root. unbind clears them in the same order and then lets the parent binding clear the
 * parent's fields.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentElements_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private FragmentElements target;

  @UiThread
  public FragmentElements_ViewBinding(FragmentElements target, View source) {
    // The parent binding runs first, so its fields are set before these. A missing id or a wrong
    // view type makes Utils.findRequiredViewAsType throw.
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.fragment_elements_listview, "field 'mListView'", ListView.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty_elements, "field 'mTextViewEmpty'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_elements_swiperefreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTextViewHeaderElements = Utils.findRequiredViewAsType(source, R.id.fragment_elements_header_elements, "field 'mTextViewHeaderElements'", TextView.class);
    target.mTextViewHeaderZones = Utils.findRequiredViewAsType(source, R.id.fragment_elements_header_zones, "field 'mTextViewHeaderZones'", TextView.class);
    target.mTextViewHeaderEtat = Utils.findRequiredViewAsType(source, R.id.fragment_elements_header_etat, "field 'mTextViewHeaderEtat'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentElements target = this.target;
    // A second unbind throws. The target is cleared before its fields are nulled, and the parent
    // unbind runs last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mTextViewEmpty = null;
    target.mSwipeRefreshLayout = null;
    target.mTextViewHeaderElements = null;
    target.mTextViewHeaderZones = null;
    target.mTextViewHeaderEtat = null;

    super.unbind();
  }
}
