/*
 * Pager adapter for the banner. The constructor copies the link, title and image URL lists, index
 * by index, into ViewFlowBeans. instantiateItem builds each page in code: a FrameLayout holding a
 * center-cropped image loaded by Picasso and a one-line white title over a translucent strip at
 * the bottom. Tapping a page with a non-empty link opens HtmlWebActivity. The page view itself is
 * the key object returned to the pager.
 */
package com.garviro.cyvod.net.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.HtmlWebActivity;
import com.garviro.cyvod.net.bean.ViewFlowBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home banner (ViewFlow). The three lists are read index by index into ViewFlowBeans:
 * a page shows the picture with the title over its bottom edge, and a tap opens the link in
 * HtmlWebActivity. With setInfiniteLoop(true) the banners repeat without end: page p shows banner
 * p % size.
 */
public class ViewFlowAdapter extends PagerAdapter {

    /**
     * An Activity, so startActivity in the click handler runs inside the current task.
     */
    private final Activity context;
    private final List<ViewFlowBean> beans = new ArrayList<>();
    private boolean isInfiniteLoop;

    public ViewFlowAdapter(Activity context, ArrayList<String> linkUrlArray, ArrayList<String> titleList,
                           ArrayList<String> imageUrlList) {
        this.context = context;
        // Driven by the image list's size, so the title and link lists must be at least as long,
        // or get throws IndexOutOfBoundsException.
        for (int i = 0; i < imageUrlList.size(); i++) {
            ViewFlowBean bean = new ViewFlowBean();
            bean.setViewPictureUrl(imageUrlList.get(i));
            bean.setViewTitle(titleList.get(i));
            bean.setViewLink(linkUrlArray.get(i));
            beans.add(bean);
        }
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ViewFlowAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getCount() {
        // An empty adapter reports 0 pages even in loop mode, so instantiateItem never computes a
        // modulo by zero.
        if (beans.isEmpty()) {
            return 0;
        }
        // In loop mode the pager sees Integer.MAX_VALUE pages, which instantiateItem maps back
        // onto the real banners.
        return isInfiniteLoop ? Integer.MAX_VALUE : beans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 banners, page 7 shows banner 7 % 3 = 1.
        final ViewFlowBean bean = beans.get(position % beans.size());
        FrameLayout item = new FrameLayout(context);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The background color shows until Picasso has loaded the picture.
        imageView.setBackgroundResource(R.color.app_color_f6);
        item.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // fit() postpones the load until the ImageView has a measured size, then scales to that
        // size.
        Picasso.with(context).load(bean.getViewPictureUrl()).fit().centerCrop().into(imageView);

        TextView title = new TextView(context);
        title.setText(bean.getViewTitle());
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // 0x88000000 is black with alpha 0x88, so the picture stays partly visible under the
        // title.
        title.setBackgroundColor(0x88000000);
        // 8 dp converted to pixels: at density 2.0 the sides get 16 px and the top and bottom 8
        // px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding / 2, padding, padding / 2);
        item.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty link makes the tap do nothing.
                if (TextUtils.isEmpty(bean.getViewLink())) {
                    return;
                }
                // HtmlWebActivity reads "Obj" (the kind of object shared) unconditionally; "4" is
                // the kind it folds 0, 1, 2 and 4 into.
                Intent intent = new Intent(context, HtmlWebActivity.class);
                intent.putExtra("url", bean.getViewLink());
                intent.putExtra("Obj", "4");
                context.startActivity(intent);
            }
        });
        // The page view is both added to the container and returned as the key, which is why
        // isViewFromObject compares identity and destroyItem casts the key back to a View.
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
