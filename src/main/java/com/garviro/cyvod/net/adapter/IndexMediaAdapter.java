/*
 * Binds a list of MediaBean objects to RecyclerView rows that show a picture, title, last tag,
 * timeslice, score and browse count. When a header view is set, the list gains a header row at
 * position 0 and a loading footer row at the end, and getRealPosition subtracts one from the
 * layout position to index the list. Clicking a bound row, when a listener is set, first notifies
 * the listener and then starts PlayActivity with the media's fields in a Bundle. The constructor
 * keeps the caller's list, and addDatas appends to it, so the caller and the adapter share one
 * list.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.PlayActivity;
import com.garviro.cyvod.net.bean.MediaBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class IndexMediaAdapter  extends  RecyclerView.Adapter<IndexMediaAdapter.ViewHolder> {
    private static final String TAG="IndexMedia";
    /**
     * This list is replaced by the constructor argument, which is kept and not copied, so addDatas
     * also grows the caller's list.
     */
    private List<MediaBean> mMediaList=new ArrayList<>();
    public static final int TYPE_HEADER = 0;    //说明是带有Header的
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;    //说明是带有Footer的

    private View mHeaderView; //HeaderView
    private View mFooterView; //FooterView
    Object tag=null;
    Context mContext;
    /**
     * Target width for each picture; the picture's height is half of this value.
     */
    private int width;
    private OnItemClickListener mOnItemClickListener;
    public IndexMediaAdapter(Context mContext, List<MediaBean> mMediaList,int width) {
        this.mContext = mContext;
        this.mMediaList = mMediaList;
        this.width = width;
    }



    /**
     * The click handler is attached only during binding, so a listener set after rows are bound
     * reaches them only when they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener=mOnItemClickListener;
    }

    /**
     * The header counts as one extra item at position 0. The whole list is refreshed, since the
     * footer row appears with it.
     */
    public void setHeaderView(View headerView){
        mHeaderView=headerView;
        notifyDataSetChanged();
    }
    public void setFooterView(View footerView){
        mFooterView=footerView;
    }
    public View getHeaderView(){
        return mHeaderView;
    }

    /**
     * Appends the new items and refreshes every row; passing a null list makes addAll throw
     * NullPointerException.
     */
    public void addDatas(List<MediaBean> datas) {
        mMediaList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     *获取RecyclerView条目总数
     */
    @Override
    public int getItemCount() {
        // The header and the loading footer below the last row add one each.
        return mHeaderView == null?mMediaList.size():mMediaList.size()+2;

    }
    @Override
    public int getItemViewType(int position) {
        // Without a header every position is normal. With one, 5 items give count 7: position 0 is
        // the header, 1 to 5 are normal and 6 is the footer.
        if (mHeaderView == null)  return TYPE_NORMAL;
        if (position == 0)  return TYPE_HEADER;     //第一个item应该加载Header
        if (position + 1 == getItemCount())  return TYPE_FOOTER; //最后一个，应该加载Footer

        return TYPE_NORMAL;
    }
    /**
     * 创建视图
     */

    @Override
    public IndexMediaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same header view is wrapped on each call; its holder looks up the row ids in it, but
        // binding returns before it uses them.
        if (viewType==TYPE_HEADER&&mHeaderView!=null){
            Log.e("进来了首页fhe",""+viewType);
            return new IndexMediaAdapter.ViewHolder(mHeaderView);
        }
        if (viewType==TYPE_FOOTER){
            Log.e("进来了首页fo",""+viewType);
            // Inflated against the parent without attaching it, so the parent's layout params
            // apply; RecyclerView attaches the view itself.
            View layout = LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding, parent, false);
            return new FootViewHolder(layout);
        }
        if (viewType==TYPE_NORMAL){
            Log.e("进来了首页no",""+viewType);
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_recycle,parent,false);
            return new ViewHolder(layout);
        }
        // getItemViewType returns only the three types above, so this line is not reached.
        return null;
    }

    /**
     * Extends this adapter's ViewHolder so that onCreateViewHolder can return it under the
     * adapter's holder type.
     */
    private class FootViewHolder extends IndexMediaAdapter.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * 绑定数据到新建的视图上
     */
    @Override
    public void onBindViewHolder(final IndexMediaAdapter.ViewHolder holder, int position) {
        // Header and footer rows carry no media data, so binding stops here.
        if(getItemViewType(position) == TYPE_HEADER){


            return;
        }
        if(getItemViewType(position) == TYPE_FOOTER){

            return;
        }
        // The holder is typed as ViewHolder, so this check holds for any non-null holder.
        if (holder instanceof  ViewHolder){
            // Uses the holder's layout position rather than the position parameter; with a header,
            // layout position 3 maps to list index 2.
            int pos=getRealPosition(holder);
            final MediaBean media=mMediaList.get(pos);
            tag=new Object();

            final String picture=mMediaList.get(pos).MediaPicture;

            holder.ivImageUrl.setTag(picture);
            // centerCrop needs the resize before it: a width of 1080 gives a 1080×540 image
            // cropped from its middle.
            Picasso.with(mContext).load(picture).resize(width,width/2).centerCrop().into(holder.ivImageUrl);
            holder.tvTitle.setText(media.getMediaTitle());
            // Only the text after the last comma is shown: "drama,war" shows "war", and a trailing
            // comma leaves the text empty.
            if (media.getMediaTag().contains(",")){
                String tagalone=media.getMediaTag().substring(media.getMediaTag().lastIndexOf(",")+1);
                holder.tvTag.setText(tagalone);
                Log.e(TAG,"标签122222"+tagalone);
            }else{
                holder.tvTag.setText(media.getMediaTag());
                Log.e(TAG,"标签133333"+media.getMediaTag());
            }
            holder.tvTimeslice.setText(media.getMediaTimeslice().trim());
            holder.tvScore.setText(media.getMediaScore());
            holder.tvBrowse.setText(media.getMediaBrowse());
            // When no listener is set, binding attaches no click handler.
            if(mOnItemClickListener!=null)
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the layout position, which still counts the header row, and it
                        // is passed to the listener unshifted.
                        int position=holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView,position);
                        Intent intent=new Intent(mContext,PlayActivity.class);
                        Bundle pbundle=new Bundle();
                        pbundle.putString("mediatitle",media.getMediaTitle());
                        Log.e(TAG,"===1标题==="+media.MediaTitle);
                        pbundle.putString("mediasource",media.getMediaSource());
                        pbundle.putString("mediaauthor",media.getMediaAuthor());
                        Log.e(TAG,"===1著作权人==="+media.MediaAuthor);
                        pbundle.putString("mediauploadtime",media.getMediaUpLoadTime());
                        Log.e(TAG,"===1上传时间==="+media.MediaUpLoadTime);
                        pbundle.putString("mediascore",media.getMediaScore());
                        pbundle.putString("mediacollect",media.getMediaCollect());
                        Log.e(TAG,"===1收藏==="+media.MediaCollect);
                        pbundle.putString("medialike",media.getMediaLike());
                        Log.e(TAG,"===1点赞==="+media.MediaLike);
                        pbundle.putString("mediainform",media.getMediaInform());
                        pbundle.putString("mediaid",media.getMediaId());
                        pbundle.putString("mediatype",media.getMediaType());
                        pbundle.putString("mediauplodername",media.getMediaUpLoader());
                        Log.e(TAG,"===1上传者==="+media.MediaUpLoader);
                        intent.putExtras(pbundle);
                        // Starting an Activity from a non-Activity Context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });

        }
    }
    /**
     * Maps a row to a list index by removing the header row; without a header, the two are equal.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position-1;
    }
    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView ivImageUrl;
        TextView tvTitle;
        TextView tvTag;
        TextView tvTimeslice;
        TextView tvScore;
        TextView tvBrowse;

        /**
         * Row views are looked up once here and reused each time the holder is rebound.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivImageUrl=itemView.findViewById(R.id.iv_picture);
            tvTitle=itemView.findViewById(R.id.tv_title);
            tvTag=itemView.findViewById(R.id.tv_tag);
            tvTimeslice=itemView.findViewById(R.id.tv_timeslice);
            tvScore=itemView.findViewById(R.id.tv_score);
            tvBrowse=itemView.findViewById(R.id.tv_browse);
        }
    }
    /**
     * 自定义接口，用于回调按钮点击事件到Activity
     */
    public interface OnItemClickListener {
        /**
         * Called with the clicked row's view and layout position, before PlayActivity is started.
         */
        void onItemClick(View view, int position);
    }
}
