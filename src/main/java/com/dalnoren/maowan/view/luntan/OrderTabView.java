/*
 * Tab bar with three mutually exclusive text tabs and a sort-direction toggle, reporting each tap
 * as a single int to one listener. The first tab starts selected. The tabs report positions 0 to
 * 2, while the toggle flips between descending and ascending, reports 3 or 4 and swaps its arrow
 * icon. onSelected notifies the listener first, then marks as selected only the tab whose index
 * matches.
 */
package com.dalnoren.maowan.view.luntan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnoren.maowan.R;

/**
 * 顺序切换布局
 */
public class OrderTabView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private TextView mTxtTab1, mTxtTab2, mTxtTab3;
    private TextView[] mTxtTabs;
    private LinearLayout mLinearOrder;
    private ImageView mImageOrder;
    /**
     * Starts true, so the first tap on the toggle switches to ascending and reports 4.
     */
    private boolean isDesc = true;

    /**
     * 构造函数
     * @param context 上下文
     */
    public OrderTabView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param attrs 属性
     */
    public OrderTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 默认样式
     */
    public OrderTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * 初始化
     */
    private void initView(){
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_luntan_ordertab,this);
        mTxtTab1 = mView.findViewById(R.id.tv_ordertab_1);
        mTxtTab2 = mView.findViewById(R.id.tv_ordertab_2);
        mTxtTab3 = mView.findViewById(R.id.tv_ordertab_3);
        mTxtTabs = new TextView[]{mTxtTab1, mTxtTab2, mTxtTab3};


        mLinearOrder = mView.findViewById(R.id.linear_ordertab_order);
        mImageOrder = mView.findViewById(R.id.image_luntan_order);

        mTxtTab1.setOnClickListener(this);
        mTxtTab2.setOnClickListener(this);
        mTxtTab3.setOnClickListener(this);
        mLinearOrder.setOnClickListener(this);

        // Sets only the visual selection; no listener call is made here, so the owner receives no
        // initial event.
        mTxtTab1.setSelected(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_ordertab_1:
                onSelected(0);
                break;
            case R.id.tv_ordertab_2:
                onSelected(1);
                break;
            case R.id.tv_ordertab_3:
                onSelected(2);
                break;
            // The flag is flipped before it is tested, so the reported code matches the new
            // direction: descending gives 3 with the down icon, and ascending gives 4 with the up
            // icon.
            case R.id.linear_ordertab_order:
                isDesc = !isDesc;
                if (isDesc){
                    onSelected(3);
                    mImageOrder.setImageResource(R.drawable.pic_order_down_icon);
                }else {
                    onSelected(4);
                    mImageOrder.setImageResource(R.drawable.pic_order_up_icon);
                }
                break;
        }
    }

    /*選擇監聽器*/
    private OnSelectedListener onSelectedListener;
    public interface OnSelectedListener{
        void onSelected(int selectPosition);
    }
    public void setOnSelectedListener(OnSelectedListener onSelectedListener){
        this.onSelectedListener = onSelectedListener;
    }
    /**
     * The listener runs before the selection state changes, so it still sees the previous tab
     * selected. For 3 or 4 no index matches, so every tab is deselected; for example, after
     * tapping the second tab and then the toggle, none of the three stays highlighted.
     */
    private void onSelected(int selectPosition){
        if (onSelectedListener != null){
            onSelectedListener.onSelected(selectPosition);
        }
        for (int i=0; i<mTxtTabs.length; i++){
            if (i == selectPosition){
                mTxtTabs[i].setSelected(true);
            }else {
                mTxtTabs[i].setSelected(false);
            }
        }
    }



}
