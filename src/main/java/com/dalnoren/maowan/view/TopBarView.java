/*
 * Custom title bar with a replaceable left area, a close icon, a title and a replaceable right
 * area, all inflated from one layout into the bar itself. initView looks up the parts and sends
 * clicks from the left area, the right area and the close icon to the single onClick. By default
 * the left area and the close icon both finish the hosting Activity. Registering a left listener
 * makes the left area call that listener instead, while the right area only ever calls its own
 * listener. The context must be an Activity for the finishing casts to work.
 */
package com.dalnoren.maowan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnoren.maowan.R;

public class TopBarView extends RelativeLayout implements View.OnClickListener {
    View mView = null;
    Context mContext = null;
    RelativeLayout mRelativeTopBar = null;
    ImageView mImageLeft = null;
    public ImageView mImageClose = null;
    TextView mTxtTitle = null;
    RelativeLayout mRelativeLeft, mRelativeRight, mRelativeNormal;
    OnClickRightListener onClickRightListener = null;
    boolean mOverrideClick = false;

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initView();
    }

    void initView() {
        // Because this is passed as the root, the layout's views are attached directly to the bar,
        // and inflate returns the bar itself as mView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_topbar, this);

        mRelativeTopBar = mView.findViewById(R.id.relative_topbar);

        mImageLeft = mView.findViewById(R.id.image_topbar_left);
        mImageClose = mView.findViewById(R.id.image_topbar_close);
        mRelativeLeft = mView.findViewById(R.id.relative_topbar_left);
        mRelativeRight = mView.findViewById(R.id.relative_topbar_right);
        mRelativeNormal = mView.findViewById(R.id.relative_topbar_nomal);

        mTxtTitle = mView.findViewById(R.id.tv_topbar_title);

        mRelativeLeft.setOnClickListener(this);
        mRelativeRight.setOnClickListener(this);
        mImageClose.setOnClickListener(this);

    }

    public void setBackColor(int color){
        mRelativeTopBar.setBackgroundColor(color);
    }
    /**
     * Replaces the left area's children with the given view and hides the default left image. The
     * area stays clickable and is kept out of touch-mode focus, so a single tap fires the click
     * instead of first taking focus.
     */
    public void setLeftView(View view) {
        mRelativeLeft.removeAllViews();
        mRelativeLeft.setVisibility(VISIBLE);
        mImageLeft.setVisibility(GONE);
        mRelativeLeft.addView(view);

        mRelativeLeft.setFocusableInTouchMode(false);
        mRelativeLeft.setClickable(true);
    }
    /**
     * INVISIBLE keeps the area's space in the layout, so the title does not shift.
     */
    public void hideLeftView(){
        mRelativeLeft.setVisibility(INVISIBLE);
    }

    public void setTitle(String title) {
        mTxtTitle.setText(title);
    }

    /**
     * alpha runs from 0 to 255 as in Color.argb; for example, 0 gives a fully transparent bar and
     * 255 an opaque yellow one.
     */
    public void setYellowTheme(int alpha) {
        mRelativeTopBar.setBackgroundColor(Color.argb(alpha, 255, 215, 79));
    }

    public void setWhiteTheme() {
        mRelativeTopBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }


    public void setTitleColor(int color) {
        mTxtTitle.setTextColor(color);
    }

    public void setRightView(View view) {
        mRelativeRight.removeAllViews();
        mRelativeRight.setVisibility(VISIBLE);
        mRelativeRight.addView(view);
    }

    public void hideRightView() {
        mRelativeRight.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_topbar_left:
                // mOverrideClick becomes true on any call to setOnClickLeftListener, even one
                // passing null; in that case a left tap neither finishes the activity nor calls
                // anything.
                if (mOverrideClick){
                    onClickLeftView();
                }else {
                    ((Activity) mContext).finish();
                }

                break;
            // The close icon always finishes the activity, whatever left listener has been set.
            case R.id.image_topbar_close:
                ((Activity) mContext).finish();
                break;

            case R.id.relative_topbar_right:
                onClickRightView();
                break;
        }
    }


    OnClickLeftView onclickleftview;

    public void setOnClickLeftListener(OnClickLeftView onclickleftview) {
        mOverrideClick = true;
        this.onclickleftview = onclickleftview;
    }

    public interface OnClickLeftView {
        void onClickLeftView();
    }

    private void onClickLeftView() {
        if (onclickleftview != null) {
            onclickleftview.onClickLeftView();
        }
    }


    /*註册TopBar右邊布局点击事件*/
    public interface OnClickRightListener {
        void onClickRight();
    }

    public void setOnClickRightListener(OnClickRightListener listener) {
        this.onClickRightListener = listener;
    }

    /**
     * 点击右邊布局
     */
    private void onClickRightView() {
        if (onClickRightListener != null) {
            onClickRightListener.onClickRight();
        }
    }

    public interface OnHomeSearchListener {
        void homeSearch(String key);
    }
}
