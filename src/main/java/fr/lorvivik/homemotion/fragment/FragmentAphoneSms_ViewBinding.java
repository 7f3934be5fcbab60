/*
 * Finds the fragment's WebView in the inflated view, stores it in the fragment's field and clears
 * it again on unbind. Views of the parent binding are handled through super.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentAphoneSms_ViewBinding extends AbstractFragmentAlarm_ViewBinding
{
    private FragmentAphoneSms fragment;

    @UiThread
    public FragmentAphoneSms_ViewBinding(FragmentAphoneSms target, View source)
    {
        super(target, source);
        this.fragment = target;

        // ButterKnife's findRequiredViewAsType throws if the id is missing or the view is not a
        // WebView.
        target.mWebView = Utils
                .findRequiredViewAsType(source, R.id.fragment_aphone_webview, "field 'mWebView'",
                        WebView.class);
    }

    @Override
    public void unbind()
    {
        FragmentAphoneSms target = this.fragment;
        if (target == null)
        {
            // Each binding can be unbound only once; a second call fails here.
            throw new IllegalStateException("Bindings already cleared.");
        } else
        {
            this.fragment = null;
            target.mWebView = null;
            super.unbind();
        }
    }
}
