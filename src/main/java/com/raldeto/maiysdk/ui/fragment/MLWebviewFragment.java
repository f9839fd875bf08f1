/*
 * Shows one web page, given at construction, under a title bar; back pops the fragment off the
 * host's stack. initView fills the title, loads the URL into the WebView and wires the back view.
 * The host activity must be a BasesActivity for back to work.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.presenter.BasePresenter;
import com.raldeto.maiysdk.util.ResourceUtil;

/** A page of the server's, under its title; back returns to the fragment below. */
public class MLWebviewFragment extends BasesFragment<BasePresenter> {
    /**
     * Both values are fixed at construction and read only in initView.
     */
    private final String url;
    private final String title;

    /** type: 0 in the login window, 1 in the user center; both keep their fragments in BasesActivity. */
    public MLWebviewFragment(String url, String title, int type) {
        this.url = url;
        this.title = title;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_webview"), container, false);
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_titles"))).setText(title);
        WebView webView = rootView.findViewById(ResourceUtil.getId(mContext, "webview"));
        // Setting a plain WebViewClient keeps links that the page follows inside this WebView
        // instead of handing them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // The back view is found by name and cast to BasesActivity at click time, so it works in
        // either host that extends it.
        rootView.findViewById(ResourceUtil.getId(mContext, "back_img")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BasesActivity) getActivity()).removeLastFragment();
            }
        });
    }
}
