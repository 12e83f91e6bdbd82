/*
 * A confirm-and-cancel dialog body with a title, a message and an optional trading-hours row.
 * Callers fill it with setInfo or showXiuShiInfo, may hide the cancel button with showOnlyConfirm,
 * and receive clicks through OnConfirmClickListener. This view acts as the click listener for both
 * of its buttons and tells them apart by view id.
 */
package com.dalnoren.maowan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnoren.maowan.R;

public class RemindView extends RelativeLayout implements View.OnClickListener {
    private View view;
    private Context context;
    private TextView mTxtTitle, mTxtCancel, mTxtConfirm, mTxtContent, mTxtTransTime;
    private RelativeLayout mRelativeTrans;
    private View mViewMiddleLine;

    public RemindView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.view_remind_dialog_1, this);
        mTxtTitle = view.findViewById(R.id.tv_remind_dialog_title);
        mTxtCancel = view.findViewById(R.id.tv_remind_dialog_cancel);
        mTxtConfirm = view.findViewById(R.id.tv_remind_dialog_confirm);
        mTxtContent = view.findViewById(R.id.tv_remind_dialog_content);
        mTxtTransTime = view.findViewById(R.id.tv_remind_dialog_time);

        mRelativeTrans = view.findViewById(R.id.relative_remind_dialog_time);
        mViewMiddleLine = view.findViewById(R.id.view_remind_dialog_line);

        // Both buttons share this view's onClick; the taps are told apart by view id.
        mTxtCancel.setOnClickListener(this);
        mTxtConfirm.setOnClickListener(this);
    }

    /**
     * 设置内容
     *
     * @param title
     * @param content
     * @param confirmTxt
     */
    public void setInfo(String title, String content, String confirmTxt) {
        // An empty title or confirm text keeps the text already set in the layout, but the content
        // is always replaced.
        if (!TextUtils.isEmpty(title)) {
            mTxtTitle.setText(title);
        }
        mTxtContent.setText(content);
        if (!TextUtils.isEmpty(confirmTxt)) {
            mTxtConfirm.setText(confirmTxt);
        }
        // Hides the time row, which showXiuShiInfo may have shown before.
        mRelativeTrans.setVisibility(GONE);
    }

    /**
     * Shows a fixed "not trading hours" message, and puts the given start time in the time row,
     * which it makes visible.
     */
    public void showXiuShiInfo(String kaishiTime) {
        mTxtContent.setText("非交易时间，不能进行交易");
        mRelativeTrans.setVisibility(VISIBLE);
        mTxtTransTime.setText(kaishiTime);
    }

    /**
     * 只显示确认按钮
     */
    public void showOnlyConfirm() {
        // Also hides the divider between the buttons, so the confirm button stands alone.
        mTxtCancel.setVisibility(GONE);
        mViewMiddleLine.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_remind_dialog_cancel: {
                // With no listener set, clicks do nothing.
                if (null != onConfirmClickListener) {
                    onConfirmClickListener.onCanceled();
                }
                break;
            }
            case R.id.tv_remind_dialog_confirm: {
                if (null != onConfirmClickListener) {
                    onConfirmClickListener.onConfirmed();
                }
                break;
            }
        }
    }


    public interface OnConfirmClickListener {
        void onConfirmed();

        void onCanceled();
    }

    OnConfirmClickListener onConfirmClickListener;

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.onConfirmClickListener = listener;
    }


}
