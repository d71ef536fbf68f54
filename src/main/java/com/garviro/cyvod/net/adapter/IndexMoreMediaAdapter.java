/*
 * Binds MediaBean items to RecyclerView rows that show a picture, title, last tag, timeslice,
 * score and browse count. Setting a header view adds a header row at position 0 and a loading
 * footer row at the end, and getRealPosition shifts layout positions back by one to index the
 * list. A click on a bound row, when a listener is set, notifies the listener and then opens
 * PlayActivity with the media's fields as Bundle extras. The caller's list is shared, not copied,
 * and addDatas appends to it.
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

public class IndexMoreMediaAdapter extends RecyclerView.Adapter<IndexMoreMediaAdapter.ViewHolder>{
    /**
     * This list is replaced by the constructor argument, so the adapter and its caller work on the
     * same list.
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
     * Requested picture width; Picasso resizes each picture to this width and half of it in
     * height.
     */
    private int width;
    private OnItemClickListener mOnItemClickListener;
    public IndexMoreMediaAdapter(Context mContext, List<MediaBean> mMediaList,int width) {
        this.mContext = mContext;
        this.mMediaList = mMediaList;
        this.width = width;
    }



    /**
     * Only rows bound after this call get the click handler, since the handler is attached in
     * onBindViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener=mOnItemClickListener;
    }

    /**
     * Reports an insertion at position 0 for the new header row.
     */
    public void setHeaderView(View headerView){
        mHeaderView=headerView;
        notifyItemInserted(0);
    }
    public void setFooterView(View footerView){
        mFooterView=footerView;
    }
    public View getHeaderView(){
        return mHeaderView;
    }

    /**
     * Appends to the shared list and redraws all rows; a null argument makes addAll throw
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
        // With a header, the header and the loading footer each add one row.
        return mHeaderView == null?mMediaList.size():mMediaList.size()+2;

    }
    @Override
    public int getItemViewType(int position) {
        // With a header and 3 items, count is 5: position 0 is the header, 1 to 3 are normal, and
        // 4 reports footer.
        if (mHeaderView == null)  return TYPE_NORMAL;
        if (position == 0)  return TYPE_HEADER;     //第一个item应该加载Header
        if (position + 1 == getItemCount())  return TYPE_FOOTER; //最后一个，应该加载Footer

        return TYPE_NORMAL;
    }
    /**
     * 创建视图
     */

    @Override
    public IndexMoreMediaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the stored header view itself; binding returns before its
        // looked-up fields are used.
        if (viewType==TYPE_HEADER&&mHeaderView!=null){
            Log.e("进来了首页fhe",""+viewType);
            return new IndexMoreMediaAdapter.ViewHolder(mHeaderView);
        }
        if (viewType==TYPE_FOOTER){
            Log.e("进来了首页fo",""+viewType);
            // The footer layout is inflated with the parent but not attached, so it takes the
            // parent's layout params.
            View layout = LayoutInflater.from(mContext).inflate(R.layout.view_buttom_loding, parent, false);
            return new IndexMoreMediaAdapter.FootViewHolder(layout);
        }
        if (viewType==TYPE_NORMAL){
            Log.e("进来了首页no",""+viewType);
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_recycle,parent,false);
            return new IndexMoreMediaAdapter.ViewHolder(layout);
        }
        // Not reached, because getItemViewType yields only header, normal or footer.
        return null;
    }

    /**
     * Subclasses this adapter's ViewHolder so the footer fits the adapter's generic holder type.
     */
    private class FootViewHolder extends IndexMoreMediaAdapter.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * 绑定数据到新建的视图上
     */
    @Override
    public void onBindViewHolder(final IndexMoreMediaAdapter.ViewHolder holder, int position) {
        // Header and footer rows have no MediaBean behind them, so they get no data.
        if(getItemViewType(position) == TYPE_HEADER){


            return;
        }
        if(getItemViewType(position) == TYPE_FOOTER){

            return;
        }
        if (holder instanceof  IndexMoreMediaAdapter.ViewHolder){
            // With a header, layout position 1 maps to list index 0; without one, the two are
            // equal.
            int pos=getRealPosition(holder);
            final MediaBean media=mMediaList.get(pos);
            tag=new Object();

            final String picture=mMediaList.get(pos).MediaPicture;

            holder.ivImageUrl.setTag(picture);
            // centerCrop needs an explicit resize; a width of 720 gives a 720×360 picture cropped
            // from its centre.
            Picasso.with(mContext).load(picture).resize(width,width/2).centerCrop().into(holder.ivImageUrl);
            Log.e("====!!!=====","media.getMediaTitle():"+media.getMediaTitle());
            holder.tvTitle.setText(media.getMediaTitle());
            // Shows only what follows the last comma, so "music,live" becomes "live"; a tag
            // without a comma is shown whole.
            if (media.getMediaTag().contains(",")){
                String tagalone=media.getMediaTag().substring(media.getMediaTag().lastIndexOf(",")+1);
                holder.tvTag.setText(tagalone);
            }else{
                holder.tvTag.setText(media.getMediaTag());
            }
            holder.tvTimeslice.setText(media.getMediaTimeslice().trim());
            holder.tvScore.setText(media.getMediaScore());
            holder.tvBrowse.setText(media.getMediaBrowse());
            // A row bound while no listener is set gets no click handler.
            if(mOnItemClickListener!=null)
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the raw layout position, which still includes the
                        // header row.
                        int position=holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView,position);
                        Intent intent=new Intent(mContext,PlayActivity.class);
                        Bundle pbundle=new Bundle();
                        pbundle.putString("mediatitle",media.getMediaTitle());
                        pbundle.putString("mediasource",media.getMediaSource());
                        pbundle.putString("mediaauthor",media.getMediaAuthor());
                        pbundle.putString("mediauploadtime",media.getMediaUpLoadTime());
                        pbundle.putString("mediascore",media.getMediaScore());
                        pbundle.putString("mediacollect",media.getMediaCollect());
                        pbundle.putString("medialike",media.getMediaLike());
                        pbundle.putString("mediainform",media.getMediaInform());
                        pbundle.putString("mediaid",media.getMediaId());
                        pbundle.putString("mediatype",media.getMediaType());
                        intent.putExtras(pbundle);
                        // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });

        }
    }
    /**
     * Turns a holder's layout position into a list index by removing the header offset.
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
         * The view lookups happen once per holder and are reused across rebinds.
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
         * Receives the clicked row and its layout position; PlayActivity is started right after
         * this call.
         */
        void onItemClick(View view, int position);
    }
}
