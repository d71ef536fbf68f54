/*
 * Supplies images for HTML rendered into a TextView, passing each source string to Glide exactly
 * as given, with no character stripping or base URL prefix. getDrawable returns an empty
 * LevelListDrawable at once. When the asynchronous bitmap load finishes, the bitmap becomes level
 * 1, is sized to the screen width minus 20 at its own aspect ratio, and the TextView text is
 * re-set so the image shows. getDrawableAdapter resizes a caller's drawable by the same width
 * rule.
 */
package com.garviro.cyvod.net.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class MImageGetterFull implements Html.ImageGetter {

    Context context;
    TextView container;
    private int actX;
    private int actY;
    String string;


    public MImageGetterFull(TextView t,Context c) {
        this.context = c;
        this.container = t;
    }



    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();

        Log.e("MImageGetter:",context.toString()+"");
        Log.e("MImageGetter:","source:"+source);

        //获取屏幕的宽高
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Stored in a field because the load callback reads it later to size the bitmap.
        actX = dm.widthPixels - 20;
        actY = dm.heightPixels;

        // The source is used verbatim, so a relative path or a quoted value reaches Glide as it
        // is.
        Glide.with(context).asBitmap().load(source).into(new SimpleTarget<Bitmap>(){

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource!=null) {
                    Log.e("MImageGetter::---Bitmap", "" + resource);
                    BitmapDrawable drawable2 = new BitmapDrawable(resource);
                    drawable.addLevel(1, 1, drawable2);
                    // For actX 700 and a 350x500 bitmap the height is 700*500/350 = 1000, keeping
                    // the aspect ratio.
                    drawable.setBounds(0, 0, actX, actX * resource.getHeight() / resource.getWidth());
                    // Level 1 matches the child added above; without it the drawable stays at
                    // level 0 and shows nothing.
                    drawable.setLevel(1);

                    // refresh the container
                    container.invalidate();
                    // this line is also needed for the image to appear
                    // it is kinda like a refresh
                    container.setText(container.getText());
                    Log.e("MImageGetter::---", "container" + container.getText());
                }else{
                    Log.e("MImageGetter::---", "资源为空");
                }
            }
        });
        // Empty until the callback runs, so the first layout gives the image no space.
        return drawable;
    }

    /**
     * 按给定的宽高比例重置 drawable 的大小
     * @param context
     * @param drawable
     * @param width
     * @param height
     * @return
     */
    public LevelListDrawable getDrawableAdapter(Context context, LevelListDrawable drawable,
                                                int width, int height) {

        // For width 200, height 100 on a 720-pixel screen, the target width is 700 and the height
        // 100*700/200 = 350.
        int targetWidth = context.getResources().getDisplayMetrics().widthPixels - 20;
        drawable.setBounds(0, 0,
                targetWidth,
                height * targetWidth / width);
        return drawable;
    }
}
