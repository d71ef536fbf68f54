/*
 * Lets a signed-in user write a discussion post under a topic passed in the launching intent,
 * attach up to nine pictures, and publish the post to a web service. Pictures picked from the
 * gallery or camera through PictureSelector go into selectList and show in a three-column recycler
 * grid. The publish button checks the input, shows a blocking progress dialog, and starts two
 * AsyncTasks. The first posts the pictures as multipart data and parses the XML reply into
 * '|'-joined names in respondimages. The second posts the text and those names as JSON, and its
 * result reaches the main thread through handler. A separate GridView path keeps decoded bitmaps
 * and their paths in static lists fed by the camera or ImageSelector, and location helpers can
 * fill latitude and longitude for a behavior record.
 */
package com.garviro.cyvod.net.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewGroup.LayoutParams;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.BaseRecyclerAdapter;
import com.garviro.cyvod.net.adapter.GridImageAdapter;
import com.garviro.cyvod.net.utils.NetRequest;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Two onItemClick overloads serve different grids: the AdapterView one handles the GridView of
 * static bitmaps, and the View/int one comes from the recycler adapter's listener for selectList.
 */
public class TopicDiscussionPublishActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AMapLocationListener, BaseRecyclerAdapter.OnRecyclerViewListener{
    private static final String APIURL = "http://api.service.example/WebService.asmx/";
    /**
     * Request codes for startActivityForResult. TAKE_PICTURE and RESULT_LOAD_IMAGE share
     * onActivityResult with REQUEST_CODE_SELECT_IMG, which has the same value 1, so an
     * ImageSelector result lands in case 1.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int RESULT_LOAD_IMAGE = 1;
    private LinearLayout ll_popup;
    public static final String TAG = "TopicDisPublishActivity";
    private float dp;
    private static final int MAX_SELECT_COUNT = 9;
    /**
     * Passed to both PictureSelector builders and to the recycler adapter as the upper bound on
     * attached pictures.
     */
    private int maxSelectNum = MAX_SELECT_COUNT;
    private static final int REQUEST_CODE_SELECT_IMG = 1;
    /**
     * The pictures that uploadImage sends, one multipart part per entry. onActivityResult clears
     * and refills this list with each picker result, and the empty check on publish reads it.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private WrapRecyclerView wrvList;
    private AlertDialog mDialog;
    private AlertDialog pictureProcessingDialog;
    private GridView gridview;
    private GridAdapter Gadapter;
    /**
     * Static, so these lists outlive a single screen instance until onDestroy clears them. drr
     * holds file paths in the order added, and bmp holds the decoded bitmaps that GridAdapter
     * shows.
     */
    public static List<Bitmap> bmp = new ArrayList<>();
    public static List<String> drr = new ArrayList<>();
    private Uri mOutPutFileUri;
    /**
     * Set by photo() before the camera starts and read back in onActivityResult, because the
     * camera result intent does not carry the path.
     */
    String picturePath;
    String picturetitle;
    private List<LocalMedia> images;
    String userid;
    String usertype;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    String url;

    private byte[] buffer = null;

    /**
     * Built by parseXMLwithPull as picture names joined with '|', then sent as Images. It stays
     * null until a reply with a jpg name is parsed.
     */
    String respondimages;
    String discussioncontent;
    EditText etContent;
    String picPath;
    private static final int UI = 2;
    String publishvalue;
    String topictitle;
    TextView tvCancle,tvPublish,tvTopic;
    private String imageState =  null;
    /**
     * Written by the upload task's background thread and read by the publish task's background
     * thread. volatile makes that write visible across the two threads.
     */
    private volatile boolean uploadFailed;
    String topicid;
    //控制栏
    RadioGroup rgTimeControl;//时间范围的控制
    RadioButton rbTimeControlFull;
    RadioButton rbTimeControlReadOver;
    RadioButton rbTimeControlDay;
    RadioGroup rgTimeControlDay;
    RadioButton rbTimeControlDayOne;
    RadioButton rbTimeControlDayThree;
    RadioButton rbTimeControlDayFive;
    RadioGroup rgSpaceControl;//空间范围的控制
    RadioButton rbSpaceControlFull;
    RadioButton rbSpaceControlCity;
    RadioGroup rgFlowControl;//流量范围的控制
    RadioButton rbFlowControlFull;
    RadioButton rbFlowControlOne;
    RadioButton rbFlowControlTwo;
    HashMap<String,String> params = new HashMap<>();

