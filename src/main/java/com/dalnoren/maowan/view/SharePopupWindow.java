/*
 * Bottom popup that offers to share a piece of content to three targets and reports which one was
 * chosen. The constructor copies the share fields out of a string map, inflates the panel, routes
 * every button to onClick and dims the host activity's window; the dismiss listener removes the
 * dim again. A tap on a share option records its type code (1, 2 or 3), builds a ShareAppUtils
 * from the stored fields and passes the code to the registered OnShareClickListener through
 * onShare. The context passed in must be an Activity, because the dimming casts it to one.
 */
package com.dalnoren.maowan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.utils.ShareAppUtils;

import java.util.Map;

/**
 * SharePopupWindow<BR>
 * 分享弹窗
 * 
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
	Context mContext;
	private View mView;
	private Button mCancel;
	private TextView mTxtQQ, mTxtWeiXin, mTxtMoment;
	String mShareUrl = "";
	String mShareTitle = "";
	String mShareDesc = "";
	String mShareImage = "";
	String mIsCollection = "";
	String mContentId = "";
	String mTypeId = "";

	ShareAppUtils mShareAppUtils;

	private int mShareType = -1;

	/**
	 * Any key missing from the map leaves its field null. The description falls back from
	 * "content" to "resume" only when "content" is null or empty.
	 */
	public SharePopupWindow(Context context, Map<String, String> shareinfo) {
		super(context);

		mContext = context;

		mShareUrl = shareinfo.get("url");
		mShareTitle = shareinfo.get("title");
		mShareDesc = shareinfo.get("content");
		if (TextUtils.isEmpty(mShareDesc)){
			mShareDesc = shareinfo.get("resume");
		}
		mShareImage = shareinfo.get("thumb");
		mIsCollection = shareinfo.get("favorites");
		mTypeId = shareinfo.get("typeid");
		mContentId = shareinfo.get("contentid");

		mView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_share, null);

		mCancel = mView.findViewById(R.id.share_btn_cancle);

		mTxtQQ = mView.findViewById(R.id.tv_share_qq);
		mTxtWeiXin = mView.findViewById(R.id.tv_share_wechat);
		mTxtMoment = mView.findViewById(R.id.tv_share_moment);

		mTxtQQ.setOnClickListener(this);
		mTxtWeiXin.setOnClickListener(this);
		mTxtMoment.setOnClickListener(this);
		mCancel.setOnClickListener(this);

		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		this.setContentView(mView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupWindowAnim);
		// The top byte, 0xb0, is the alpha channel, so the popup background is a translucent
		// black.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// The activity is dimmed as soon as the popup is built, not when it is shown; the dismiss
		// listener set above restores full opacity.
		setWindowAlpha(0.7f);

	}

	@Override
	public void onClick(View v) {
		// Each share case dismisses first, so the popup is already gone before the listener starts
		// its share flow.
		switch (v.getId()) {
		case R.id.tv_share_qq:
			dismiss();
			mShareType = 1;
			mShareAppUtils = new ShareAppUtils(mContext, 1, mShareUrl,
					mShareTitle, mShareDesc, mShareImage);
			onShare(mShareType);
			break;

		case R.id.tv_share_wechat:
			dismiss();

			mShareType = 2;
			mShareAppUtils = new ShareAppUtils(mContext, 2, mShareUrl,
					mShareTitle, mShareDesc, mShareImage);
			onShare(mShareType);
			break;

		case R.id.tv_share_moment:
			dismiss();
			mShareType = 3;
			mShareAppUtils = new ShareAppUtils(mContext, 3, mShareUrl,
					mShareTitle, mShareDesc, mShareImage);
			onShare(mShareType);
			break;

		case R.id.share_btn_cancle:
			dismiss();
			break;
		}
		// This runs for every id, the cancel button included, so the window ends fully opaque
		// whatever was tapped.
		dismiss();
		setWindowAlpha(1.0f);
	}

	/**
	 * 设置窗口透明度
	 * @param alpha 透明度
     */
	public void setWindowAlpha(float alpha) {
		Window window = ((Activity) mContext).getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = alpha;
		window.setAttributes(wl);
	}

	public void setCollection(String friendid, String typeid) {

	}

	/**
	 * Stays -1 until a share option is tapped, then holds the last code chosen: 1, 2 or 3.
	 */
	public int getShareType() {
		return mShareType;
	}

	private OnShareClickListener onShareClickListener;

	/**
	 * 分享点击
	 */
	public interface OnShareClickListener {
		void onShareClick(int shareType);
	}

	public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
		this.onShareClickListener = onShareClickListener;
	}

	/**
	 * With no listener registered, the chosen type is only recorded in mShareType and nothing else
	 * happens.
	 */
	public void onShare(int shareType) {
		if (onShareClickListener != null) {
			onShareClickListener.onShareClick(shareType);
		}
	}

}
