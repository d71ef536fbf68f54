/*
 * Full-screen pager over image URLs passed in the intent, with a row of dot indicators. When a
 * DynamicBean is passed, it also shows that post's author head, name, time and text. onCreate's
 * order matters: intent data is read before renderView builds the adapter, and getData adds one
 * indicator per image before setListener enables the start dot and keeps the dots in step with the
 * page. The shared element callback and mIsReturning, set in finishAfterTransition, retarget the
 * return transition to the page now shown, and the result reports the start and current positions.
 * Tapping the bottom panel asks for confirmation, then passes the current image URL to the
 * adapter's url2bitmap on a new thread.
 */
package com.garviro.cyvod.net.activity;

import android.app.SharedElementCallback;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.ImagePreviewAdapter;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.bean.TopicDiscussionBean;
import com.garviro.cyvod.net.ui.CircleImageView;
import com.garviro.cyvod.net.view.CustomViewPager;
import com.koudai.styletextview.FlexibleRichTextView;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/*
 * 描述：图片预览界面
 */


public class ImagePreviewActivity extends AppCompatActivity implements View.OnClickListener{

    private ImagePreviewAdapter adapter;
    private CustomViewPager viewPager;
    /**
     * Index of the page shown now. It starts at mStartPosition and is updated in onPageSelected.
     */
    private int mCurrentPosition;
    /**
     * Read from the extra "start_item_image_position", with a default of 0, and never changed
     * afterwards.
     */
    private int mStartPosition;
    private List<String> imageList;
    private LinearLayout main_linear;
    /**
     * Stays false until finishAfterTransition runs, so the callback leaves the entering
     * transition's mapping untouched.
     */
    private boolean mIsReturning;

    private CircleImageView civ_circle_user_head;
    private TextView tv_circle_user_name;
    private TextView tv_circle_time;
    private FlexibleRichTextView frt_circle_dynamic_text_view;

    private DynamicBean dynamicBean;
    private TopicDiscussionBean topicDiscussionBean;

