/*
 * Supplies images for HTML rendered into a TextView. getDrawable strips backslashes and double
 * quotes from the source and prefixes a base URL when the source has no http or https scheme. It
 * returns an empty LevelListDrawable at once and starts an asynchronous Glide bitmap load. When
 * the bitmap arrives, it becomes level 1, is sized to the screen width minus 20 at its own aspect
 * ratio, and the TextView text is re-set so the layout picks up the new size. getDrawableAdapter
 * applies the same width rule to a drawable the caller supplies.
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

/**
 * 这个类就是根据取出来的 drawble 对象的改变
 * 对ImageSpan 和 Textview 进行操作
 */
public class MImageGetter implements Html.ImageGetter {

    String cyvodurl = "http://www.sample-site.example/";

    Context context;
    TextView container;
    /**
     * Written on each getDrawable call and read later in the load callback to size the bitmap.
     */
    private int actX;
    private int actY;
    String string;


    /**
     * The TextView given here is the one redrawn and re-set when each image finishes loading.
     */
    public MImageGetter(TextView t,Context c) {
        this.context = c;
        this.container = t;
    }



    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();

        Log.e("MImageGetter:",context.toString()+"");
        Log.e("MImageGetter:","source:"+source);

        // Removes every backslash and double quote, so an escaped attribute value like \"a.png\"
        // becomes a.png before the scheme check.
        source = source.replaceAll("\\\\","").replaceAll("\"","");
        //获取屏幕的宽高
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        actX = dm.widthPixels - 20;
        actY = dm.heightPixels;

        // A relative source such as img/a.png becomes the base URL followed by img/a.png; absolute
        // URLs are passed to Glide unchanged.
        if(!source.startsWith("http://") && !source.startsWith("https://"))
        {
            source = cyvodurl + source;
        }
        Glide.with(context).asBitmap().load(source).into(new SimpleTarget<Bitmap>(){

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource!=null) {
                    Log.e("MImageGetter::---Bitmap", "" + resource);
                    BitmapDrawable drawable2 = new BitmapDrawable(resource);
                    drawable.addLevel(1, 1, drawable2);
                    // Keeps the bitmap's aspect ratio at width actX with integer division; with
                    // actX 1060 and a 500x250 bitmap the bounds become 1060 by 530.
                    drawable.setBounds(0, 0, actX, actX * resource.getHeight() / resource.getWidth());
                    // Selects the level just added; at the default level 0 no child matches, so
                    // nothing would draw.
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
        // Returned while still empty, so Html lays the image out with no size until the callback
        // fills it and re-sets the text.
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

        // Uses the same width rule as getDrawable; for width 400, height 300 on a 1080-pixel
        // screen the bounds become 1060 by 795.
        int actWidth = context.getResources().getDisplayMetrics().widthPixels - 20;
        drawable.setBounds(0, 0,
                actWidth,
                height * actWidth / width);
        return drawable;
    }

    /**
     * Returns its argument unchanged.
     */
    public int MImageBiaoshi(int a){
        return  a;
    }
}
