/*
 * Builds a vertical bottom-bar item in code, with a 22dp square icon above an 11sp label, both
 * centred. Its selected state is passed to both children so selector drawables switch images, and
 * the label colour is set directly. A new item starts in the unselected look until setSelected is
 * called.
 */
package com.dalnoren.maowan.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.data.Global;

/**
 * 底部导航按钮：上图标下文字，图标用 selector 区分选中状态
 */
public class BottomNavImageView extends LinearLayout {
    private ImageView mImageIcon;
    private TextView mTxtName;

    public BottomNavImageView(Context context) {
        this(context, null);
    }

    public BottomNavImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImageIcon = new ImageView(context);
        // The dp size is converted to pixels once here, so the icon stays 22dp square on any
        // screen density.
        int size = Global.dipTopx(context, 22);
        addView(mImageIcon, new LayoutParams(size, size));
        mTxtName = new TextView(context);
        mTxtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTxtName.setGravity(Gravity.CENTER);
        addView(mTxtName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Called in the constructor so the label has its unselected colour before any selection
        // call.
        setSelected(0, false);
    }

    public void setIcon(int drawableRes, String text) {
        mImageIcon.setImageResource(drawableRes);
        mTxtName.setText(text);
    }

    /**
     * index is the item's place in the bar; the look depends only on selected.
     */
    public void setSelected(int index, boolean selected) {
        // A selector drawable set through setIcon picks its state_selected image from this flag.
        mImageIcon.setSelected(selected);
        mTxtName.setSelected(selected);
        // The text colour is set directly instead of through a colour selector: true gives
        // text_color_yellow_2, false gives text_color_1.
        mTxtName.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.text_color_yellow_2 : R.color.text_color_1));
    }
}
