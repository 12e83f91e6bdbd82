/*
 * A dialog body with three modes: an application note for adding a contact, a chat reminder, and a
 * payment prompt. Callers pick a mode with one of the set…Info methods and register an
 * OnDoClickListener. Clicks turn into onAgree, onCancel or confirmToPay calls on that listener.
 * The "me know" button behaves differently in each mode, and the field type records which mode was
 * chosen last.
 */
package com.dalnoren.maowan.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.data.Global;

public class RemindDialogView extends RelativeLayout {


    private Context mContext;
    private View mView;
    private TextView mTxtRemindTitle, mTxtCancel, mTxtAgree, mTxtGuZhuName, mTxtMeKnow;
    private EditText mEditContent;
    private ImageView mImageLogo, mImageBottomLine, mImageDismiss, mImageGuZhuTitleLine;
    private RelativeLayout mRelativeGuZhuTitle;
    private LinearLayout mLinearCancelAgree;

    //1代表添加骨主
    //2代表聊天页面
    //3代表需要支付
    private int type = 1;


    public RemindDialogView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RemindDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public RemindDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_remind_dialog, this);
        mTxtRemindTitle = mView.findViewById(R.id.tv_remind_dialog_title);
        mTxtCancel = mView.findViewById(R.id.tv_remind_dialog_cancel);
        mTxtAgree = mView.findViewById(R.id.tv_remind_dialog_agree);
        mTxtMeKnow = mView.findViewById(R.id.tv_remind_dialog_me_know);
        mTxtGuZhuName = mView.findViewById(R.id.tv_remind_dialog_name);
        mEditContent = mView.findViewById(R.id.edit_remind_dialog_content);
        mImageLogo = mView.findViewById(R.id.image_remind_dialog_logo);
        mImageBottomLine = mView.findViewById(R.id.image_remind_dialog_bottom_line);
        mImageDismiss = mView.findViewById(R.id.image_remind_dialog_dismiss);
        mImageGuZhuTitleLine = mView.findViewById(R.id.image_remind_dialog_guzhu_remind_line);
        mRelativeGuZhuTitle = mView.findViewById(R.id.relative_remind_dialog_guzhu_remind);
        mLinearCancelAgree = mView.findViewById(R.id.linear_remind_dialog_cancel_agree);

        mTxtCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        mTxtAgree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before it is checked, so input made only of spaces gets the
                // toast and onAgree is not called.
                String content = mEditContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Global.showToast("请输入申请内容", mContext);
                    return;
                }

                onAgreeClick(content);
            }
        });

        mImageDismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss icon acts like the cancel button and reports onCancel.
                onCancelClick();
            }
        });
        mTxtMeKnow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In chat mode the button cancels; in payment mode it asks to pay; in mode 1 it
                // does nothing and is hidden by setAddFriendRemindInfo.
                if (type == 2) {
                    onCancelClick();
                } else if (type == 3) {
                    toPay();
                }
            }
        });

    }

    /**
     * 设置添加骨主备注信息的界面
     *
     * @param remindTitle
     */
    public void setAddFriendRemindInfo(String remindTitle) {
        // Each mode setter changes only the views it names and does not undo the others' changes,
        // so the final layout depends on which setters were called before.
        type = 1;
        mTxtRemindTitle.setText(remindTitle);
        mTxtMeKnow.setVisibility(GONE);
    }

    /**
     * 设置聊天页面的提醒骨主信息的弹窗
     *
     * @param title
     */
    public void setChatRemindInfo(String title) {
        type = 2;

        mImageLogo.setVisibility(VISIBLE);
        mRelativeGuZhuTitle.setVisibility(VISIBLE);
        mEditContent.setVisibility(GONE);
        mImageBottomLine.setVisibility(GONE);
        mLinearCancelAgree.setVisibility(GONE);
        mTxtMeKnow.setVisibility(VISIBLE);
        mTxtRemindTitle.setText(title);
    }

    /**
     * 信息提醒需要支付
     *
     * @param content
     */
    public void setChargeRemindInfo(String content) {
        // Shows a red, centered amount with a "confirm payment" button, and hides the edit box and
        // the cancel and agree row.
        type = 3;
        mImageGuZhuTitleLine.setVisibility(View.GONE);
        mRelativeGuZhuTitle.setVisibility(VISIBLE);
        mEditContent.setVisibility(View.GONE);
        mLinearCancelAgree.setVisibility(View.GONE);
        mImageBottomLine.setVisibility(View.GONE);

        mTxtRemindTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mTxtRemindTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_red_1));
        mTxtGuZhuName.setText("你需支付");
        mTxtMeKnow.setText("确认支付");
        SpannableString spanString = new SpannableString(content);
        // Enlarges all but the last two characters to 2.5 times normal size, so content must have
        // at least two characters. For example, "30元/次" has four, and only "30" is enlarged.
        spanString.setSpan(new RelativeSizeSpan(2.5f), 0, content.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTxtRemindTitle.setText(spanString);
    }

    /**
     * One listener receives all three events; with none set, every click is ignored.
     */
    private OnDoClickListener onAgreeClickListener;

    public void setOnDoClickListener(OnDoClickListener listener) {
        this.onAgreeClickListener = listener;
    }

    public interface OnDoClickListener {
        void onAgree(String content);

        void onCancel();

        void confirmToPay();
    }

    public void onAgreeClick(String content) {
        if (null != onAgreeClickListener) {
            onAgreeClickListener.onAgree(content);
        }
    }

    public void onCancelClick() {
        if (null != onAgreeClickListener) {
            onAgreeClickListener.onCancel();
        }
    }

    public void toPay() {
        if (null != onAgreeClickListener) {
            onAgreeClickListener.confirmToPay();
        }
    }


}
