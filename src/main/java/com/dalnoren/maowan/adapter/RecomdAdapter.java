/*
 * Feeds a RecyclerView with cards built from a list of string maps, using the keys cover_image,
 * logo_image, title, game_text, url, gameurl and id. onCreateViewHolder inflates the item layout,
 * and the ViewHolder binds its views through ButterKnife. onBindViewHolder fills those views, adds
 * spacing before the first card or after the last, and sets up two click targets that open
 * WebActivity or GameActivity. The list is shared by reference: setList stores the caller's list,
 * getList returns it, and clearList empties it in place, so both sides see the same contents.
 */
package com.dalnoren.maowan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.activity.GameActivity;
import com.dalnoren.maowan.activity.WebActivity;
import com.dalnoren.maowan.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Map;

public class RecomdAdapter extends RecyclerView.Adapter<RecomdAdapter.ViewHolder> {
    /**
     * This starts empty, so getItemCount returns 0 before any setList call. setList may later
     * store null, which getItemCount and clearList both handle.
     */
    private ArrayList<Map<String,String>> mList = new ArrayList<>();
    private Context mContext;

    public RecomdAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(ArrayList<Map<String, String>> data) {
        // The caller's list is kept as is, not copied, so later edits to it change what is shown,
        // but only after a notify call.
        this.mList = data;
        notifyDataSetChanged();
    }

    public ArrayList<Map<String,String>> getList() {
        return mList;
    }

    /**
     * This also empties the list the caller passed to setList, because both names refer to the
     * same object.
     */
    public void clearList(){
        if(mList!=null) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.a_recomd_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Map<String, String> itemData = mList.get(position);
        // Position 0 is tested first, so a one-item list shows only mSpace1. Every branch sets
        // both spaces, because a recycled holder may still carry the visibility from an earlier
        // position.
        if (position == 0) {
            holder.mSpace1.setVisibility(View.VISIBLE);
            holder.mSpace2.setVisibility(View.GONE);
        } else if (position == mList.size() - 1) {
            holder.mSpace1.setVisibility(View.GONE);
            holder.mSpace2.setVisibility(View.VISIBLE);
        } else {
            holder.mSpace1.setVisibility(View.GONE);
            holder.mSpace2.setVisibility(View.GONE);
        }
        // The placeholder icon stands in when the URL is missing or the image has not loaded yet.
        GlideUtils.into(mContext,itemData.get("cover_image"),holder.mImageThumb,R.mipmap.pic_default_icon);
        GlideUtils.into(mContext,itemData.get("logo_image"),holder.mImageLogo,R.mipmap.pic_default_icon);
        holder.mTxtName.setText(itemData.get("title"));
        holder.mTxtDesc.setText(itemData.get("game_text"));

        // Each bind replaces the listener on the recycled holder. The click therefore uses this
        // position's map, which the final itemData captures.
        holder.mLinearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = itemData.get("url");
                // When url is missing or empty, the tap does nothing.
                if(!TextUtils.isEmpty(url)){
                    Intent intent = new Intent(mContext,WebActivity.class);
                    intent.putExtra("url",url);
                    mContext.startActivity(intent);
                }
            }
        });

        holder.mTxtToGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = itemData.get("gameurl");
                if(!TextUtils.isEmpty(url)){
                    Intent intent = new Intent(mContext, GameActivity.class);
                    intent.putExtra("url",url);
                    // The id goes along as a string and is null if the map has no id key.
                    intent.putExtra("id",itemData.get("id"));
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // mList is null only after setList(null), and in that case the list shows no rows.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    /**
     * This is a non-static inner class, so each holder also keeps a reference to its adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_recomd_item_big)
        ImageView mImageThumb;
        @BindView(R.id.image_recomd_item_logo)
        ImageView mImageLogo;
        @BindView(R.id.tv_recomd_item_name)
        TextView mTxtName;
        @BindView(R.id.tv_recomd_item_desc)
        TextView mTxtDesc;
        @BindView(R.id.space_recomd_item_1)
        Space mSpace1;
        @BindView(R.id.space_recomd_item_2)
        Space mSpace2;
        @BindView(R.id.linear_recomd_item)
        LinearLayout mLinearItem;
        @BindView(R.id.tv_recomd_item_goto)
        TextView mTxtToGame;


        public ViewHolder(View itemView) {
            super(itemView);
            // This fills the @BindView fields through the generated ViewBinding; a missing view
            // fails here, when the holder is created.
            ButterKnife.bind(this, itemView);
        }
    }
}