    private ImageView btn_back;
    private LinearLayout layout_dynamic_top;
    private LinearLayout layout_dynamic_bottom;
    private int itemPosition;
    ImageView ivdownload;
    Bitmap bm;
    TextView tv_savePicture;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // Registered first in onCreate, so the callback is in place for the entering shared
        // element transition.
        initShareElement();
        getIntentData();
        initView();
        renderView();
        getData();
        setListener();
    }

    private void initShareElement() {
        setEnterSharedElementCallback(mCallback);
    }

    private void setListener() {
        // Skipped without an image list. Otherwise requires a start position lower than its size,
        // or getChildAt returns null.
        if (imageList != null) {
            main_linear.getChildAt(mCurrentPosition).setEnabled(true);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Afterwards exactly one dot is enabled. For example, moving to page 2 of 4
                // disables dots 0, 1 and 3 and enables dot 2.
                hideAllIndicator(position);
                main_linear.getChildAt(position).setEnabled(true);
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrolled(int positionOffset, float positionOffsetPixels, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer(){
            @Override
            public void transformPage(View page, float position) {
                // The scale is 1.0 for the centred page (position 0), 0.75 at ±0.5 and 0.5 at ±1.
                // Because of the absolute values it rises again farther out, back to 1.0 at ±2.
                float value = Math.abs((Math.abs(position) - 1)) / 2 + 0.5f;
                page.setScaleX(value);
                page.setScaleY(value);
            }
        });

        btn_back.setOnClickListener(this);
        layout_dynamic_bottom.setOnClickListener(this);
    }


    /**
     * Assumes main_linear has one child per image, as getData adds them. A shorter row makes
     * getChildAt return null.
     */
    private void hideAllIndicator(int selectItem) {
        for (int i = 0; i < imageList.size(); i++) {
            if (i != selectItem) {
                main_linear.getChildAt(i).setEnabled(false);
            }
        }
    }

    private void initView() {
        viewPager = (CustomViewPager) findViewById(R.id.imageBrowseViewPager);
        main_linear = (LinearLayout) findViewById(R.id.main_linear);

        btn_back = (ImageView)findViewById(R.id.btn_back);
        civ_circle_user_head = (CircleImageView)findViewById(R.id.civ_circle_user_head);
        tv_circle_user_name = (TextView)findViewById(R.id.tv_circle_user_name);
        tv_circle_time = (TextView)findViewById(R.id.tv_circle_time);
        frt_circle_dynamic_text_view = (FlexibleRichTextView)findViewById(R.id.frt_circle_dynamic_text_view);

        layout_dynamic_top = (LinearLayout)findViewById(R.id.layout_dynamic_top);
        layout_dynamic_bottom = (LinearLayout)findViewById(R.id.layout_dynamic_bottom);

    }

    private void renderView() {
        if (imageList == null) {
            return;
        }
        // A single image needs no indicators, so the whole row is hidden.
        if (imageList.size() == 1) {
            main_linear.setVisibility(View.GONE);
        } else {
            main_linear.setVisibility(View.VISIBLE);
        }
        adapter = new ImagePreviewAdapter(ImagePreviewActivity.this, imageList,itemPosition);
        viewPager.setAdapter(adapter);
        // Runs before setListener adds the page listener, so this first jump fires no
        // onPageSelected. setListener enables the start dot itself.
        viewPager.setCurrentItem(mCurrentPosition);
        if(dynamicBean == null){
            layout_dynamic_top.setVisibility(View.GONE);
            layout_dynamic_bottom.setVisibility(View.GONE);
        }else{
            // Loads the author's head image resized to 200 by 200 pixels.
            Picasso.with(this).load(dynamicBean.DynamicUserHead).resize(200,200).into(civ_circle_user_head);
            tv_circle_user_name.setText(dynamicBean.DynamicUserName);
            // A time with a T separator between date and clock is shown with a space instead.
            if(dynamicBean.DynamicUpLoadTime.contains("T")) {
                tv_circle_time.setText(dynamicBean.DynamicUpLoadTime.replace("T", " "));
            }else {
                tv_circle_time.setText(dynamicBean.DynamicUpLoadTime);
            }
            String context = dynamicBean.DynamicContent;
            // Null or empty text hides the rich text view instead of showing a blank area.
            if(TextUtils.isEmpty(context)){
                frt_circle_dynamic_text_view.setVisibility(View.GONE);
            }else{
                frt_circle_dynamic_text_view.setText(context, true, 1);
            }
        }
    }

    /**
     * The shared element callback that allows this Activity to set the location
     * of the shared element.
     * <p>
     */
    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (mIsReturning) {
                ImageView sharedElement =adapter.getPhotoView();
                if (sharedElement == null) {
                    // If shared element is null, then it has been scrolled off screen and
                    // no longer visible. In this case we cancel the shared element transition by
                    // removing the shared element from the shared elements map.
                    names.clear();
                    sharedElements.clear();
                } else if (mStartPosition != mCurrentPosition) {
                    // If the user has swiped to a different ViewPager page, then we need to
                    // remove the old shared element and replace it with the new shared element
                    // that should be transitioned instead.
                    names.clear();
                    names.add(sharedElement.getTransitionName());
                    sharedElements.clear();
                    sharedElements.put(sharedElement.getTransitionName(), sharedElement);
                }
            }
        }
    };

    /**
     * If the "imageList" extra is missing, imageList stays null. renderView and getData then
     * return early, and setListener skips the start dot.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            mStartPosition = getIntent().getIntExtra("start_item_image_position", 0);
            mCurrentPosition = mStartPosition;
            imageList = getIntent().getStringArrayListExtra("imageList");
            dynamicBean = (DynamicBean) getIntent().getSerializableExtra("dynamic");
        }
    }

    /**
     * Builds one 15 by 15 pixel indicator per image. Each starts disabled until setListener or
     * onPageSelected enables one.
     */
    private void getData() {
        if (imageList == null) {
            return;
        }

        for (String image : imageList) {
            View indicator = new View(this);
            indicator.setBackgroundResource(R.drawable.indicator);
            indicator.setEnabled(false);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(15,
                    15);
            if (!image.equals(imageList.get(0))) {
                // Indicators after the first get a left margin.
                layoutParam.leftMargin = 20;
            }
            // Add a indicator.
            main_linear.addView(indicator, layoutParam);
        }
    }

    @Override
    public void finishAfterTransition() {
        // Prepare to set the result.
        mIsReturning = true;
        // These extras let the launching screen find which page to return to.
        Intent data = new Intent();
        data.putExtra("start_item_image_position", mStartPosition);
        data.putExtra("current_item_image_position", mCurrentPosition);

        // Set the result before calling super.finishAfterTransition()
        setResult(RESULT_OK, data);
        // Call this method to indicate that the activity's finish should be done through the shared
        // element transition.
        super.finishAfterTransition();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.btn_back:
                finish();
                break;

            case R.id.layout_dynamic_bottom:
                // adapter is null when no image list was passed, so no dialog is shown in that
                // case.
                if (adapter == null) break;

                AlertDialog.Builder builder = new AlertDialog.Builder(ImagePreviewActivity.this);
                builder.setTitle("提示");
                builder.setMessage("保存图片到本地");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int arg1) {
                        // url2bitmap runs off the UI thread. The page index is read when the
                        // thread runs, not when the dialog is confirmed.
                        new Thread(new Runnable(){
                            @Override
                            public void run() {
                                adapter.url2bitmap(imageList.get(viewPager.getCurrentItem()));
                            }
                        }).start();
                    }
                });
                builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

                break;
            default:
                break;
        }
    }


}
