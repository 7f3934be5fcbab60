/*
 * Binds the views of FragmentAlarm through ButterKnife: the three zone layouts, their ON/OFF
 * labels, the OK and cancel buttons, the home image and the progress bar. findRequiredView and
 * findRequiredViewAsType throw when an id is absent from the source view or the view has the wrong
 * type, so the layout must contain all ten ids. unbind sets every one of these fields back to null
 * and then lets the parent binding clear its own fields.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentAlarm_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
    private FragmentAlarm target;

    @UiThread
    public FragmentAlarm_ViewBinding(FragmentAlarm target, View source) {
        // The parent binding runs first, so the fields it owns are set before the alarm views.
        super(target, source);
        this.target = target;
        target.mLinearLayoutZoneA = Utils.findRequiredView(source, R.id.linearlayout_button_zoneA, "field 'mLinearLayoutZoneA'");
        target.mLinearLayoutZoneB = Utils.findRequiredView(source, R.id.linearlayout_button_zoneB, "field 'mLinearLayoutZoneB'");
        target.mLinearLayoutZoneC = Utils.findRequiredView(source, R.id.linearlayout_button_zoneC, "field 'mLinearLayoutZoneC'");
        target.mTextViewZoneA = Utils.findRequiredViewAsType(source, R.id.textview_zoneA, "field 'mTextViewZoneA'", TextView.class);
        target.mTextViewZoneB = Utils.findRequiredViewAsType(source, R.id.textview_zoneB, "field 'mTextViewZoneB'", TextView.class);
        target.mTextViewZoneC = Utils.findRequiredViewAsType(source, R.id.textview_zoneC, "field 'mTextViewZoneC'", TextView.class);
        target.mTextViewOk = Utils.findRequiredViewAsType(source, R.id.textview_button_ok, "field 'mTextViewOk'", TextView.class);
        target.mTextViewAnnuler = Utils.findRequiredViewAsType(source, R.id.textview_button_annuler, "field 'mTextViewAnnuler'", TextView.class);
        target.mImageViewHome = Utils.findRequiredViewAsType(source, R.id.imageview_home_alarme, "field 'mImageViewHome'", ImageView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar_home, "field 'mProgress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FragmentAlarm target = this.target;
        // unbind may run only once; the stored target is cleared to null, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mLinearLayoutZoneA = null;
        target.mLinearLayoutZoneB = null;
        target.mLinearLayoutZoneC = null;
        target.mTextViewZoneA = null;
        target.mTextViewZoneB = null;
        target.mTextViewZoneC = null;
        target.mTextViewOk = null;
        target.mTextViewAnnuler = null;
        target.mImageViewHome = null;
        target.mProgress = null;
        // This class's fields are cleared before the parent unbind, the reverse of the binding
        // order.
        super.unbind();
    }
}
