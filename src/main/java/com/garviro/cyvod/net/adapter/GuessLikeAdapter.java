/*
 * Shows media items as cards with thumbnail, title and time, and opens PlayActivity for a tapped
 * card. The thumbnail is sized from the width given to the constructor. A tap copies ten of the
 * item's fields into the launch bundle under lowercase keys.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.PlayActivity;
import com.garviro.cyvod.net.bean.MediaBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GuessLikeAdapter extends RecyclerView.Adapter<GuessLikeAdapter.ViewHolder> {
    Context mContext;
    /**
     * Card width in pixels used for the thumbnail; its height is half of this.
     */
    private int width;
    /**
     * Replaced by the constructor's list, which is kept by reference.
     */
    private List<MediaBean> mMediaList=new ArrayList<MediaBean>();
    Object tag=null;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;
        TextView tvTitle;
        TextView tvTime;
        LinearLayout linearLayout;
        View guessView;

        public ViewHolder(View view) {
            super(view);
            ivPicture=(ImageView)view.findViewById(R.id.iv_picture_guesslike);

            tvTitle=(TextView) view.findViewById(R.id.tv_title_guesslike);
            tvTime=(TextView) view.findViewById(R.id.tv_time_guesslike);
            linearLayout=(LinearLayout)view.findViewById(R.id.ll_guesslike);
        }
    }

    public interface SubClickListener {
        public void OntopicClickListener(View view, int position);
    }
    public void setsubClickListener(SubClickListener subClickListener) {
        this.subClickListener = subClickListener;
    }
    private SubClickListener subClickListener;

    public GuessLikeAdapter(Context context, List<MediaBean> list, int width){
        mContext=context;
        mMediaList=list;
        this.width=width;
    }
    @Override
    public GuessLikeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guesslike_recycler,null);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position){
        final MediaBean media=mMediaList.get(position);
        tag=new Object();
        // Clears any tag left from a recycled row before the new load.
        holder.ivPicture.setTag(null);
        String url=media.getMediaPicture();

        // Loads a width by width/2 crop. Width 720 gives 720x360, and an odd width rounds the
        // height down, so 721 gives 360.
        Picasso.with(mContext).load(url).resize(width, width/2).centerCrop().into(holder.ivPicture);
        holder.tvTitle.setText(media.getMediaTitle());
        holder.tvTime.setText(media.getMediaTimeslice());
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bundle keys are lowercase names, and the play screen must read exactly these
                // keys to get each value.
                Intent intent=new Intent(mContext, PlayActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("mediatitle",media.getMediaTitle());
                bundle.putString("mediasource",media.getMediaSource());
                bundle.putString("mediaauthor",media.getMediaAuthor());
                bundle.putString("mediauploadtime",media.getMediaUpLoadTime());
                bundle.putString("mediascore",media.getMediaScore());
                bundle.putString("mediacollect",media.getMediaCollect());
                bundle.putString("medialike",media.getMediaLike());
                bundle.putString("mediainform",media.getMediaInform());
                bundle.putString("mediaid",media.getMediaId());
                bundle.putString("mediatype",media.getMediaType());
                intent.putExtras(bundle);
                // NEW_TASK allows starting the activity from mContext even when it is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount(){
        // One card per item, with no header or footer row.
        return mMediaList.size();
    }
}
