/*
 * Looks up the list view and the empty-text view of a FragmentLive in the source view, after the
 * parent binding has bound its own fields, and clears both again on unbind. Butter Knife's
 * findRequiredViewAsType fails when an id is absent or of another type.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

/**
 * Binds the two views of FragmentLive after the parent binding has bound the inherited ones.
 */
public class FragmentLive_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private FragmentLive target;

  @UiThread
  public FragmentLive_ViewBinding(FragmentLive target, View source) {
    super(target, source);

    this.target = target;

    target.mListViewLive = Utils.findRequiredViewAsType(source, R.id.listview_live, "field 'mListViewLive'", ListView.class);
    target.mTextViewEmptyLive = Utils.findRequiredViewAsType(source, R.id.textview_empty_live, "field 'mTextViewEmptyLive'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentLive target = this.target;
    // A second unbind finds target null and throws, so each binding is unbound at most once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mListViewLive = null;
    target.mTextViewEmptyLive = null;

    // The parent unbinds last, after this class's own fields are cleared.
    super.unbind();
  }
}
