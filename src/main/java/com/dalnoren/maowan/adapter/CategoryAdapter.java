/*
 * Feeds a RecyclerView from a list of string-keyed maps, one map per row of a game category page.
 * Every row inflates the same layout. onBindViewHolder reads "typetitle" to decide whether the row
 * shows a header (hot games, hot categories or game ranking) with a "more" link. It reads "type"
 * to decide which of three body sections is visible and filled. Clicks open WebActivity or
 * GameActivity with a URL from the row map, or from Global.getH5Url for the header link, and an
 * empty URL makes a click do nothing. The list object is shared with callers, and changes they
 * make to it are not announced to the RecyclerView by this class.
 */
package com.dalnoren.maowan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalnoren.maowan.R;
import com.dalnoren.maowan.activity.GameActivity;
import com.dalnoren.maowan.activity.WebActivity;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Uses a single view type, so every holder carries all sections and the binding decides which of
 * them show.
 */
public class CategoryAdapter  extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Used for inflating, loading images, reading resources and starting activities.
     */
    private Context mContext;
    /**
     * Starts as an empty list so counting and clearing work before setList is called. setList can
     * later replace it with null.
     */
    private ArrayList<Map<String,Object>> mList = new ArrayList<>();//加载数据的集合

    public CategoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list object itself, so adapter and caller share it. A null list is
     * tolerated: getItemCount reports zero and clearList does nothing.
     */
    public void setList(ArrayList<Map<String, Object>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list. Edits made through it reach the screen only after a notify call.
     */
    public ArrayList<Map<String, Object>> getList() {
        return mList;
    }

    /**
     * Empties the shared list in place, so any caller holding the same list also sees it empty.
     */
    public void clearList() {
        if (mList != null){
            mList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent supplies layout params, but attachToRoot is false because RecyclerView attaches
        // the item view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.a_category_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        //热门游戏、热门分类、游戏排行榜，内容不一样，布局也不一样
        final Map<String, Object> itemData = mList.get(position);
        // Both values are cast to String, so a non-string value throws ClassCastException. A
        // missing key gives null, which matches none of the branches below.
        String typeTitle = (String) itemData.get("typetitle");
        String type = (String) itemData.get("type");
        Drawable drawable;
        // The values "1", "2" and "3" choose the title text, icon and H5 page key, and any other
        // value hides the header. Each branch sets visibility explicitly because a recycled holder
        // keeps whatever the previous row set.
        if (TextUtils.equals(typeTitle,"1")){
            holder.mRelativeCategoryTitle.setVisibility(View.VISIBLE);
            holder.mTxtTitle.setText("热门游戏");
            //表头 标题带着小图标
            drawable = ContextCompat.getDrawable(mContext, R.mipmap.pic_hot_games_icon);
            // Compound drawables are drawn only once bounds are set. Using the minimum width and
            // height draws the icon at its own size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mTxtTitle.setCompoundDrawables(drawable,null,null,null);
            // The listener is replaced on every bind, so a recycled holder never opens the page of
            // the row it showed before.
            holder.mTxtMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentToWeb("hotgame");
                }
            });

        }else if (TextUtils.equals(typeTitle,"2")){
            holder.mRelativeCategoryTitle.setVisibility(View.VISIBLE);
            holder.mTxtTitle.setText("热门分类");
            //表头 标题带着小图标
            drawable = ContextCompat.getDrawable(mContext, R.mipmap.pic_hot_category_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mTxtTitle.setCompoundDrawables(drawable,null,null,null);
            holder.mTxtMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentToWeb("hottype");
                }
            });

        }else if (TextUtils.equals(typeTitle,"3")){
            holder.mRelativeCategoryTitle.setVisibility(View.VISIBLE);
            holder.mTxtTitle.setText("游戏排行榜");
            //表头 标题带着小图标
            drawable = ContextCompat.getDrawable(mContext, R.mipmap.pic_game_rank_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mTxtTitle.setCompoundDrawables(drawable,null,null,null);
            holder.mTxtMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentToWeb("gamerank");
                }
            });

        }else {
            // A GONE header keeps its old title and listener, but it can be neither seen nor
            // clicked.
            holder.mRelativeCategoryTitle.setVisibility(View.GONE);
        }

        // Each handled type shows exactly one body section and hides the other two; any other type
        // hides all three.
        if (TextUtils.equals(type,"1")){  //热门游戏 布局和数据

            holder.mRelativeHotGames.setVisibility(View.VISIBLE);
            holder.mRelativeGamesCategory.setVisibility(View.GONE);
            holder.mRelativeGamesRank.setVisibility(View.GONE);

            // The same default icon is used as the placeholder in every section.
            String logo_image = (String) itemData.get("logo_image");
            GlideUtils.into(mContext,logo_image,holder.mImageLogo1,R.mipmap.pic_default_icon);

            String hot_games_title = (String) itemData.get("title");
            holder.mTxtName1.setText(hot_games_title);

            String game_text = (String) itemData.get("game_text");
            holder.mTxtDesc1.setText(game_text);

            // Unchecked cast: "keyword" must hold an ArrayList of strings or null, and null leaves
            // the label row empty.
            ArrayList<String> mLabels = (ArrayList<String>) itemData.get("keyword");
            addLabels(holder.mLinearHotGameLabels,mLabels);

            // The url is read from the captured map at click time. A missing or empty url makes
            // the tap do nothing.
            holder.mRelativeHotGames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String gameurl = (String) itemData.get("url");
                    if (!TextUtils.isEmpty(gameurl)){
                        Intent intent = new Intent(mContext,WebActivity.class);
                        intent.putExtra("url",gameurl);
                        mContext.startActivity(intent);
                    }
                }
            });

            // Opens the game screen with "gameurl" and passes the row's "id" as well, even when id
            // is null.
            holder.mTxtHotGamesTo.setOnClickListener(new View.OnClickListener() {//进入游戏
                @Override
                public void onClick(View v) {
                    String gameurl = (String) itemData.get("gameurl");
                    if (!TextUtils.isEmpty(gameurl)){
                        Intent intent = new Intent(mContext,GameActivity.class);
                        intent.putExtra("url",gameurl);

                        intent.putExtra("id",(String) itemData.get("id"));
                        mContext.startActivity(intent);
                    }
                }
            });

        }else if (TextUtils.equals(type,"2")){  //热门分类

            holder.mRelativeHotGames.setVisibility(View.GONE);
            holder.mRelativeGamesCategory.setVisibility(View.VISIBLE);
            holder.mRelativeGamesRank.setVisibility(View.GONE);

            String logo_image = (String) itemData.get("image");
            // The default icon shows while loading, on error, and when the URL is null (fallback).
            // centerInside shrinks a large image to fit without cropping and never enlarges a
            // small one.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.pic_default_icon)
                    .error(R.mipmap.pic_default_icon)
                    .fallback(R.mipmap.pic_default_icon)
                    .centerInside();
            Glide.with(mContext).load(logo_image).apply(options).into(holder.mImageLogo2);

            String hot_games_title = (String) itemData.get("name");
            holder.mTxtName2.setText(hot_games_title);
            // String concatenation turns any value into text: game_nums 12 shows "12款", and a
            // missing key shows "null款".
            String game_text = itemData.get("game_nums")+"款";
            holder.mTxtNum2.setText(game_text);

            holder.mRelativeGamesCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String gameurl = (String) itemData.get("url");
                    if (!TextUtils.isEmpty(gameurl)){
                        Intent intent = new Intent(mContext,WebActivity.class);
                        intent.putExtra("url",gameurl);
                        mContext.startActivity(intent);
                    }
                }
            });

        }else if (TextUtils.equals(type,"3")){  //游戏排行榜

            holder.mRelativeHotGames.setVisibility(View.GONE);
            holder.mRelativeGamesCategory.setVisibility(View.GONE);
            holder.mRelativeGamesRank.setVisibility(View.VISIBLE);

            String logo_image = (String) itemData.get("logo_image");
            GlideUtils.into(mContext,logo_image,holder.mImageLogo3,R.mipmap.pic_default_icon);

            String hot_games_title = (String) itemData.get("title");
            holder.mTxtName3.setText(hot_games_title);

            String game_text = (String) itemData.get("game_text");
            holder.mTxtDesc3.setText(game_text);

            // Ranks are zero-based: "0", "1" and "2" select the first three medal icons. Any other
            // rank clears the icon, which matters because a recycled holder may still carry one.
            String rank = (String) itemData.get("rank");
            if (TextUtils.equals(rank,"0")){
                Drawable rankIcon = ContextCompat.getDrawable(mContext, R.mipmap.pic_rank_1_icon);
                rankIcon.setBounds(0, 0, rankIcon.getMinimumWidth(), rankIcon.getMinimumHeight());
                holder.mTxtName3.setCompoundDrawables(rankIcon,null,null,null);
            }else if (TextUtils.equals(rank,"1")){
                Drawable rankIcon = ContextCompat.getDrawable(mContext, R.mipmap.pic_rank_2_icon);
                rankIcon.setBounds(0, 0, rankIcon.getMinimumWidth(), rankIcon.getMinimumHeight());
                holder.mTxtName3.setCompoundDrawables(rankIcon,null,null,null);
            }else if (TextUtils.equals(rank,"2")){
                Drawable rankIcon = ContextCompat.getDrawable(mContext, R.mipmap.pic_rank_3_icon);
                rankIcon.setBounds(0, 0, rankIcon.getMinimumWidth(), rankIcon.getMinimumHeight());
                holder.mTxtName3.setCompoundDrawables(rankIcon,null,null,null);
            }else  holder.mTxtName3.setCompoundDrawables(null,null,null,null);

            ArrayList<String> mLabels = (ArrayList<String>) itemData.get("keyword");
            addLabels(holder.mLinearRankLabels,mLabels);

            holder.mRelativeGamesRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String gameurl = (String) itemData.get("url");
                    if (!TextUtils.isEmpty(gameurl)){
                        Intent intent = new Intent(mContext,WebActivity.class);
                        intent.putExtra("url",gameurl);
                        mContext.startActivity(intent);
                    }
                }
            });

            holder.mTxtRankGames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String gameurl = (String) itemData.get("gameurl");
                    if (!TextUtils.isEmpty(gameurl)){
                        Intent intent = new Intent(mContext,GameActivity.class);
                        intent.putExtra("url",gameurl);
                        intent.putExtra("id",(String) itemData.get("id"));
                        mContext.startActivity(intent);
                    }
                }
            });
        }else {
            // An unknown type hides every body, leaving only the header if "typetitle" selected
            // one.
            holder.mRelativeHotGames.setVisibility(View.GONE);
            holder.mRelativeGamesCategory.setVisibility(View.GONE);
            holder.mRelativeGamesRank.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the page for the given key. If no URL comes back (null or empty), the tap is
     * ignored.
     */
    private void intentToWeb(String type) {
        String url = Global.getH5Url(type);
        if (!TextUtils.isEmpty(url)){
            Intent intent = new Intent(mContext,WebActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // The null check is needed because setList accepts null.
        return  mList == null ? 0 : mList.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter. Every annotated
     * id must exist in a_category_item for binding to succeed.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.image_hot_games_item_logo)
        ImageView mImageLogo1;
        @BindView(R.id.tv_hot_games_item_name)
        TextView mTxtName1;
        @BindView(R.id.tv_recomd_item_desc)
        TextView mTxtDesc1;
        @BindView(R.id.linear_hot_games_labels)
        LinearLayout mLinearHotGameLabels;

        @BindView(R.id.image_category_item_logo)
        ImageView mImageLogo2;
        @BindView(R.id.tv_hot_category_item_name)
        TextView mTxtName2;
        @BindView(R.id.tv_hot_category_item_num)
        TextView mTxtNum2;

        @BindView(R.id.image_games_rank_item_logo)
        ImageView mImageLogo3;
        @BindView(R.id.tv_games_rank_item_name)
        TextView mTxtName3;
        @BindView(R.id.tv_games_rank_item_desc)
        TextView mTxtDesc3;
        @BindView(R.id.linear_game_rank_item_labels)
        LinearLayout mLinearRankLabels;

        @BindView(R.id.relative_category_item_title)
        RelativeLayout mRelativeCategoryTitle;
        @BindView(R.id.relative_category_item_hot_games)
        RelativeLayout mRelativeHotGames;
        @BindView(R.id.relative_category_item_games_category)
        RelativeLayout mRelativeGamesCategory;
        @BindView(R.id.relative_category_item_games_rank)
        RelativeLayout mRelativeGamesRank;
        @BindView(R.id.tv_category_item_name)
        TextView mTxtTitle;
        @BindView(R.id.tv_category_item_more)
        TextView mTxtMore;
        @BindView(R.id.tv_recomd_item_goto)
        TextView mTxtHotGamesTo;
        @BindView(R.id.tv_game_rank_item_goto)
        TextView mTxtRankGames;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding once here lets onBindViewHolder use every field without repeated view
            // lookups.
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Old children are removed first so a recycled row does not pile up labels from earlier
     * bindings. A null or empty list leaves the row empty.
     */
    private void addLabels(LinearLayout mLinear, ArrayList<String> mList) {
        mLinear.removeAllViews();
        if (mList != null && mList.size() != 0){
            // Padding is computed once per call, outside the loop, and shared by every label.
            int paddingY = Global.dipTopx(mContext,1.5f);
            int paddingX = Global.dipTopx(mContext,8);
            for (int i = 0; i < mList.size(); i++) {
                // Null and empty entries are skipped. Entries made only of spaces pass this check
                // and show blank after trim.
                if (!TextUtils.isEmpty(mList.get(i))){
                    TextView textView = new TextView(mContext);
                    textView.setText(mList.get(i).trim());
                    // setTextSize with a bare float uses scaled pixels, so labels follow the
                    // user's font scale.
                    textView.setTextSize(9);
                    textView.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_19));
                    textView.setPadding(paddingX,paddingY,paddingX,paddingY);
                    textView.setBackgroundResource(R.drawable.shape_txt_grey_bg);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The end margin spaces each label from the next one; the last label keeps its
                    // margin too.
                    layoutParams.setMarginEnd(Global.dipTopx(mContext,5));
                    textView.setLayoutParams(layoutParams);
                    mLinear.addView(textView);
                }
            }
        }
    }
}
