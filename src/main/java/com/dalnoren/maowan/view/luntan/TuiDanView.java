/*
 * Compound view that places an OrderTabView and a vertical RecyclerView inside a SmartRefresh
 * RefreshLayout, all inflated from one layout. initView looks up the three children, attaches a
 * selection listener to the tab bar, hooks up load-more and gives the list a top-to-bottom linear
 * layout manager.
 */
package com.dalnoren.maowan.view.luntan;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalnoren.maowan.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class TuiDanView extends RelativeLayout {
    private Context mContext;
    private View mView;

    private OrderTabView mOrderView;

    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;

    public TuiDanView(Context context) {
        super(context);

        mContext = context;
        initView();
    }

    public TuiDanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initView();
    }

    public TuiDanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();
    }

    private void initView(){
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_tuidan, this);

        // These ids must exist in view_tuidan; otherwise the fields stay null and the listener
        // setup below throws.
        mOrderView = mView.findViewById(R.id.ordertab_luntan);
        mRefreshLayout = mView.findViewById(R.id.refresh_tuidan);
        mRecyclerView = mView.findViewById(R.id.recyclerview_tuidan);

        mOrderView.setOnSelectedListener((selectPosition) -> {

        });

        /*使用加载更多*/
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Each load-more gesture is ended after a fixed 2000 ms delay. The Handler is
                // bound to the looper of the thread running the callback, so finishLoadMore runs
                // on that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /*完成加载*/
                        mRefreshLayout.finishLoadMore();
                    }
                }, 2000);
            }
        });

        // VERTICAL with reverseLayout false lays the items out top to bottom, with the first item
        // at the top.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);

    }


}
