/*
 * Shows a loading dialog built in code: an indeterminate spinner and an optional one-line message
 * on a white rounded card over a transparent window. The static show stores the message and sets
 * cancelability, with touches outside never cancelling. It then calls Dialog.show, which runs
 * onCreate to build the views from the stored message.
 */
package com.dalnoren.maowan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnoren.maowan.data.Global;

/**
 * 加载对话框：转圈加一行提示文字
 */
public class MyProgressDialog extends Dialog {
    /**
     * Set only by the static show before the dialog is shown, and read once when onCreate builds
     * the text view.
     */
    private CharSequence mMessage;

    public MyProgressDialog(Context context) {
        super(context);
    }

    /**
     * The spinner is always indeterminate; indeterminate is kept for the callers' signature.
     */
    public static MyProgressDialog show(Context context, CharSequence message, boolean indeterminate, boolean cancelable) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.mMessage = message;
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = Global.dipTopx(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // With padding at 16dp, the corners round by 8dp and the spinner below is 32dp square.
        bg.setCornerRadius(padding / 2f);
        root.setBackground(bg);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        TextView text = new TextView(context);
        text.setText(mMessage);
        text.setTextColor(Color.DKGRAY);
        text.setPadding(padding, 0, 0, 0);
        // A null or empty message hides the text view, leaving only the spinner on the card.
        text.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        root.addView(text);
        setContentView(root);
        // A transparent window background lets the white card's rounded corners show instead of
        // the dialog's default frame.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