    private GridImageAdapter gridImageAdapter;

    /**
     * 定位需要的声明
     */
    private AMapLocationClient mlocationClient = null;
    Double latitude;//纬度
    Double longitude;//经度
    String circleid;
    private AMapLocationClientOption mLocationOption = null;
    private String clienttype;
    private String eventid;
    private String purposeid;
    private String path = "";

    /**
     * Created in onCreate on the main thread. Both background tasks post to it, because Toast,
     * dialog and finish calls must run on that thread.
     */
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_discussion_publish);
        // The login id and user type come from the private "info" preferences. A missing id leaves
        // userid null, which blocks publishing later.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("info", Activity.MODE_PRIVATE);
        userid = preferences.getString("id",null);
        usertype = preferences.getString("userType",null);
        Log.e(TAG, "usertype11111111:" + usertype );
        Bundle bundle = getIntent().getExtras();
        // topictitle is shown in tvTopic and later sent as TopicTitle. getExtras() must return a
        // bundle here, or this line fails.
        topicid = bundle.getString("topicid");
        topictitle = bundle.getString("topictitle");
        // Without a login the screen still opens with only a warning. The publish button refuses
        // to send until userid is set.
        if(userid == null) {
            Toast.makeText(getApplicationContext(), "还没有登录哦，请先登录再发布动态！", Toast.LENGTH_SHORT).show();
        }
        initView();
        // The handler is created on the main thread, so messages sent from the background tasks
        // are handled there. That lets Toast and finish run safely. A what of 1 closes the screen,
        // 0 reports failure and closes the progress dialog, and 3 asks the user to follow the circle first.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Toast.makeText(getApplicationContext(), "发布失败",
                            Toast.LENGTH_SHORT).show();
                    if (pictureProcessingDialog != null) {
                        pictureProcessingDialog.dismiss();
                    }
                } else if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "发布成功",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }else if(msg.what == 3){
                    Toast.makeText(getApplicationContext(), "请先关注圈子！",
                            Toast.LENGTH_SHORT).show();
                }

            }
        };
    }
    /**
     * 初始化页面
     */
    private void initView() {

        rgTimeControl = (RadioGroup) findViewById(R.id.rg_control_time);
        rbTimeControlFull = (RadioButton) findViewById(R.id.rb_control_time_quanwang);
        rbTimeControlReadOver = (RadioButton) findViewById(R.id.rb_control_time_read_over);
        rbTimeControlDay = (RadioButton) findViewById(R.id.rb_control_time_day);
        rgTimeControlDay = ( RadioGroup) findViewById(R.id.rg_control_time_day);
        rbTimeControlDayOne = (RadioButton) findViewById(R.id.rb_control_time_day_one);
        rbTimeControlDayThree= (RadioButton) findViewById(R.id.rb_control_time_day_three);
        rbTimeControlDayFive = (RadioButton) findViewById(R.id.rb_control_time_day_five);

        rgSpaceControl = (RadioGroup) findViewById(R.id.rg_control_space);
        rbSpaceControlFull = (RadioButton) findViewById(R.id.rb_control_space_quanwang);
        rbSpaceControlCity = (RadioButton) findViewById(R.id.rb_control_space_city);

        rgFlowControl = (RadioGroup) findViewById(R.id.rg_control_flow);
        rbFlowControlFull = (RadioButton) findViewById(R.id.rb_control_flow_quanwnag);
        rbFlowControlOne = (RadioButton) findViewById(R.id.rb_control_flow_one);
        rbFlowControlTwo = (RadioButton) findViewById(R.id.rb_control_flow_two);

         // Only the day option shows the nested day-count group. The other two time options hide
         // it again, so it is visible only while day is the chosen range.
         rbTimeControlDay.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 rgTimeControlDay.setVisibility(View.VISIBLE);
             }
         });

        rbTimeControlReadOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rgTimeControlDay.setVisibility(View.GONE);
            }
        });

        rbTimeControlFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rgTimeControlDay.setVisibility(View.GONE);
            }
        });

        // Each group starts on its full-network option, so a selection always exists even if the
        // user never touches the controls.
        rgTimeControl.check(rbTimeControlFull.getId());//时间范围默认设置为全网选项
        rgSpaceControl.check(rbSpaceControlFull.getId());//空间范围默认设置为全网选项
        rgFlowControl.check(rbFlowControlFull.getId());//流量范围默认设置为全网选项

        tvCancle= findViewById(R.id.tv_publish_back);
        tvPublish = findViewById(R.id.tv_publish);
        tvTopic = findViewById(R.id.tv_topic_discussion_publish_topic);
        etContent= findViewById(R.id.et_topic_discussion_publish);
        gridview = findViewById(R.id.gv_picture);
        gridviewInit();
        wrvList= findViewById(R.id.wrv_list);
        tvCancle.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTopic.setText(topictitle);
        tvPublish.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, and the first failing one shows its toast and stops.
                // Content alone, pictures alone, or both are all accepted; only the case with both
                // empty is refused.
                discussioncontent=etContent.getText().toString();
                // This local hides the topictitle field. The check uses the title shown on screen,
                // while the request sends the field, which initView copied into tvTopic.
                String topictitle = tvTopic.getText().toString();
                if(userid == null || "".equals(userid)) {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                }else if(topictitle.equals("")){
                    Toast.makeText(getApplicationContext(), "话题名称不能为空！", Toast.LENGTH_SHORT).show();
                }else if ((discussioncontent.length()==0 || discussioncontent.equals("")) &&selectList.size() == 0){
                    Toast.makeText(getApplicationContext(),"内容和图片不能都为空",Toast.LENGTH_SHORT).show();
                }
                else {
                    // The upload and publish tasks are started in this order. AsyncTask.execute
                    // queues tasks on one shared serial executor, so the publish task's
                    // doInBackground runs only after the upload has set uploadFailed and
                    // respondimages.
                    alert();
                    uploadImage(buffer,APIURL+"UploadQuanZi");
                    TopicDiscussionPublishAsyncTask topicDiscussionPublishAsyncTask = new TopicDiscussionPublishAsyncTask();
                    topicDiscussionPublishAsyncTask.execute();
                }
            }
        });
        initImageAdapter();

    }

    /**
     * selectList is handed to the adapter here. Later picker results refill the same list and call
     * setList again so the grid redraws, with the add tile firing onAddPicClickListener.
     */
    private void initImageAdapter() {
        gridImageAdapter = new GridImageAdapter(this, onAddPicClickListener);
        wrvList.setLayoutManager(new GridLayoutManager(this,3));
        gridImageAdapter.setItemLists(selectList);
        gridImageAdapter.setList(selectList);
        gridImageAdapter.setSelectMax(maxSelectNum);
        wrvList.setAdapter(gridImageAdapter);
        gridImageAdapter.setOnRecyclerViewListener(this);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            paizhaoDialog();
        }
    };


    /**
     * Builds a full-width bottom sheet with gallery, camera and cancel choices. Both picker
     * choices end in onActivityResult with PictureConfig.CHOOSE_REQUEST, and each dismisses the
     * sheet after starting the picker.
     */
    public void paizhaoDialog() {
        mDialog = new AlertDialog.Builder(TopicDiscussionPublishActivity.this, R.style.Dialog_Transparent_Theme).create();
        mDialog.show();
        mDialog.getWindow()
                .setContentView(R.layout.dialog_paizhao);
        mDialog.setCancelable(true);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Clearing these flags lets the dialog window take input focus, and the soft input mode
        // resizes it when the keyboard opens.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mDialog.findViewById(R.id.tv_xiangce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selectList is passed as the preselection, so the picker returns the
                // whole new selection and onActivityResult can replace the list instead of
                // appending.
                PictureSelector.create(TopicDiscussionPublishActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(maxSelectNum)
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(PictureConfig.MULTIPLE )
                        .previewVideo(true)
                        .isCamera(false)
                        .isZoomAnim(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .rotateEnabled(false)
                        .enableCrop(false)
                        .compress(false)
                        .selectionMedia(selectList)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                mDialog.dismiss();
            }
        });
        mDialog.findViewById(R.id.tv_paizhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelector.create(TopicDiscussionPublishActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .maxSelectNum(maxSelectNum)
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(PictureConfig.MULTIPLE )
                        .previewVideo(true)
                        .isCamera(false)
                        .isZoomAnim(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .rotateEnabled(false)
                        .enableCrop(false)
                        .compress(false)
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

    /**
     * pictureToVideo maps the picture type to a media kind. Kind 1 matches the
     * REQUEST_CODE_SELECT_IMG label and opens the image preview, 2 plays video and 3 plays audio.
     * Other kinds do nothing, and an empty list skips the lookup.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(position);
            String pictureType = media.getPictureType();
            int mediaType = PictureMimeType.pictureToVideo(pictureType);
            switch (mediaType) {
                case REQUEST_CODE_SELECT_IMG:
                    // 预览图片
                    PictureSelector.create(TopicDiscussionPublishActivity.this).externalPicturePreview(position, selectList);
                    break;
                case 2:
                    // 预览视频
                    PictureSelector.create(TopicDiscussionPublishActivity.this).externalPictureVideo(media.getPath());
                    break;
                case 3:
                    // 预览音频
                    PictureSelector.create(TopicDiscussionPublishActivity.this).externalPictureAudio(media.getPath());
                    break;
            }
        }
    }


    public void alert() {
        pictureProcessingDialog = new AlertDialog.Builder(this)
                .setMessage("正在发布...").create();
        // The dialog cannot be dismissed by the user. It goes away when a publish fails, or when
        // the activity finishes after a successful publish.
        pictureProcessingDialog.setCancelable(false);
        pictureProcessingDialog.show();
    }

    /**
     * A new adapter is built over the static bmp list each time. startPhotoZoom calls this after
     * every added bitmap, so the grid always rebuilds from the full list.
     */
    public void gridviewInit() {
        Gadapter = new GridAdapter(this,bmp);             //创建适配器
        Gadapter.setSelectedPosition(0);
        gridview.setAdapter(Gadapter);
        Gadapter.notifyDataSetChanged();
        gridview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // GridAdapter adds one tile after the bitmaps, so position == bmp.size() is the add tile.
        // With 3 bitmaps, positions 0 to 2 open PhotoActivity and position 3 opens the picker
        // popup.
        if(position == bmp.size()) {                           //点击"加号图片"的事件处理
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // The popup opens only while fewer than 9 bitmaps exist. At 9, GridAdapter hides
                // the add tile as well.
                if (bmp.size() < 9) {
                    new PopupWindows(this, gridview);
                }
            } else {
                Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
            }
        } else {                                                           //已存在图片的处理
            // The tapped index goes as ID, with a fixed Tag string, to PhotoActivity.
            Intent it = new Intent(this, PhotoActivity.class);
            it.putExtra("Tag","DynamicPublishActivity");
            it.putExtra("ID", position);
            startActivity(it);
        }
    }

    /**弹出菜单*/
    private class PopupWindows extends PopupWindow {
        /**
         * The popup fills the screen and is anchored to the bottom.
         */
        @SuppressLint("InlinedApi")
        private PopupWindows(Context mContext, View parent) {
            // The popup is filled and shown before the buttons are wired. Each button runs its
            // action and then dismisses the popup, and tapping outside also closes it because it
            // is outside-touchable.
            View view = View.inflate(mContext, R.layout.item_dynamic_popupwindows, null);
            ll_popup = view.findViewById(R.id.ll_popup);
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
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

    /**
     * The ImageSelector result comes back with request code 1 and reaches showContent through case
     * 1 of onActivityResult.
     */
    public void selectImg(View view){
        ImageSelector.show(this,REQUEST_CODE_SELECT_IMG,MAX_SELECT_COUNT);
    }

    /**
     * 显示选择的图片信息
     *
     * @param intent
     */
    private void showContent(Intent intent) {
        // Each returned path goes through startPhotoZoom in order, so the nine-picture cap there
        // applies across all of them.
        List<String> imgPaths = ImageSelector.getImagePaths(intent);
        if (imgPaths.isEmpty()) {
            return;
        }
        for(String path :imgPaths){
            startPhotoZoom(path);
        }
    }

    /**
     * Makes the target folder if needed and names the file by the current millisecond time.
     * picturePath records the file so onActivityResult can load it after the camera writes there.
     */
    private void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Log.e(TAG, "1111");
        String photoPath = Environment.getExternalStorageDirectory().toString() + "/elife/img";
        File vFile = new File(photoPath);
        if(!vFile.exists()){
            vFile.mkdirs();
        }
        // 用当前时间给取得的图片命名.
        File file = new File(vFile, System.currentTimeMillis() + ".jpg");
        // 拍照后的图片存在外部存储的elife/img文件夹中.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mOutPutFileUri= FileProvider.getUriForFile(TopicDiscussionPublishActivity.this, "com.garviro.cyvod.net.provider",file);
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        }
        else {
            mOutPutFileUri = Uri.fromFile(file);
        }
        picturePath = file.getAbsolutePath();
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * Returns null when the file is missing. decodeStream also returns null for data it cannot
     * decode, and that null is added to bmp by the caller. The stream is closed in every case.
     */
    private Bitmap getLoacalBitmap(String url) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e)  {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(fis);
        }
    }

    /**
     * Accepts null so callers can pass streams that were never opened. A close failure is only
     * logged.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is added to drr before the size check. With 9 paths already, the tenth makes drr 10
     * long and returns, so bmp stays at 9 bitmaps while drr keeps every path.
     */
    private void startPhotoZoom(String picturepath) {
        drr.add(picturepath);
        if(drr.size() >9){
            return;
        }
        Log.e(TAG, "drr:" + drr.get(drr.size() - 1));
        Bitmap bm =getLoacalBitmap(drr.get(drr.size()-1));
        bmp.add(bm);
        gridviewInit();
    }

    /**
     * The static lists are cleared here so a later screen starts with an empty GridView.
     */
    protected void onDestroy() {
        bmp.clear();
        drr.clear();
        super.onDestroy();
    }

    /**
     * Gadapter exists by now because onCreate runs initView before onResume. The refresh redraws
     * the grid over the current contents of bmp.
     */
    protected void onResume() {
        Gadapter.notifyDataSetChanged();
        super.onResume();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Java requires distinct case labels, so PictureConfig.CHOOSE_REQUEST differs from 0 and
        // 1, and the three result sources cannot collide.
        switch (requestCode) {
            case TAKE_PICTURE:
                // A cancelled capture leaves the grid unchanged, although the
                // empty file already created stays on disk.
                if (resultCode == RESULT_OK) {
                    startPhotoZoom(picturePath);
                }
                break;
            case 1:
                if(resultCode == RESULT_OK){
                    showContent(data);
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                        // The picker returns the full selection, and it replaces selectList in
                        // place, so the adapter and the upload task see the same list.
                        images = PictureSelector.obtainMultipleResult(data);
                        if (selectList != null) {
                            selectList.clear();
                        }
                        selectList.addAll(images);
                        gridImageAdapter.setList(selectList);
                        gridImageAdapter.notifyDataSetChanged();
                    }
                }
                break;


        }
    }

    //pull 解析xml
    private void parseXMLwithPull(String xmlData) {
        // Scans the whole reply. Any element named string whose text ends in lowercase jpg adds
        // one name, and other text is ignored. Parse errors are logged and leave respondimages as
        // it was.
        Log.e(TAG, "cccccjinlaile 解析xml" );
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlData));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG && "string".equals(nodeName)) {
                    String elementText = xmlPullParser.nextText();
                    Log.e(TAG, "eeeeeeeeee:" + elementText);
                    // Only element text ending in jpg is kept, with its first 8 characters
                    // dropped. The names are joined with '|', the separator the lists split on.
                    String jpg = elementText.length() < 3 ? "" : elementText.substring(elementText.length()-3);
                    if ("jpg".equals(jpg)) {
                        // For example, element texts "12345678a.jpg" then "12345678b.jpg",
                        // starting from null, give "a.jpg" and then "a.jpg|b.jpg".
                        respondimages = (respondimages == null ? "" : respondimages + "|") + elementText.substring(8);
                    }
                }
                eventType = xmlPullParser.next();

            }

        }catch (XmlPullParserException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts every entry of selectList as one multipart request to the given URL, then parses the
     * reply into respondimages. uploadFailed is cleared at the start and set again on URL or I/O
     * failure.
     */
    protected void uploadImage(final byte[] bt, final String url) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                String BOUNDARY = "***********";
                URL url1;
                // This local hides the byte array field of the same name. It collects the reply
                // text.
                StringBuffer buffer = null;
                HttpURLConnection conn = null;
                DataOutputStream dos = null;
                InputStream is = null;
                uploadFailed = false;
                try {
                    url1 = new URL(url);
                    // 使用 HttpURLConnection
                    conn = (HttpURLConnection) url1.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "keep-Alive");
                    conn.setRequestProperty("Charset", "utf-8");
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
                    // 写数据到conn的输出流
                    dos = new DataOutputStream(conn.getOutputStream());
                    Log.e("*****",""+bmp.size());
                    for (LocalMedia lm:selectList){
                        Log.e("media",lm.toString());
                        // nextInt(9999) gives 0 to 9998, and % 9000 + 1000 maps that into 1000 to
                        // 9999. For example, 9500 becomes 500 and then 1500, so a name is that
                        // number followed by the current millis and .jpg.
                        int num = new Random().nextInt(9999);
                        num = num%9000+1000;
                        String photoName = num+""+System.currentTimeMillis()+".jpg";
                        Log.e("mediaPath",lm.getPath());
                        // Each picture is decoded from its path and re-encoded by PictureUtil
                        // before writing, so the bytes sent are not the file's own bytes.
                        byte[] imageBytes = PictureUtil.Bitmap2Bytes(BitmapFactory.decodeFile(lm.getPath()));
                        // Each part is a boundary line, a Content-Disposition naming field
                        // MyPicture and the generated file name, a blank line, the image bytes,
                        // and a CRLF. With an empty selectList, only the closing boundary is sent.
                        dos.writeBytes("--" + BOUNDARY + "\r\n");
                        dos.writeBytes("Content-Disposition: form-data; name=\"MyPicture\";"
                                + "filename=\"" + photoName + "\"" + "\r\n");
                        dos.writeBytes("\r\n");
                        dos.write(imageBytes);
                        dos.writeBytes("\r\n");
                    }
                    // 写上传结束标识
                    dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
                    dos.flush();
                    // 读取服务器返回内容
                    is = conn.getInputStream();
                    int ch;
                    buffer = new StringBuffer();
                    // Each byte is cast straight to a char, so the reply is read byte by byte and
                    // not decoded as UTF-8.
                    while ((ch = is.read()) != -1) {
                        buffer.append((char) ch);
                    }
                    dos.close();
                    // respondimages is filled here on the background thread. The publish task
                    // reads it next, because both tasks run on the serial executor.
                    parseXMLwithPull(buffer.toString());
                    Log.e(TAG, "=========" + buffer.toString());
                    Log.e(TAG, "===========" + respondimages);
                    return buffer.toString();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    uploadFailed = true;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    uploadFailed = true;
                } finally {
                    closeQuietly(is);
                    closeQuietly(dos);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Reached only after an exception, so imageState becomes null in onPostExecute.
                return null;
            }
            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread and keeps the reply text, or null after a failure.
                imageState = result;
                super.onPostExecute(result);
            }
        }.execute("");
    }
    /**
     * Runs after uploadImage on the serial executor. It sends the post as JSON and hands the reply
     * to parseCommJSON, and every failure path sends what 0 to the handler.
     */
    class TopicDiscussionPublishAsyncTask extends AsyncTask<String, Void,String>{

        @Override
        protected String doInBackground(String... urls) {
            Log.e(TAG, "进来了发布动态:" );
            // A text-only post uploads no picture, and that empty upload is refused.
            if (uploadFailed && !selectList.isEmpty()) {
                handler.sendEmptyMessage(0);
                return publishvalue;
            }
            if (respondimages == null)
                respondimages = "";
            // 各字段值经过转义，避免内容中的引号破坏请求结构
            String param="{'info':{'TopicTitle':" + JSONObject.quote(String.valueOf(topictitle))+",'UserId':"+JSONObject.quote(String.valueOf(userid))+",'DiscussionContents':"+JSONObject.quote(String.valueOf(discussioncontent))+",'Images':" +JSONObject.quote(respondimages)+"}}";
            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, param);
            Request request = new Request.Builder()
                    .url(APIURL + "SetTopicDiscussion")
                    .post(body)
                    .build();
            try {
                // execute() blocks, which is why the call sits in doInBackground and not on the
                // main thread.
                Response response = mOkHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String jsonStr = response.body().string();
                    parseCommJSON(jsonStr);
                } else {
                    response.close();
                    handler.sendEmptyMessage(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(0);
            }

            return publishvalue;
        }
    }


    /**
     * Reads the d field from the service reply and reports success or failure to handler. Any
     * parse error also ends as what 0.
     */
    private void parseCommJSON(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // getString throws if d is absent. The catch below then reports a failure to the
            // handler.
            publishvalue = obj.getString("d");
            Message message=new Message();
            Log.e("result:",publishvalue);
            // d must hold the quotes themselves, so the reply's d is a JSON-encoded string. For
            // example, {"d":"\"True\""} gives what 1, while {"d":"True"} gives what 0.
            if (publishvalue.equals("\"True\"")) {
                message.what=1;
                handler.sendMessage(message);
            }
            else {
                message.what=0;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Requests one high-accuracy fix, and asks for the latest one. The result arrives later
     * through onLocationChanged on this activity.
     */
    private void initLocation() {
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);//设置定位监听
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2*1000);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否返回最新地址
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Only error code 0 updates latitude and longitude. Other codes and a null location are logged
     * and keep the previous values.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //获取定位信息
        if(aMapLocation!=null){
            if(aMapLocation.getErrorCode()==0){
                //定位成功, 赋值
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                Log.e(TAG,"经纬度,来了"+ latitude +","+longitude);
            }else{
                Log.e(TAG,"错误代码:"+aMapLocation.getErrorCode());
            }

        }else{
            Log.e(TAG,"经纬度------------------null");
        }
    }
    /**
     * Starts location and then builds the behavior record right away, without waiting for
     * onLocationChanged. The coordinates sent are whatever the fields hold at that moment.
     */
    private void initBehavior() {
        initLocation();
        //设置行为分析
        clienttype="android";
        url="http://api.service.example/WebService.asmx/RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        // String concatenation turns a null Double into the text null, so an unset coordinate is
        // sent as "null".
        params.put("Longitude",""+longitude);
        params.put("Latitude",""+latitude);
        // Both callbacks leave the result unread, so the outcome of the record request does not
        // change this screen.
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {

            }
        });
    }

    // 定义的适配器

    private class GridAdapter extends BaseAdapter {
        /**
         * The adapter draws the bitmaps followed by one add tile. getItem and getItemId return
         * fixed values, so callers use the position itself.
         */
        private LayoutInflater listContainer;           //视图容器
        private int selectedPosition = -1;
        private List<Bitmap> bmps =new ArrayList<Bitmap>();
        private GridAdapter(Context context,List<Bitmap> bmps) {
            listContainer = LayoutInflater.from(context);
            // The list passed in, the static bmp, replaces the default empty list, so items later
            // added to bmp show up after notifyDataSetChanged.
            this.bmps = bmps;
        }

        /**
         * The extra item is the add tile. An empty bmp gives a count of 1, which is only the add
         * tile.
         */
        public int getCount() {
            return bmps.size() + 1;
        }

        public Object getItem(int position) {

            return null;
        }

        public long getItemId(int position) {

            return 0;
        }

        /**
         * The value is only stored and returned. Drawing in getView does not read it.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }
        /**
         * Reuses convertView through its ViewHolder tag to avoid inflating again. Positions below
         * the list size show the bitmap at that index, and the last position shows the add tile.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = listContainer.inflate(R.layout.item_published_grida, null);
                holder.image = convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position ==bmps.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.add_picture));
                // The add tile sits at bmps.size(), so it is hidden once 9 bitmaps exist. For
                // example, with 9 bitmaps the count is 10, position 9 is the tile, and it is
                // hidden with a toast.
                if (position >= 9) {
                    holder.image.setVisibility(View.GONE);
                    Toast.makeText(TopicDiscussionPublishActivity.this.getApplicationContext(), "最多只能传9张哦", Toast.LENGTH_LONG).show();
                }
            } else {
                holder.image.setImageBitmap(bmps.get(position));
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView image;
        }
    }
}
