/*
 * Renders a list of chat messages, each row inflated from one layout that holds both a received
 * and a sent bubble, with the unused side hidden. getView picks the side from the message
 * direction and compares each message with the one before it to decide whether to show a
 * timestamp. setMsgData then fills the bubble with text, an image thumbnail or a video icon.
 * Clicking a thumbnail opens the full file in an external viewer through an ACTION_VIEW intent.
 * The avatar bitmaps are read from Common into static fields when the adapter is built.
 */
package com.garviro.cyvod.net.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.garviro.cyvod.net.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends ArrayAdapter<MsgBean> {
    private int resourceId;
    /**
     * Static, so every adapter shares them; each constructor call replaces them with whatever
     * Common holds at that moment, and a later avatar change in Common reaches rows only once a
     * new adapter is made.
     */
    private static Bitmap myUserImage;
    private static Bitmap friendImage;
    private static final String TAG = "ChatAdapter";
    private Context context;
    /**
     * Overwritten by every thumbnail click just before the intent is built from it.
     */
    Uri fileURI;
    public ChatAdapter(Context context, int textViewResourceId, List<MsgBean> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        myUserImage = Common.getMyImage();
        friendImage = Common.getFriendImage();
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgBean msg = getItem(position);
        ViewHolder viewHolder = new ViewHolder();
        // 每次都加载一遍可以去 Google 搜下优化 Adapter 的方法
        View view = LayoutInflater.from(getContext()).inflate(resourceId,null);
        boolean showTime;
        showTime = isShowTime(position);
        // Direction 1 fills the from views and shows the friend's avatar; any other value is
        // treated as a message sent by this user.
        if (msg.getToOrFrom() == 1) {
            return setFromView(view,viewHolder,msg,showTime);
        } else {
            return setToView(view,viewHolder,msg,showTime);
        }
    }

    private View setFromView(View view, ViewHolder viewHolder,MsgBean msg,boolean showTime){
        viewHolder.headView= (ImageView) view.findViewById(R.id.iv_from_user_image);
        viewHolder.picView= (ImageView) view.findViewById(R.id.iv_from_image);
        viewHolder.textView = (TextView) view.findViewById(R.id.tv_from_content);
        viewHolder.timeView= (TextView) view.findViewById(R.id.tv_from_time);
        //隐藏没用到的布局
        LinearLayout ll_to=(LinearLayout) view.findViewById(R.id.ll_to);
        ll_to.setVisibility(View.GONE);
        setMsgData(viewHolder,msg);

        // The format is year, month and day, a hyphen, then 24-hour time with seconds; when
        // showTime is false the time view keeps its layout visibility.
        if (showTime){
            viewHolder.timeView.setVisibility(View.VISIBLE);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
            String dateStr=formatter.format(msg.getMsgDate());
            viewHolder.timeView.setText(dateStr);
        }

        // A null avatar leaves the layout's default image in place.
        if(friendImage!=null){
            viewHolder.headView.setImageBitmap(friendImage);
        }

        return view;
    }

    private View setToView(View view, ViewHolder viewHolder,MsgBean msg,boolean showTime){
        viewHolder.headView= (ImageView) view.findViewById(R.id.iv_to_user_image);
        viewHolder.picView= (ImageView) view.findViewById(R.id.iv_to_image);
        viewHolder.textView = (TextView) view.findViewById(R.id.tv_to_content);
        viewHolder.timeView= (TextView) view.findViewById(R.id.tv_to_time);
        //隐藏没用到的布局
        LinearLayout ll_from=(LinearLayout) view.findViewById(R.id.ll_from);
        ll_from.setVisibility(View.GONE);
        setMsgData(viewHolder,msg);

        if (showTime){
            viewHolder.timeView.setVisibility(View.VISIBLE);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
            String dateStr=formatter.format(msg.getMsgDate());
            viewHolder.timeView.setText(dateStr);
        }

        if(myUserImage!=null){
            viewHolder.headView.setImageBitmap(myUserImage);
        }

        return view;
    }




    /**
     * 判断是否显示时间
     *
     * @param currentPosition item
     * @return true or false
     */
    private boolean isShowTime(int currentPosition) {
        // 第一条要显示
        if (currentPosition == 0) {
            return true;
        }

        // Example: a previous message at 10:00:00 and a current one at 10:05:01 differ by 301000
        // ms, which is above 300000, so the time shows; messages exactly five minutes apart show
        // none. getItem follows the adapter's list order, so the list has to be in time order for
        // this to work.
        MsgBean currentMsgBean = getItem(currentPosition);
        MsgBean previousMsgBean = getItem(currentPosition - 1);

        Date currentDate = currentMsgBean.getMsgDate();
        Date preDate = previousMsgBean.getMsgDate();

        // 5分钟聊天间隔
        long timeSpace = 5 * 60 * 1000;
        return currentDate.getTime() - preDate.getTime() > timeSpace;
    }

    /**
     * Type 1 is an image file, 2 a video file and 0 plain text; any other type hides both the
     * picture and the text.
     */
    private void setMsgData(ViewHolder viewHolder,MsgBean msg){
        if(msg.getMsgType() == 1){
            Bitmap bmp=BitmapFactory.decodeFile(msg.getFilePath());
            final String filePath=msg.getFilePath();
            final File imageFile=new File(filePath);
            // decodeFile gives null for a missing or undecodable file; returning here leaves the
            // picture view as the layout had it and skips the text handling below.
            if(bmp==null){
                return;
            }
            int width=bmp.getWidth();
            // Keeps the aspect ratio at a fixed width of 200, and the long cast keeps height*200
            // from overflowing int. Example: an 800x600 image gives 600*200/800 = 150, so the
            // thumbnail is 200x150.
            int height=(int)((long)bmp.getHeight()*200/width);
            Bitmap image=Common.imageResize(bmp,200,height);
            viewHolder.picView.setImageBitmap(image);
            viewHolder.picView.setVisibility(View.VISIBLE);
            viewHolder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Above API 23 a file URI passed to another app is rejected, so a FileProvider
                    // content URI is used instead; its authority is the package name plus
                    // .provider and must match the provider the app declares, and the read-grant
                    // flag lets the viewer open it.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        fileURI = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName()+".provider",imageFile);
                    }else {
                        fileURI = Uri.fromFile(imageFile);
                    }
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(fileURI, "image/*");
                    context.startActivity(intent);
                }
            });
        }else if(msg.getMsgType() == 2){
            final File videoFile=new File(msg.getFilePath());
            // Videos show a fixed icon stretched to 200x200, not a frame of the video.
            Bitmap bmp=BitmapFactory.decodeResource(context.getResources(),R.drawable.chat_video);
            Bitmap image=Common.imageResize(bmp,200,200);
            viewHolder.picView.setImageBitmap(image);
            viewHolder.picView.setVisibility(View.VISIBLE);
            viewHolder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        fileURI = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName()+".provider",videoFile);
                    }else {
                        fileURI = Uri.fromFile(videoFile);
                    }
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(fileURI, "video/mp4");
                    context.startActivity(intent);
                }
            });
        }else{
            viewHolder.picView.setVisibility(View.GONE);
        }
        if(msg.getMsgType() == 0){
            viewHolder.textView.setText(msg.getMsgText());
            viewHolder.textView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.textView.setVisibility(View.GONE);
        }
    }

    class ViewHolder {
        TextView textView;
        TextView timeView;
        ImageView headView;
        ImageView picView;
    }

}
