/*
 * Wraps one single-line EditText in a vertical LinearLayout padded 20dp on the sides and 10dp on
 * top, and exposes only setting and reading its text.
 */
package com.dalnoren.maowan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalnoren.maowan.data.Global;

/**
 * 对话框里的单行输入框
 */
public class EditTextItemView extends LinearLayout {
    private EditText mEditText;

    public EditTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = Global.dipTopx(context, 20);
        setPadding(padding, padding / 2, padding, 0);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        mEditText.setText(text);
        // Moves the cursor to the end so typing continues after the preset text; a null text skips
        // this because it has no length.
        if (text != null) mEditText.setSelection(text.length());
    }

    public String getText() {
        return mEditText.getText().toString();
    }
}
