/*
 * Shows one zoomable PhotoView per image URL in a ViewPager, with Picasso loading each image. A
 * tap leaves the preview through the host Activity. A long press asks for confirmation, then a new
 * thread downloads the URL, decodes it to a Bitmap, writes it as a JPEG to a folder on external
 * storage and asks the media scanner to index it. setPrimaryItem keeps the page in view in a field
 * and names it; getPhotoView returns that field, and save2Album takes its Context from it. Toasts
 * are posted to the main looper because the save code runs off the UI thread.
 */
package com.garviro.cyvod.net.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;

import com.bm.library.PhotoView;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.NineUtils;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {
    public static final String TAG = "ImagePreviewAdapter";
    private Context context;
    private List<String> imageList;
    /**
     * Position of the item that opened this preview; it is combined with the page position only to
     * name the primary page's view.
     */
    private int itemPosition;
    /**
     * View of the current primary page, set by setPrimaryItem and read by getPhotoView and
     * save2Album.
     */
    private PhotoView photoView;
    Bitmap bm;
    String urlpicture;
    TextView tv_savePicture;

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return imageList == null ? 0 : imageList.size();
    }

    public ImagePreviewAdapter(Context context, List<String> imageList, int itemPosition) {
        this.context = context;
        this.imageList = imageList;
        this.itemPosition = itemPosition;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The layout is inflated without a parent, so the PhotoView still sits inside the layout's
        // own root and must be detached before it goes into the pager.
        View itemLayout= LayoutInflater.from(context).inflate(R.layout.item_imageview, null);
        final PhotoView photoView=itemLayout.findViewById(R.id.photo_view);

        photoView.enable();
        Picasso.with(context).load(imageList.get(position)).into(photoView);
        urlpicture=imageList.get(position);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the preview through the Activity's back handling; the constructor's
                // Context must be an Activity, or this cast throws ClassCastException.
                photoView.setEnabled(false);
                ((Activity)context).onBackPressed();
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("提示");
                dialog.setMessage("保存图片到本地");
                //确定按钮
                dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The download runs on a new thread to keep network work off the UI
                        // thread; position is captured per page, so the image saved is the one
                        // long-pressed.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                url2bitmap(imageList.get(position));
                            }
                        }).start();

                    }
                });
                //取消按钮
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.create().show();
                return true;
            }
        });

        // A View can have only one parent, so addView would throw IllegalStateException if the
        // PhotoView stayed in its inflated root; the cast requires that root to be a
        // RelativeLayout.
        if (photoView.getParent() != null) {
            ((RelativeLayout) photoView.getParent()).removeAllViews();
        }
        container.addView(photoView);
        // The PhotoView itself is the page key, which isViewFromObject matches by identity and
        // destroyItem removes.
        return photoView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Receives the object that instantiateItem returned and runs again whenever the primary
        // page changes, so the field follows the page in view.
        photoView = (PhotoView) object;
        if (photoView != null) {
            // The tag and the transition name get the same name, which NineUtils builds from the
            // opening item position and this page position.
            photoView.setTag(NineUtils.getNameByPosition(itemPosition, position));
            photoView.setTransitionName(NineUtils.getNameByPosition(itemPosition, position));
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);

    }

    public PhotoView getPhotoView() {
        return photoView;
    }

    private void showToast(final Context context, final String text) {
        // Posting to the main looper lets the save thread call this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

public void url2bitmap(String url) {
    Bitmap bm = null;
    try {
        URL picurl = new URL(url);
        //获得连接
        URLConnection conn = picurl.openConnection();
        //获取图片资源长度
        int length = ((HttpURLConnection) conn).getContentLength();
        conn.connect();
        InputStream is = conn.getInputStream();
        // 长度未知时使用默认缓冲区大小
        BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
        //获取bitmap
        bm = BitmapFactory.decodeStream(bis);
        bis.close();
        is.close();
        // decodeStream returns null when the bytes are not a decodable image; in that case nothing
        // is saved and no toast is shown.
        if (bm != null) {
            save2Album(bm, url);
        }

    } catch (Exception e) {
        // A Toast needs a Looper, so it is shown on the main thread.
        showToast(context, "保存失败");

        e.printStackTrace();
    }
}

    private void save2Album(Bitmap bitmap, String url) {


        // Files go into a named folder at the root of external storage; mkdir creates only that
        // last folder.
        File appDir = new File(Environment.getExternalStorageDirectory(), "晒我的");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        Log.e("ImagePreviewAdapter", "urlpicture：：："+url);
        String[] strarray = url.split("/");   //以 / 分割为数组
        String fileName = strarray[strarray.length - 1]; //数组最后一个元素，图片名
        Log.e("ImagePreviewAdapter", "urlpicture：fileName：："+fileName);
        // For a URL ending in /a/b/cat.png the file is cat.png in that folder, and an existing
        // file of that name is overwritten.
        File file = new File(appDir, fileName);


        try {
            Log.e("ImagePreviewAdapter", "urlpicture进来了fileName：："+fileName);
            FileOutputStream fos = new FileOutputStream(file);
            // The file is always written as JPEG at quality 100, whatever extension the URL gave
            // the file name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Log.e("ImagePreviewAdapter", "urlpicture进来了fos：：");

            // 最后通知图库更新
            Uri uri = Uri.fromFile(file);
            Context context = photoView.getContext();
            // The scan broadcast asks the media scanner to index the new file, so it shows in the
            // gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            showToast(context, "保存成功");

        } catch (IOException e) {
            // Here context is the field, because the local variable is scoped to the try block.
            showToast(context, "保存失败");

            e.printStackTrace();
        }
    }
}
