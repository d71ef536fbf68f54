/*
 * Binds search-result videos to rows with a cover, a title and a duration, and opens PlayActivity
 * for a tapped row. The row's outer LinearLayout takes the click and passes the video's fields to
 * the player as string extras.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.PlayActivity;
import com.garviro.cyvod.net.bean.MediaBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:  搜索结果视频 的RecyclerView的Adapter
 *
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    Object tag = null;
    /**
     * The constructor replaces this with the caller's list, and RecyclerView needs a matching
     * notify call whenever that list changes.
     */
    private List<MediaBean> mMediaList = new ArrayList<>();//搜索结果视频列表

    private int width;
    //  创建内部类 ViewHolder 对应布局的对象
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;//视频封面
        TextView tvTitle;//视频标题
        TextView tvTime;//视频时长
        LinearLayout linearLayout;//结果







        public ViewHolder(View view){
            super(view);
            ivPicture = (ImageView) view.findViewById(R.id.iv_picture_media_search);
            tvTitle = (TextView) view.findViewById(R.id.tv_title_media_search);
            tvTime = (TextView) view.findViewById(R.id.tv_time_media_search);
            linearLayout = (LinearLayout) view.findViewById(R.id.ll_media_search);




        }

    }
    Context mContext;
    //  初始化需要传递给 Adapter 的数据(视频列表)
    public SearchAdapter(Context context, List<MediaBean> medialist,int width){
        this.mContext = context;
        this.mMediaList = medialist;
        this.width = width;

    }

    //  重写 Adapter 的三个方法
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //  创建 ViewHolder 实例（提供的布局文件的最外层布局）
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recycler,parent,false);
        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {  //对 RecyclerView 子项的数据进行赋值


        //当前视频
        final MediaBean media = mMediaList.get(position);

        //加载封面
        tag = new Object();
        String mediaPicture = media.getMediaPicture();
        holder.ivPicture.setTag(mediaPicture);
        // Picasso decodes the cover to 200 by 100 pixels and crops it from the centre to fill that
        // box. centerCrop needs the resize call before it.
        Picasso.with(mContext).load(mediaPicture).resize(200,100).centerCrop().into(holder.ivPicture);

        holder.tvTitle.setText(media.getMediaTitle());
        // The duration text is shown exactly as the bean stores it, with no formatting here.
        holder.tvTime.setText(media.getMediaTimeslice());

        // The listener captures this row's bean, so a tap sends the video that was bound at that
        // time and does not look up a position later.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PlayActivity receives ten string extras, keyed mediatitle through mediatype. A
                // key renamed here must also be renamed on the reading side.
                Intent intent = new Intent(mContext, PlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("mediatitle", media.getMediaTitle());
                bundle.putString("mediasource", media.getMediaSource());
                bundle.putString("mediaauthor", media.getMediaAuthor());
                bundle.putString("mediauploadtime", media.getMediaUpLoadTime());
                bundle.putString("mediascore", media.getMediaScore());
                bundle.putString("mediacollect", media.getMediaCollect());
                bundle.putString("medialike", media.getMediaLike());
                bundle.putString("mediainform",media.getMediaInform());
                bundle.putString("mediaid",media.getMediaId());
                bundle.putString("mediatype", media.getMediaType());
                intent.putExtras(bundle);
                // NEW_TASK lets the start work from a Context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }





    @Override
    public int getItemCount() {
        // The row count is the size of the caller's list.
        return mMediaList.size();
    }
}
