/*
 * Shows chosen photos, videos and audio clips in a grid, followed by an add cell while fewer than
 * selectMax items are chosen. getItemCount, getItemViewType and isShowAddItem together place the
 * add cell at index list.size(). Tapping the add cell calls onAddPicClickListener, and tapping a
 * media cell's delete area removes that item. Media cells show a thumbnail plus a duration label.
 * The list comes from setList by reference, so the caller and this adapter edit the same list.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.StringUtil;
import com.garviro.cyvod.net.view.RoundImageView;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends BaseRecyclerAdapter<LocalMedia, GridImageAdapter.MyViewHolder> {
private LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    private onAddPicClickListener mOnAddPicClickListener;
    private onExVisibleListener mOnExVisibleListener;
    /**
     * Maximum number of items. With the default 9, a list of 3 gives 4 cells, and a list of 9
     * gives 9 cells and no add cell.
     */
    private int selectMax = 9;
    public final static int TYPE_CAMERA = 1; // 末尾的添加按钮
    public final static int TYPE_PICTURE = 2;

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        super(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }
    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener,
                            onExVisibleListener mOnExVisibleListener) {
        super(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        this.mOnExVisibleListener=mOnExVisibleListener;
    }
    /**
     * Removes the item and animates the change. Example with selectMax 9: deleting from 9 items
     * leaves 8, so getItemCount grows back to 9 and index 8 is announced as inserted.
     * notifyItemRangeChanged then rebinds the shifted rows so their stored positions and counters
     * refresh.
     */
    public  void delete(int position){
        try {
            if (position != RecyclerView.NO_POSITION && list.size() > position) {  // 再次确认一下position的可用性
                list.remove(position);
                notifyItemRemoved(position);
                if (list.size() == selectMax - 1) {
                    notifyItemInserted(list.size());  // the add cell comes back
                }
                notifyItemRangeChanged(position, list.size());

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does not notify the adapter, so the grid changes only at the next notify call.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    /**
     * Unlike delete, this removes without notifying, so the view changes only after a later
     * notify.
     */
    public void remove(int position) {
        if (list != null && position < list.size()) {
            list.remove(position);
        }
    }
    @Override
    public int getItemCount() {
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }
    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }

    }

    /**
     * True only at index list.size(), which exists only when getItemCount has added the add cell.
     */
    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_image, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        // Stored for MyViewHolder.onClick, which reports this bound position.
        viewHolder.position = position;
        // The root view's tag is the whole list, so a handler given the cell view can reach it.
        viewHolder.rootView.setTag(list);
        if(list.size()>=0) {
            // Every cell shows the same counter; 3 items with a limit of 9 gives 上传图片(3/9).
            viewHolder.tvImgNum.setText("上传图片(" + list.size() + "/" + selectMax + ")");
        }else{
            viewHolder.tvImgNum.setText("上传图片(" + 0 + "/" + selectMax + ")");
            mOnExVisibleListener.ExVisible();
        }
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_CAMERA) {
            viewHolder.llIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();      //addPic
                }
            });
            // The add cell hides the delete area while keeping its space, and drops the thumbnail
            // entirely.
            viewHolder.ll_del.setVisibility(View.INVISIBLE);
            viewHolder.rivImage.setVisibility(View.GONE);
        } else {
            viewHolder.ll_del.setVisibility(View.VISIBLE);
            viewHolder.rivImage.setVisibility(View.VISIBLE);
            viewHolder.ll_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the live position rather than the bound one, since earlier deletes
                    // shift rows without rebinding them.
                    int index = viewHolder.getAdapterPosition();
                    // 这里有时会返回-1造成数据下标越界
                    if (index != RecyclerView.NO_POSITION) {
                        list.remove(index);
                        notifyItemRemoved(index);
                        // The full refresh rebinds every cell, so counters, stored positions and
                        // the add cell match the shorter list.
                        notifyDataSetChanged();
                    }
                }
            });
            LocalMedia media = list.get(position);
            int mimeType = media.getMimeType();
            String path = "";
            // Path choice: a cut but not compressed item uses the cut file, any compressed item
            // uses the compressed file, and anything else uses the original.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.getCompressPath();
            } else {
                // 原图
                path = media.getPath();
            }
            if (media.isCompressed()) {
                // Integer division logs whole kilobytes; 2500 bytes logs 2k.
                Log.i("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                Log.i("压缩地址::", media.getCompressPath());
            }

            Log.i("原图地址::", media.getPath());
            int pictureType = PictureMimeType.isPictureType(media.getPictureType());
            if (media.isCut()) {
                Log.i("裁剪地址::", media.getCutPath());
            }
            long duration = media.getDuration();
            // The duration label starts visible only for video, and audio turns it on below with
            // its own icon.
            viewHolder.tv_duration.setVisibility(pictureType == PictureMimeType.ofVideo() ?
                    View.VISIBLE : View.GONE);
            if (mimeType == PictureMimeType.ofAudio()) {
                viewHolder.tv_duration.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.picture_audio);
                StringUtil.modifyTextViewDrawable(viewHolder.tv_duration, drawable, 0);
            } else {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.video_icon);
                StringUtil.modifyTextViewDrawable(viewHolder.tv_duration, drawable, 0);
            }
            viewHolder.tv_duration.setText(DateUtils.timeParse(duration));
            if (mimeType == PictureMimeType.ofAudio()) {
                // Audio has no frame to load, so a fixed placeholder image is shown.
                viewHolder.rivImage.setImageResource(R.drawable.audio_placeholder);
            } else {
                // Glide center-crops the file at path into the rounded view, shows a solid color
                // while loading, and caches both source and resized results on disk.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.app_color_f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(viewHolder.itemView.getContext())
                        .load(path)
                        .apply(options)
                        .into(viewHolder.rivImage);
            }
        }
    }
    /**
     * Whole-cell taps go to the base class's onRecyclerViewListener with the position stored at
     * bind time. The add and delete handlers are set on child views during binding.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        RoundImageView rivImage;
        LinearLayout llIconLayout;
        LinearLayout ll_del;
        TextView tv_duration;
        TextView tvImgNum;
        int position;
        private final View rootView;


        public MyViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            this.rootView.setOnClickListener(this);
            rivImage = (RoundImageView) rootView.findViewById(R.id.riv_image);
            llIconLayout = (LinearLayout) rootView.findViewById(R.id.ll_icon_layout);
            ll_del = (LinearLayout) rootView.findViewById(R.id.ll_del);
            tv_duration = (TextView) rootView.findViewById(R.id.tv_duration);
            tvImgNum=(TextView)rootView.findViewById(R.id.tv_img_num);
        }
        @Override
        public void onClick(View view) {

            if (GridImageAdapter.this.onRecyclerViewListener != null) {
                GridImageAdapter.this.onRecyclerViewListener.onItemClick(rootView, position);
            }
        }

    }

    /**
     * Called when the add cell is tapped.
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }
    /**
     * Set only through the three-argument constructor.
     */
    public interface onExVisibleListener{
        void ExVisible();
    }
}
