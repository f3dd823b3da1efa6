/*
 * Shows one address in a WebView built in code. The address travels in the arguments, so a
 * recreated fragment loads it again. hasBackStack and goBack let the host send back presses into
 * the page history before it leaves the tab.
 */
package se.synenia.media.reader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web tab: the tab's address in a WebView, whose history back goes through.
 */
public class WebFragment extends BaseFragment {

    private static final String ARG_URL = "url";
    private WebView webView;

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        // A plain WebViewClient makes links open inside this view instead of being handed to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    public boolean hasBackStack() {
        // Returns false before onCreateView has run, because webView is still null then.
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }
}
