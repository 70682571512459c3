// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebulacore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Param;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.provider.MPH5OnKeyDownProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebulacore.H5PageImpl;
import com.alipay.mobile.nebulacore.H5ServiceImpl;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MPTinyBaseIntermediateLoadingView;
import com.mpaas.nebula.adapter.api.MPTinyHelper;

import java.util.Stack;

/**
 * A container window: the app's title view over a WebView showing the "url" extra, covered by the app's tiny-app
 * loading view until the page has loaded; one session of pages.
 */
public class H5Activity extends BaseFragmentActivity implements H5Session {
    public static final int FILE_CHOOSER_REQUEST_CODE = 1001;

    private final Stack<H5Page> pages = new Stack<>();
    private H5TitleView titleView;
    private MPTinyBaseIntermediateLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(H5Param.URL);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        H5ViewProvider viewProvider = MPNebula.getCustomViewProvider();
        if (viewProvider != null) {
            titleView = viewProvider.createTitleView(this);
        }
        if (titleView != null && titleView.getContentView() != null) {
            root.addView(titleView.getContentView(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loaded) {
                if (titleView != null && view.getTitle() != null) {
                    titleView.setTitle(view.getTitle());
                }
                if (loadingView != null) {
                    ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                    loadingView = null;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (loadingView != null && request.isForMainFrame()) {
                    loadingView.onError();
                }
            }
        });
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout window = new FrameLayout(this);
        window.addView(root);
        loadingView = createLoadingView();
        if (loadingView != null) {
            window.addView(loadingView);
        }
        setContentView(window);
        H5PageImpl page = new H5PageImpl(this, webView, url);
        pages.push(page);
        if (titleView != null) {
            titleView.setH5Page(page);
        }
        H5ServiceImpl.getInstance().addSession(this);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private MPTinyBaseIntermediateLoadingView createLoadingView() {
        Class<? extends MPTinyBaseIntermediateLoadingView> viewClass = MPTinyHelper.getInstance().getLoadingViewClass();
        if (viewClass == null) {
            return null;
        }
        try {
            MPTinyBaseIntermediateLoadingView view = viewClass.getConstructor(android.content.Context.class).newInstance(this);
            MPTinyBaseIntermediateLoadingView.AppInfo info = new MPTinyBaseIntermediateLoadingView.AppInfo();
            info.appId = getIntent().getStringExtra(H5Param.APP_ID);
            info.appName = getString(getApplicationInfo().labelRes);
            view.initView(info);
            return view;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + viewClass, e);
        }
    }

    public H5TitleView getTitleView() {
        return titleView;
    }

    public H5Page getTopPage() {
        return pages.isEmpty() ? null : pages.peek();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        H5Page page = getTopPage();
        MPH5OnKeyDownProvider provider = (MPH5OnKeyDownProvider) H5Utils.getProvider(MPH5OnKeyDownProvider.class.getName());
        if (page != null && provider != null && provider.needIntercept(page, keyCode, event)) {
            return provider.onKeyDown(page, keyCode, event);
        }
        if (page != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (page.getWebView().canGoBack()) {
                page.getWebView().goBack();
            } else {
                page.exitPage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5ActivityResultManager.getInstance().sendResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        H5ServiceImpl.getInstance().removeSession(this);
        super.onDestroy();
    }

    @Override
    public Stack<H5Page> getPages() {
        return pages;
    }

    @Override
    public boolean exitSession() {
        finish();
        return true;
    }
}
