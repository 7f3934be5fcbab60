/*
 * Binds FragmentJournal's list, empty-text view and refresh layout by id after the base binding
 * has run. unbind clears them before the base fields, and calling unbind twice throws.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentJournal_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private FragmentJournal target;

  @UiThread
  public FragmentJournal_ViewBinding(FragmentJournal target, View view) {
    super(target, view);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(view, R.id.fragment_journal_listview_journal, "field 'mListView'", ListView.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(view, R.id.textview_empty_journal, "field 'mTextViewEmpty'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.fragment_journal_swiperefreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  /**
   * Nulling target first makes a second call fail with IllegalStateException; the base class
   * clears its own fields last.
   */
  @Override
  public void unbind() {
    FragmentJournal target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.mListView = null;
    target.mTextViewEmpty = null;
    target.mSwipeRefreshLayout = null;

    super.unbind();
  }
}
