/*
 * Lets a signed-in user start a new topic in a chosen circle, with a title, body text and up to
 * nine pictures, and posts it to a web service. Pressing publish first asks SearchTopicExistence
 * whether the '#title#' topic already exists. Only an empty answer moves on, through topichandler,
 * to show a progress dialog, upload the pictures in selectList as multipart form data, and then
 * send SetTopic with the image names parsed from the upload's XML reply. Background work reports
 * back through two main-thread Handlers keyed on message codes. Two image grids coexist: a
 * RecyclerView fed by PictureSelector into selectList, which is what gets uploaded, and a GridView
 * of sampled bitmaps in the static bmp and drr lists, filled from the camera and from
 * ImageSelector.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.BaseRecyclerAdapter;
import com.garviro.cyvod.net.adapter.CircleFollowAdapter;
import com.garviro.cyvod.net.adapter.GridImageAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.TopicBean;
import com.garviro.cyvod.net.utils.PictureUtil;
import com.garviro.cyvod.net.view.WrapRecyclerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scrat.app.selectorlibrary.ImageSelector;
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TalkPublishActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, BaseRecyclerAdapter.OnRecyclerViewListener{
    public static final String TAG = "TalkPublishActivity";
    TextView tvCancle, tvPublish, tvCircle;
    EditText etContent, etTitle;
    RecyclerView recycler;
    CircleFollowAdapter adapter;
    /**
     * Cleared each time the circle chooser is opened; the chosen circle itself comes back through
     * onActivityResult, not through this list.
     */
    List<CircleBean> circleList = new ArrayList<>();
    /**
     * circleid and userid are sent in the SetTopic body, and content and topictitle are captured
     * from the inputs at the moment publish is pressed.
     */
    String circleid, userid, usertype, content;
    CircleBean mBeans;
    String picturetitle;
    TopicBean tmBeans;
    private byte[] buffer = null;
    private String imageState = null;
    private static final int REQUEST_CODE_SELECT_IMG = 1;

    private Uri mOutPutFileUri;
    private AlertDialog mDialog;
    private AlertDialog publishDialog;
    private static final int TAKE_PICTURE = 0;
    private static final int RESULT_LOAD_IMAGE = 1;
    private static final int MAX_SELECT_COUNT = 9;
    String picturePath;
    private LinearLayout ll_popup;
    /**
     * Shared by every instance and reachable from other classes because it is public static; index
     * i holds the quarter-size bitmap decoded from drr.get(i), and onDestroy empties both lists.
     */
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    /**
     * Grows on every startPhotoZoom call, so it can exceed nine entries while bmp stops at nine.
     */
    public static List<String> drr = new ArrayList<String>();
    private GridView gridview;
    private GridImageAdapter gridImageAdapter;
    private WrapRecyclerView wrvList;
    /**
     * Limit handed to both PictureSelector flows and to the recycler adapter, so the picker and
     * the add tile agree on nine.
     */
    private int maxSelectNum = 9;
    private GridAdapter Gadapter;
    Handler handler, topichandler;
    String topictitle;
    /**
     * Media type for both OkHttp posts; the bodies are built by hand with single-quoted keys and
     * values.
     */
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    private static final String APIURL = "http://api.example/WebService.asmx/";
    String publishvalue, publish_tag;
    /**
     * Filled by parseXMLwithPull during the upload and read by TalkPublishAsyncTask; it is never
     * reset here, so it keeps its value across publishes within this instance.
     */
    String respondimages;
    private static final int UI = 0x0002;
    private List<LocalMedia> images;
    /**
     * Single list shared by the picker (as preselected media), the recycler adapter and the
     * multipart upload, so its contents are exactly what gets sent.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    ArrayList<TopicBean> searchtopicList = new ArrayList<>();
    /**
     * The add tile in the recycler grid opens the bottom sheet that offers gallery, camera or
     * cancel.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            paizhaoDialog();
        }
    };
    private String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_publish);

        // Login state comes from the "info" preferences; a missing id only shows a toast here, and
        // the publish and circle buttons check userid again before doing anything.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        userid = sp.getString("id", null);
        usertype = sp.getString("userType", null);
        if (userid == null) {
            Toast.makeText(getApplicationContext(), "还没有登录哦，请先登录再发布动态！", Toast.LENGTH_SHORT).show();
        }

        initView();

        // A no-argument Handler binds to the looper of the thread creating it, here the main
        // thread, so messages sent from background tasks are handled on the UI thread. Code 0
        // closes the progress dialog and reports failure, code 1 reports success and closes the
        // screen.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (publishDialog != null) {
                        publishDialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (msg.what == 3) {
                    Toast.makeText(getApplicationContext(), "请先关注圈子！", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // 话题搜索
        topichandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "该话题已存在，无法发起", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 0) {
                    // 上传话题
                    alert();
                    // execute() queues on AsyncTask's serial executor, so this upload's
                    // doInBackground, which parses the reply into respondimages, finishes before
                    // the SetTopic task below starts and reads that field.
                    uploadImage(null, "http://api.example/WebService.asmx/UploadQuanZi");
                    new TalkPublishAsyncTask().execute();
                }
            }
        };

    }

    private void initView() {
        // 控件初始化
        tvCancle = findViewById(R.id.tv_talk_publish_back);
        tvPublish = findViewById(R.id.tv_talk_publish);
        tvCircle = findViewById(R.id.tv_talk_dynamic_publish_circle);
        recycler = findViewById(R.id.recycler_talk_publish_circle_myfollow);
        etContent = findViewById(R.id.et_talk_dynamic_publish);
        etTitle = findViewById(R.id.et_topic_dynamic_title);
        gridview = findViewById(R.id.gv_talk_picture);
        // Must run after gridview is found, because it sets the adapter and item listener on that
        // view.
        gridviewInit();
        wrvList = findViewById(R.id.wrv_talk_list);

        // 标题--返回按钮
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 圈子选择
        tvCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid != null) {
                circleList.clear();
                Intent intent = new Intent(TalkPublishActivity.this, ChooseCircleActivity.class);
                intent.putExtra("userid", userid);
                startActivityForResult(intent, 6);
                } else {
                    Toast.makeText(getApplicationContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 发布
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: logged in, circle name shown, non-empty title. Body text
                // may be empty, and only the topic-existence search starts here, never the post
                // itself.
                content = etContent.getText().toString();
                topictitle = etTitle.getText().toString();
                String publishcircle = tvCircle.getText().toString();
                if (userid == null || userid.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                } else {
                    if (publishcircle.equals("")) {
                        Toast.makeText(getApplicationContext(), "请先选择圈子！", Toast.LENGTH_SHORT).show();
                    } else if (topictitle.length() == 0 || topictitle.equals("")) {
                        Toast.makeText(getApplicationContext(), "话题标题不能都为空", Toast.LENGTH_SHORT).show();
                    } else {
                        new SearchTopicAsyncTask().execute();
                    }
                }
            }
        });

        // Called last so wrvList is already bound before the adapter is attached to it.
        initImageAdapter();
    }

    private void initImageAdapter() {
        gridImageAdapter = new GridImageAdapter(TalkPublishActivity.this, onAddPicClickListener);
        wrvList.setLayoutManager(new GridLayoutManager(TalkPublishActivity.this, 3));
        // Both setters receive the same selectList object, so later in-place edits in
        // onActivityResult are what the adapter shows once notified.
        gridImageAdapter.setItemLists(selectList);
        gridImageAdapter.setList(selectList);
        gridImageAdapter.setSelectMax(maxSelectNum);
        wrvList.setAdapter(gridImageAdapter);
        gridImageAdapter.setOnRecyclerViewListener(this);
    }

    public void paizhaoDialog() {
        mDialog = new AlertDialog.Builder(TalkPublishActivity.this, R.style.Dialog_Transparent_Theme).create();
        // The custom layout is set on the window after show(), since the alert dialog builds its
        // own content on first show and would replace a layout set earlier; findViewById below
        // only finds views from that layout.
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.dialog_paizhao);
        mDialog.setCancelable(true);
        Window window = mDialog.getWindow();
        //获取dialog布局所在的window的布局参数
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        // Clearing these flags lets the dialog window take focus and show the soft keyboard.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mDialog.findViewById(R.id.tv_xiangce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 进入相册 以下是例子：不需要的api可以不写
                PictureSelector.create(TalkPublishActivity.this)
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                        .minSelectNum(1)// 最小选择数量 int
                        .imageSpanCount(3)// 每行显示个数 int
                        .selectionMode(PictureConfig.MULTIPLE)// 多选
                        .previewVideo(true)// 是否可预览视频 true or false
                        .isCamera(false)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(false)// 是否压缩 true or false
                        .selectionMedia(selectList)
                        .forResult(PictureConfig.CHOOSE_REQUEST);

                mDialog.dismiss();

            }
        });

        mDialog.findViewById(R.id.tv_paizhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same settings as the gallery option, but starting from the camera; both results
                // return under PictureConfig.CHOOSE_REQUEST.
                PictureSelector.create(TalkPublishActivity.this)
                        .openCamera(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                        .minSelectNum(1)// 最小选择数量 int
                        .imageSpanCount(3)// 每行显示个数 int
                        .selectionMode(PictureConfig.MULTIPLE)// 多选
                        .previewVideo(true)// 是否可预览视频 true or false
                        .isCamera(false)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(false)// 是否压缩 true or false
                        .selectionMedia(selectList)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                mDialog.dismiss();
            }
        });
        mDialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Guards get(position) when nothing is picked; the switch cases follow the type codes
        // named in their comments, and other codes do nothing.
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(position);
            int mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
            switch (mediaType) {
                case 1:
                    // 预览图片
                    PictureSelector.create(TalkPublishActivity.this).externalPicturePreview(position, selectList);
                    break;
                case 2:
                    // 预览视频
                    PictureSelector.create(TalkPublishActivity.this).externalPictureVideo(media.getPath());
                    break;
                case 3:
                    // 预览音频
                    PictureSelector.create(TalkPublishActivity.this).externalPictureAudio(media.getPath());
                    break;
            }
        }
    }

    public void alert() {
        // Not cancelable, so the user cannot leave it open-ended; it is stored in publishDialog so
        // the failure branch of handler can dismiss it, while success closes the whole screen
        // instead.
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setMessage("正在发布...").create();
        dlg.setCancelable(false);
        dlg.show();
        publishDialog = dlg;
    }


    public void gridviewInit() {
        // Builds a new adapter over the static bmp list each time, so every call redraws the grid
        // from that list, with the add tile shown at index bmp.size().
        Gadapter = new GridAdapter(this, bmp);
        Gadapter.setSelectedPosition(0);
        gridview.setAdapter(Gadapter);
        Gadapter.notifyDataSetChanged();
        gridview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        // Hides the keyboard before acting on a tile; getCurrentFocus() supplies the window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The last index equals bmp.size() only on the add tile, since getCount is bmp.size() + 1.
        // For example, with 3 bitmaps tile 3 is the add tile and tiles 0 to 2 open PhotoActivity.
        if (position == bmp.size()) {

            //如果sdcard可用
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                // The popup opens only while fewer than nine bitmaps are shown.
                if (bmp.size() < 9)
                    new PopupWindows(this, gridview);

            } else {
                Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片",
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            Intent intent = new Intent(TalkPublishActivity.this, PhotoActivity.class);
            intent.putExtra("Tag","TalkPublishActivity");
            // PhotoActivity receives the tapped index plus a tag naming this screen as the caller.
            intent.putExtra("ID", position);
            startActivity(intent);
        }
    }

    // 拍照操作
    private class PopupWindows extends PopupWindow {

        @SuppressWarnings("deprecation")
        private PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.item_dynamic_popupwindows, null);
            // Stores the popup's container in the activity field, replacing it each time a popup
            // is created.
            ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectImg(v);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });


        }
    }

    public void selectImg(View v) {
        // Results return through onActivityResult under REQUEST_CODE_SELECT_IMG and are handled by
        // showContent.
        ImageSelector.show(this, REQUEST_CODE_SELECT_IMG, MAX_SELECT_COUNT);
    }

    private void showContent(Intent data) {
        List<String> pathList = ImageSelector.getImagePaths(data);
        // An empty selection adds nothing; otherwise each path goes through startPhotoZoom in
        // order, so paths past the ninth are recorded in drr but never decoded.
        if (pathList.isEmpty()) {
            return;
        }
        for (String path : pathList) {
            startPhotoZoom(path);
        }
    }

    // 照相获取图片
    private void photo() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Capture files go into a fixed folder on external storage, created on first use, and are
        // named by the current time in milliseconds, such as 1700000000000.jpg.
        String fpath = Environment.getExternalStorageDirectory().toString() + "/elife/img";
        File dir = new File(fpath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // 如果是7.0需要适配 使用FileProvider方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mOutPutFileUri = FileProvider.getUriForFile(TalkPublishActivity.this, "com.garviro.cyvod.net.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            mOutPutFileUri = Uri.fromFile(file);
        }

        // The camera writes to the Uri given in EXTRA_OUTPUT, so the TAKE_PICTURE result reads
        // this saved path rather than the returned intent.
        picturePath = file.getAbsolutePath();

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    // 根据指定的图像路径获取缩略图
    private Bitmap getLoacalBitmap(String url) {
        try {
            Log.e(TAG, "url:" + url);
            BitmapFactory.Options options = new BitmapFactory.Options();
            FileInputStream fis = new FileInputStream(url);
            Log.e("111","111");
            // A sample size of 4 decodes at a quarter of each side, so a 4000x3000 photo becomes a
            // 1000x750 bitmap, roughly one sixteenth of the memory.
            options.inSampleSize = 4;
            try {
                return BitmapFactory.decodeStream(fis, null, options);
            } finally {
                // The stream is closed whether decoding succeeds or throws; a missing file returns
                // null instead of a bitmap.
                closeQuietly(fis);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 拍完照之后(或在相册中选择后)调用此方法显示图片
     */
    private void startPhotoZoom(String path) {
        // The path is always appended, but a bitmap is decoded and the grid rebuilt only while drr
        // holds nine or fewer entries. For example, a tenth path makes drr.size() 10 and is
        // skipped, which keeps bmp at nine.
        drr.add(path);
        if (drr.size() <= 9) {
            Log.e(TAG, "drr:" + drr.get(drr.size() - 1));
            bmp.add(getLoacalBitmap(drr.get(drr.size() - 1)));
            gridviewInit();
        }
    }


    @Override
    protected void onDestroy() {
        // The lists are static, so they are cleared here to keep one screen's pictures from
        // showing up the next time it opens.
        bmp.clear();
        drr.clear();
        super.onDestroy();
    }

    private class GridAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        /**
         * Set to 0 by gridviewInit but never read when drawing tiles.
         */
        private int selectedPosition = -1;
        private List<Bitmap> bmps = new ArrayList<Bitmap>();


        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        private GridAdapter(Context context, List<Bitmap> bmps) {
            listContainer = LayoutInflater.from(context);
            // Keeps the caller's list rather than a copy, so the GridView shows bmp as it stands
            // whenever it is notified.
            this.bmps = bmps;
        }

        public int getCount() {

            // One tile more than there are bitmaps; that extra tile is the add button.
            return (bmps.size() + 1);

        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        public View getView(int position, View convertView, ViewGroup arg2) {

            // Recycled views carry their ViewHolder as a tag, so the image view is looked up only
            // when a view is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = listContainer.inflate(R.layout.item_published_grida, null);
                viewHolder.image = convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (position == bmps.size()) {
                viewHolder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_picture));
                // At nine bitmaps the add tile sits at index 9, so it is hidden and a toast says
                // no more can be added.
                if (position >= 9) {
                    viewHolder.image.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "最多只能传9张哦",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                viewHolder.image.setImageBitmap(bmps.get(position));
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView image;
        }
    }

    @Override
    protected void onResume() {
        // Rebuilds the grid from the shared static bmp list each time the screen comes back to the
        // front.
        Gadapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:
                if (resultCode == RESULT_OK) {
                    // The circle chooser returns an id and a display name; the name goes into
                    // tvCircle, whose text is what the publish button checks as the chosen circle.
                    circleid = data.getStringExtra("circleid");
                    tvCircle.setText(data.getStringExtra("circlename"));
                }
            // Case 6 has no break and falls into this case. The requestCode check keeps
            // circle results from being read as picker results.
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
                    // The picker returns the whole current selection, so selectList is emptied and
                    // refilled in place, keeping the same list object the adapter and the upload
                    // hold.
                    images = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null) {
                        selectList.clear();
                    }
                    selectList.addAll(images);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true

                    gridImageAdapter.setList(selectList);
                    gridImageAdapter.notifyDataSetChanged();

                }
                break;
            // REQUEST_CODE_SELECT_IMG and RESULT_LOAD_IMAGE share the value 1. TAKE_PICTURE is 0,
            // the circle chooser uses 6 and PictureSelector uses PictureConfig.CHOOSE_REQUEST.
            case REQUEST_CODE_SELECT_IMG:
                if (resultCode == RESULT_OK) {
                    // Each returned path is decoded into the GridView through showContent and
                    // startPhotoZoom.
                    showContent(data);
                }
                break;
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    // picturePath was set by photo() just before the camera started.
                    startPhotoZoom(picturePath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The files argument is not read; the request body is built from selectList. The reply is
     * parsed inside doInBackground, so respondimages is filled before this task counts as done.
     */
    protected void uploadImage(final byte[] files, final String urlImage) {
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                HttpURLConnection con = null;
                DataOutputStream ds = null;
                InputStream is = null;
                try {
                    URL url = new URL(urlImage);
                    con = (HttpURLConnection) url.openConnection();
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Connection", "keep-Alive");
                    con.setRequestProperty("Charset", "utf-8");
                    // 设置边界
                    String BOUNDARY = "***********";// 定义数据分隔线
                    // Every part below is opened with "--" plus this boundary and the body ends
                    // with the boundary followed by "--", matching the multipart/form-data layout.
                    con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
                    // 设置DataOutputStream
                    ds = new DataOutputStream(con.getOutputStream());
                    for (LocalMedia media : selectList) {
                        Log.e("media", media.toString());
                        int min = 1000;
                        int max = 9999;
                        Random random = new Random();
                        // nextInt(9999) gives 0 to 9998, the remainder by 9000 gives 0 to 8999,
                        // and adding 1000 gives 1000 to 9999. For example, 9500 % 9000 is 500,
                        // giving 1500, and a file name such as 15001700000000000.jpg.
                        int num = random.nextInt(max) % (max - min + 1) + min;

                        final String photoName = "" + num + System.currentTimeMillis() + ".jpg";
                        Log.e("mediaPath", media.getPath());
                        // Decodes the full-size original path from LocalMedia, then converts it to
                        // bytes for the part body.
                        Bitmap bitmap = BitmapFactory.decodeFile(media.getPath());
                        byte[] imageBytes = PictureUtil.Bitmap2Bytes(bitmap);
                        ds.writeBytes("--" + BOUNDARY + "\r\n");
                        // Every picture is sent under the same form field name, MyPicture, each
                        // with its own generated file name.
                        ds.writeBytes("Content-Disposition: form-data; name=\"MyPicture\";filename=\"" + photoName + "\"" + "\r\n");
                        ds.writeBytes("\r\n");
                        ds.write(imageBytes);
                        ds.writeBytes("\r\n");
                    }
                    // With an empty selectList only this closing boundary is written, so the
                    // request carries no file parts.
                    ds.writeBytes("--" + BOUNDARY + "--" + "\r\n");
                    ds.flush();

                    is = con.getInputStream();
                    int ch;
                    StringBuffer b = new StringBuffer();
                    // Reads one byte at a time and casts each to a char, so only single-byte
                    // characters come through unchanged.
                    while ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    }

                    ds.close();

                    // Parsing runs on the background thread and writes respondimages before the
                    // method returns.
                    parseXMLwithPull(b.toString());
                    Log.e(TAG, "=========" + b.toString());
                    Log.e(TAG, "===========" + respondimages);
                    return b.toString();
                }catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(is);
                    closeQuietly(ds);
                    if (con != null) {
                        con.disconnect();
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(String s) {
                // Stores the raw reply, or null after an IOException.
                imageState = s;
                super.onPostExecute(s);
            }
        };
        task.execute("");
    }

    // 解析服务器返回的xml数据
    private void parseXMLwithPull(String xmlData) {
        Log.e(TAG, "cccccjinlaile 解析xml");

        try
        {
            String result="";
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlData));
            // Walks every event until the end of the document; only start tags named "string" are
            // inspected, and any other event type just advances.
            int eventType = xmlPullParser.getEventType();
            while (eventType!=XmlPullParser.END_DOCUMENT)
            {
                String nodeName=xmlPullParser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        if("string".equals(nodeName))
                        {
                            // nextText() reads the element's text and moves the parser to its end
                            // tag.
                            String dest_str = xmlPullParser.nextText();
                            Log.e(TAG, "eeeeeeeeee:" + dest_str);
                            // Each <string> element whose text ends in "jpg" adds to respondimages
                            // its text from index 8 on; the names are joined with '|'.
                            result = dest_str.length() >= 3 ? dest_str.substring(dest_str.length() - 3) : "";

                            if ("jpg".equals(result))
                            {
                                // Starting from null, the first match becomes the suffix alone,
                                // and later ones are appended after '|', giving for example
                                // "a.jpg|b.jpg". If TalkPublishAsyncTask has already set the field
                                // to "", the next match yields "|a.jpg".
                                respondimages = (respondimages == null ? "" : respondimages + "|") + dest_str.substring(8);
                            }
                        }
                        break;
                }
                eventType=xmlPullParser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // 转义单引号字符串中的特殊字符
    private static String escape(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
        // quote is not doubled again. For example, a'b becomes a\'b and a\b becomes a\\b. A null
        // value becomes the text null through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    private static void closeQuietly(Closeable c) {
        // Null streams are skipped, and close failures are logged rather than thrown, so cleanup
        // in finally blocks cannot hide the original outcome.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 解析服务器返回的json对象
    private void parseCommJSON(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // The "d" field must be exactly the text "True" with its quote marks included. For
            // example, {"d":"\"True\""} sends code 1 and any other value sends code 0; a parse
            // error sends nothing, which leaves the progress dialog open.
            publishvalue = jsonObject.getString("d");
            Message message = new Message();
            Log.e("result:", publishvalue);
            if (publishvalue.equals("\"True\"")) {
                message.what = 1;
                handler.sendMessage(message);
            } else {
                message.what = 0;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解析服务器返回的话题查询json数据
    private void parsesearchtopicJSON(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // "d" carries the matching topics as a JSON array encoded inside a string; each entry
            // is parsed and appended to searchtopicList, which is not cleared between searches.
            String Topicvalue = jsonObject.getString("d");
            Log.e("动态信息获取Topicvalue33：",Topicvalue);
            JSONArray jsonArray = new JSONArray(Topicvalue);
            for (int i = 0; i < jsonArray.length(); i++) {
                tmBeans = new TopicBean();
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);//获取对象
                tmBeans.TopicId = jsonObject2.getString("TopicId");
                tmBeans.TopicTitle = jsonObject2.getString("TopicTitle");
                tmBeans.TopicContent = jsonObject2.getString("TopicContent");
                searchtopicList.add(tmBeans);
            }

            Message message = new Message();
            // The decision rests on the raw text: exactly "[]" means the title is free and
            // publishing starts, anything else reports that the topic exists. A parse error sends
            // neither code.
            if (Topicvalue.equals("[]")) {
                message.what = 0;
                topichandler.sendMessage(message);
            } else {
                message.what = 1;
                topichandler.sendMessage(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class SearchTopicAsyncTask extends AsyncTask<String, Void, List<TopicBean>> {
        @Override
        protected List<TopicBean> doInBackground(String... strings) {
            // The title is escaped and wrapped in '#', so a title abc is sent as
            // {'info':{'TopicTitle':'#abc#'}}.
            String postRequest = "{'info':{'TopicTitle':'#"+escape(topictitle)+"#'}}";

            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,postRequest);

            Request request = new Request.Builder()
                    .url(APIURL + "SearchTopicExistence")
                    .post(body)
                    .build();

            try {
                // Blocking call, allowed here because doInBackground runs off the main thread; an
                // HTTP error or IOException sends code 0 to the publish handler, which shows the
                // failure toast.
                Response response = client.newCall(request).execute();

                if (response.isSuccessful()) {
                    String result = response.body().string();
                    parsesearchtopicJSON(result);
                } else {
                    handler.sendEmptyMessage(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(0);
            }
            // The returned list is not used by onPostExecute; the outcome is reported only through
            // topichandler.
            return searchtopicList;
        }

        @Override
        protected void onPostExecute(List<TopicBean> mBeans) {
            super.onPostExecute(mBeans);
        }
    }

    class TalkPublishAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Without uploaded images the field would be escaped into the text null, so it is set
            // to an empty string first.
            if (respondimages == null) {
                respondimages = "";
            }

            // Every value goes through escape because the body is a single-quoted string built by
            // hand; the title appears wrapped in '#' both as TopicTitle and as Contents, and Tag
            // is always '1'.
            String postRequest = "{'info':{'CircleId':'"+escape(circleid)+"','UserId':'"+escape(userid)+"','TopicContent':'"+escape(content)+"'," +
                    "'TopicTitle':'#"+escape(topictitle)+"#','TopicImage':'"+escape(respondimages)+"','Contents':'#"+escape(topictitle)+"#','Tag':'1'}}";

            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON,postRequest);

            Request request = new Request.Builder()
                    .url(APIURL + "SetTopic")
                    .post(body)
                    .build();

            try {
                Response response = client.newCall(request).execute();

                if (response.isSuccessful()) {
                    String result = response.body().string();
                    // The reply decides success or failure through handler; the returned
                    // publishvalue is not used by any onPostExecute.
                    parseCommJSON(result);
                } else {
                    handler.sendEmptyMessage(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(0);
            }
            return publishvalue;
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false means long presses on the picked media have no action.
        return false;
    }
}
