/*
 * Root of the binding chain for the alarm fragments. It assigns the shared container, progress,
 * error, system-state, grey overlay and tutorial overlay views of AbstractFragmentAlarm from the
 * inflated layout. Subclass bindings call this constructor first and this unbind last.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class AbstractFragmentAlarm_ViewBinding implements Unbinder {

    private AbstractFragmentAlarm target;

    @UiThread
    public AbstractFragmentAlarm_ViewBinding(AbstractFragmentAlarm target, View source) {
        this.target = target;

        // Only the container, the system-state layout and the grey logout view are required. The
        // other lookups are optional and leave their field null when the layout lacks the id, so
        // code using them must check for null.
        target.mFrameLayoutContainer = Utils.findRequiredViewAsType(source, R.id.framelayout_container, "field 'mFrameLayoutContainer'", FrameLayout.class);

        target.mTextViewProgress = Utils.findOptionalViewAsType(source, R.id.textview_progress, "field 'mTextViewProgress'", TextView.class);
        target.mTextViewError = Utils.findOptionalViewAsType(source, R.id.error_default_TextView_error, "field 'mTextViewError'", TextView.class);
        target.mButtonErrorRetry = Utils.findOptionalViewAsType(source, R.id.error_default_Button_retry, "field 'mButtonErrorRetry'", Button.class);

        target.mLinearLayoutSystemState = Utils.findRequiredViewAsType(source, R.id.linearlayout_systemstate, "field 'mLinearLayoutSystemState'", LinearLayout.class);
        target.mViewGreyLogout = Utils.findRequiredView(source, R.id.view_grey_logout, "field 'mViewGreyLogout'");
        target.mTextViewSystemState = Utils.findOptionalViewAsType(source, R.id.textview_system_state, "field 'mTextViewSystemState'", TextView.class);

        // This view is found with a plain findViewById, so it is also null when absent, and its
        // type is not checked.
        target.mViewGreyTransparentSystem = source.findViewById(R.id.fragment_commont_view_system_grey);

        target.mViewTransparentTuto = Utils.findOptionalViewAsType(source, R.id.fragment_common_relativelayout_transparent,"field 'mViewTransparentTuto'", RelativeLayout.class);
        target.mButtonTutoJaiCompris = Utils.findOptionalViewAsType(source, R.id.fragment_common_button_j_ai_compris, "field 'mButtonTutoJaiCompris'", Button.class);
        target.mTextViewTuto = Utils.findOptionalViewAsType(source, R.id.fragment_common_textview_tuto, "field 'mTextViewTuto'", TextView.class);
    }

    /**
     * CallSuper obliges overriding unbind methods to call this one, as the subclass bindings do
     * after clearing their own fields.
     */
    @CallSuper
    @Override
    public void unbind() {
        AbstractFragmentAlarm target = this.target;
        // A second call throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFrameLayoutContainer = null;

        target.mTextViewProgress = null;
        target.mTextViewError = null;
        target.mButtonErrorRetry = null;

        target.mLinearLayoutSystemState = null;
        target.mViewGreyLogout = null;
        target.mTextViewSystemState = null;

        target.mViewGreyTransparentSystem = null;
        target.mViewTransparentTuto = null;
        target.mButtonTutoJaiCompris = null;
        target.mTextViewTuto = null;
    }
}
