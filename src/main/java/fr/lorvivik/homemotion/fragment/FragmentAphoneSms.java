/*
 * A navigation-drawer fragment that shows one web page in a WebView with JavaScript enabled,
 * logging an analytics event when it attaches. The page address comes from a string resource. A
 * progress state stays up from view creation until the page reports that it has loaded.
 */
package fr.lorvivik.homemotion.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;

public class FragmentAphoneSms extends FragmentInDrawer
{

    /**
     * Set by FragmentAphoneSms_ViewBinding from the inflated layout, and set back to null when
     * that binding is unbound.
     */
    @BindView(R.id.fragment_aphone_webview)
    WebView mWebView;

    /**
     * Packs the drawer section, title and base url into the arguments through the
     * shared FragmentInDrawer helper, so they are restored when the fragment is recreated.
     */
    public static FragmentAphoneSms newInstance(int sectionNumber, String title, String baseUrl)
    {

        FragmentAphoneSms fragment = new FragmentAphoneSms();
        Bundle args = new Bundle();
        FragmentInDrawer.putFragmentArguments(args, sectionNumber, title, baseUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        AnalyticsEvents.logSms(mContext);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The progress state is shown with empty text and ends through showContent, which either
        // listener below may call first; both can fire for one load, so showContent may run twice.
        showProgress("");

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                showContent();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // Only a full 100 counts as loaded; partial progress values leave the progress
                // state up.
                if (newProgress == 100)
                {
                    showContent();
                }
            }
        });

        mWebView.loadUrl(getString(R.string.url_aphone_sms));
    }

    @Override
    protected int getContentLayoutId()
    {
        // The layout must contain fragment_aphone_webview, or the binding fails when the view is
        // created.
        return R.layout.fragment_aphone_sms;
    }

    @Override
    protected boolean shouldShowSystemState()
    {
        return true;
    }


}
