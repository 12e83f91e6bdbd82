/*
 * Shows a web page inside the fragment, with its view built in onCreateView, the page loaded in
 * onViewCreated and everything released in onDestroyView. The page address comes from Global under
 * the key "kefu", and the web view is bound by ButterKnife. The Unbinder from onCreateView is held
 * until onDestroyView, where it clears the bound field.
 */
package com.dalnoren.maowan.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.view.MyWebView;

/**
 * 在线客服
 */
public class KeFuFragment extends BaseFragment {
    private Unbinder unbinder;

    @BindView(R.id.webview_shangwu_frag)
    MyWebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kefu, container, false);
        // The Unbinder is kept so onDestroyView can release the same binding; mWebView is only
        // usable between this call and unbind().
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = Global.getH5Url("kefu");
        // An empty or null address leaves the web view blank rather than loading nothing.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver goes before the binding clears mWebView.
        mWebView.unRegisterBroadcast();
        unbinder.unbind();
    }
}
