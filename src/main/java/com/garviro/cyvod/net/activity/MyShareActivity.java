/*
 * Shares a page, whose title, URL, image path and text come from the launching Intent, to a circle
 * the user picks, and to topics named in the comment text. The circle and topic pickers return
 * through onActivityResult with request codes 6 and 7. Confirming the dialog queues a circle post,
 * then one existence lookup per #-separated segment of the comment; each topic the lookup finds
 * starts another post to that topic. Every request is an OkHttp POST of an {"info":{...}} JSON
 * body made on an AsyncTask thread, and outcomes return to the UI thread through Handlers. Fields
 * such as commcontent, topicvalue and publishtopicvalue are shared between the UI thread and these
 * tasks.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CircleFollowAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.TopicDiscussionBean;
import com.garviro.cyvod.net.bean.TopicReferBean;
import com.garviro.cyvod.net.utils.RichEditText;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShareActivity extends AppCompatActivity {
    public static final String TAG = "MyShareActivity";
    Context mContext;
    /**
     * Prefix joined to the "picture" extra to build the full image URL for Picasso, while the bare
     * relative path in picture2 is what gets sent to the server.
     */
    String cyvodurl = "http://www.sharesite.example/";
    /**
     * Base of the web-service endpoints; each task appends a method name such as
     * SetShareContentToCircle or SearchTopicExistence.
     */
    private static final String APIURL = "http://api.sharesite.example/WebService.asmx/";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 圈子列表
     */
    CircleFollowAdapter adapter;
    CircleBean mBeans;
    /**
     * Reassigned for each element of the topic array in parseTopicTitleJSON, so it holds the last
     * topic parsed.
     */
    TopicDiscussionBean topBeans;

    List<CircleBean> circleList = new ArrayList<>();
    /**
     * Gains one entry per topic found by a lookup; nothing in this class clears it, so entries
     * from earlier shares remain.
     */
    ArrayList<TopicDiscussionBean> topicList = new ArrayList<>();

    /**
     * 页面控件
     */
    ImageView ivBack, ivShare, ivPicture;
    TextView tvTitle, tvCircle, tvTopic;
    RichEditText etContent;
    RecyclerView recycler;

    /**
     * 传来的值，用this取一次赋值给需要的地方
     */
    String title, url, picture, picture2, contents;
    /**
     * After onCreate this holds either "3" or "0", and it is sent as the Tag field of every post.
     */
    String Tag;
    /**
     * circleid is set only when the circle picker returns RESULT_OK; commcontent is captured from
     * the editor when the share icon is tapped.
     */
    String userid, zid, circleid, commcontent;

    /**
     * topicvalue first holds the raw "d" string of a lookup reply, then is overwritten with the
     * title of each topic found in it.
     */
    String topictitle, topicvalue;
    String publishtopicvalue;
    String topicTitle;

    String topicid;

    /**
     * Non-cancelable progress dialog created by alert(); only the circle-result handler dismisses
     * it.
     */
    AlertDialog alertDialog1;

    Handler handler;
    Handler ToTopichandler;
    Handler topicidhandler;
    Handler publishtopichandler;

    String usertype;

    /**
     * One entry per topic picked, in pick order, with duplicates kept.
     */
    private ArrayList<TopicReferBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share);
        mContext = this;
        // Missing key gives null.
        SharedPreferences share = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        usertype = share.getString("userType", null);
        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        zid = intent.getStringExtra("zid");
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        Log.e(TAG, "url:" + url);
        picture2 = intent.getStringExtra("picture");
        // Plain string concatenation, so a missing extra yields the prefix followed by "null"
        // rather than a null URL.
        picture = cyvodurl + picture2;
        contents = intent.getStringExtra("contents");
        Log.e(TAG, "contents:" + contents);
        Tag = intent.getStringExtra("Tag");
        Log.e(TAG, "Tag:" + Tag);
        // Collapses every Tag other than "3" to "0": "1" becomes "0" and "3" stays "3".
        if (!Tag.equals("3")) {
            Tag = "0";
        }
        initView();
        // The no-argument Handler binds to the looper of the thread creating it, here the main
        // thread, so messages sent from background tasks run where toasts and finish() are
        // allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Guarded because a result can arrive before alert() has created the dialog.
                if (alertDialog1 != null) {
                    alertDialog1.dismiss();
                }
                if (msg.what == 0) {
                    Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                    // Only success closes the screen; on failure the user stays and can share
                    // again.
                    finish();
                } else if (msg.what == 3) {
                    Toast.makeText(getApplicationContext(), "请先关注圈子！", Toast.LENGTH_SHORT).show();

                }
            }
        };

        ToTopichandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        // Receives the lookup outcome from parseTopicTitleJSON: 0 when no topic matched, 1 when at
        // least one did.
        topicidhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                } else if (msg.what == 1) {

                }
            }
        };

        // Receives each topic post outcome from parsetopicJSON, 1 for a "True" reply and 0
        // otherwise.
        publishtopichandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                } else if (msg.what == 1) {

                }
            }
        };
    }

    /**
     * Binds the views, shows the title and image, and wires the circle, topic, share and back
     * click listeners.
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_my_back_my_circle);
        ivShare = findViewById(R.id.iv_icon_share_my_circle);
        ivPicture = findViewById(R.id.iv_image_share_my_circle);
        etContent = findViewById(R.id.et_content_share_my_circle);
        tvTitle = findViewById(R.id.tv_title_share_my_circle);
        tvCircle = findViewById(R.id.tv_choice_circle_my_circle);
        tvTopic = findViewById(R.id.tv_share_choose_topic);
        tvTitle.setText(title);
        // Picasso loads off the main thread and scales the image to 180 by 180 before setting it.
        Picasso.with(mContext).load(picture).resize(180, 180).into(ivPicture);
        //选择圈子
        tvCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null userid means no user extra was passed, treated as not logged in; request
                // code 6 routes the reply to the circle branch of onActivityResult.
                if (userid != null) {
                    Intent intent = new Intent(MyShareActivity.this, ChooseCircleActivity.class);
                    intent.putExtra("userid", userid);
                    startActivityForResult(intent, 6);
                } else {
                    Toast.makeText(getApplicationContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //选择话题
        tvTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid != null) {
                    Intent intent = new Intent(MyShareActivity.this, ChooseTopicActivity.class);
                    intent.putExtra("userid", userid);
                    // Request code 7 routes the picked topic to the branch that inserts its name
                    // into the editor.
                    startActivityForResult(intent, 7);
                } else {
                    Toast.makeText(getApplicationContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //分享
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection check uses the displayed circle name, not circleid.
                String circleTitle = tvCircle.getText().toString();

                Log.e(TAG, "etContent:" + etContent.getText().toString() + ",圈子名：" + tvCircle.getText() + ",圈子id：" + circleid);
                commcontent = etContent.getText().toString();
                // Exact string matches only: empty, the literal "null" and a few fixed title forms
                // are refused, while the same text with extra spaces passes.
                if (title.equals("") || title.equals(" | 示例网 ") || title.equals("示例网 | 示例网 ") || title.equals("null") || title.equals("null | 示例网")) {
                    Toast.makeText(getApplicationContext(), "标题格式不正确，无法分享！！！", Toast.LENGTH_SHORT).show();
                } else if (circleTitle.equals("")) {
                    Toast.makeText(getApplicationContext(), "请先选择圈子！", Toast.LENGTH_SHORT).show();
                } else {
                    duihuakuang();

                }


            }
        });
        //回退
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Asks for confirmation; only the positive button starts any network work.
     */
    private void duihuakuang() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建Builder对象
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 设置确定按钮的功能
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Default AsyncTask.execute runs tasks one at a time in queue order, so the circle
                // post runs before the topic lookups queued below.
                new ToCircleAsyncTask().execute();
                Toast.makeText(getApplicationContext(), "正在发布……", Toast.LENGTH_SHORT).show();

                // 按#拆分评论内容，逐段查询话题
                String[] segments = commcontent.split("#");
                for (int i = 0; i < segments.length; i++) {
                    topicTitle = "#" + segments[i] + "#";
                    new SetTopicTitleNewShareAsyncTask().execute(topicTitle);

                }
                // Shown after the tasks are queued; the circle handler dismisses it when the
                // circle post reports.
                alert();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {// 设置取消按钮的功能
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.setMessage("您确定分享内容属于您选定的圈子？");// 设置提示框的内容
        builder.setTitle("提示");// 设置提示框的标题
        builder.show();// 最后显示builder
    }

    /**
     * 显示正在发布的提示框
     */
    public void alert() {
        alertDialog1 = new AlertDialog.Builder(this)
                .setMessage("正在发布...")
                .create();
        // Cannot be closed by the user, so it stays until the circle post reports.
        alertDialog1.setCancelable(false);  //设置点击屏幕其它位置或者按回退键不消失
        alertDialog1.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:
                if (resultCode == RESULT_OK) {
                    // data is read only under RESULT_OK, so a cancelled picker with null data is
                    // not touched.
                    circleid = data.getStringExtra("circleid");
                    String circlename = data.getStringExtra("circlename");
                    tvCircle.setText(circlename);
                }
                break;
            case 7:
                if (resultCode == RESULT_OK) {
                    topicid = data.getStringExtra("topicid");
                    String topicname = data.getStringExtra("topictitle");
                    // The topic is recorded even if the same one was picked before.
                    mList.add(new TopicReferBean(topicid, topicname));
                    Log.e("====topictitle======", "s:" + topicname);
                    int index = etContent.getSelectionStart();//获取光标所在位置
                    Editable editable = etContent.getEditableText();//获取EditText的文字

                    // getSelectionStart is -1 with no cursor, and a cursor at the very end equals
                    // length(); both cases append, others insert at the cursor.
                    if (index < 0 || index >= etContent.length()) {
                        editable.append(topicname);//在末尾追加文字
                    } else {
                        editable.insert(index, topicname);//光标所在位置插入文字

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 构造 {"info":{...}} 请求体，参数按键、值交替传入，值经 JSON 转义，null 写作 "null"
     */
    private static String buildInfoJson(String... keyValues) {
        JSONObject info = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                info.put(keyValues[i], String.valueOf(keyValues[i + 1]));
            }
            return new JSONObject().put("info", info).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    //分享到话题异步任务
    class ToTopicDiscussionAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String json = buildInfoJson("TopicTitle", topicvalue, "UserId", userid, "ShareCommentContent", commcontent,
                    "ShareTitle", title, "ShareUrl", url, "ShareImages", picture2,
                    "DiscussionContents", contents, "Tag", Tag);
            Log.e(TAG, "CircleId:" + circleid + "UserId:" + userid + "ShareCommentContent:" +
                    commcontent + "ShareTitle:" + title + "ShareUrl:" + url + "ShareImages:" + picture2 + "DiscussionContents:" + contents + "Tag:" + Tag);
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);
            //post方式提交的数据
            Request request = new Request.Builder()
                    .url(APIURL + "SetShareContentToTopic")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // A non-success status is only closed; no handler message is sent.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    parseToTopicJSON(result);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String mlist) {
            super.onPostExecute(mlist);

        }
    }

    /**
     * The reply's "d" member is itself JSON-encoded text, so success is the quoted string
     * "\"True\"" including its quote characters.
     */
    private void parseToTopicJSON(final String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String d = obj.getString("d");
            Message msg = new Message();
            if (d.equals("\"True\"")) {
                msg.what = 1;
                ToTopichandler.sendMessage(msg);
            } else {
                msg.what = 0;
                ToTopichandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the share to the chosen circle; every outcome it reaches ends in a message to handler,
     * which dismisses the progress dialog.
     */
    class ToCircleAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String json = buildInfoJson("CircleId", circleid, "UserId", userid, "ShareCommentContent", commcontent,
                    "ShareTitle", title, "ShareUrl", url, "ShareImages", picture2,
                    "Contents", contents, "Tag", Tag);
            Log.e(TAG, "CircleId:" + circleid + "UserId:" + userid + "ShareCommentContent:" +
                    commcontent + "ShareTitle:" + title + "ShareUrl:" + url + "ShareImages:" + picture2 + "Contents:" + contents + "Tag:" + Tag);
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);
            //post方式提交的数据
            Request request = new Request.Builder()
                    .url(APIURL + "SetShareContentToCircle")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // ResponseBody.string() reads the whole body and closes it, so this branch
                    // needs no explicit close.
                    String result = response.body().string();
                    parseToCircleJSON(result);
                } else {
                    response.close();
                    // Non-success status and I/O failure both report what 0 so the dialog is
                    // dismissed and a failure toast appears.
                    handler.sendEmptyMessage(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(0);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Maps "d" to what 1 for "\"True\"" and 0 for anything else; a reply that is not valid JSON or
     * lacks "d" is only printed and sends no message.
     */
    private void parseToCircleJSON(final String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String d = obj.getString("d");
            Message msg = new Message();
            if (d.equals("\"True\"")) {
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                msg.what = 0;
                handler.sendMessage(msg);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //查询话题是否存在，存在则分享到该话题
    class SetTopicTitleNewShareAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Only the topic title is sent, wrapped as {"info":{"TopicTitle":...}}.
            String json = buildInfoJson("TopicTitle", strings[0]);
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);
            //post方式提交的数据
            Request request = new Request.Builder()
                    .url(APIURL + "SearchTopicExistence")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    parseTopicTitleJSON(result);
                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the shared field as parseTopicTitleJSON left it; onPostExecute does nothing
            // with it.
            return topicvalue;
        }
    }

    /**
     * "d" is "[]" when nothing matched; otherwise it is parsed as an array and each element's
     * TopicTitle starts its own share post, so a reply listing two topics queues two posts. Any
     * parse error, including a "d" that is neither "[]" nor an array, is caught and printed.
     */
    private void parseTopicTitleJSON(final String result) {
        try {
            JSONObject obj = new JSONObject(result);
            topicvalue = obj.getString("d");
            Log.e("result1111111:", topicvalue);
            Message msg = new Message();
            if (topicvalue.equals("[]")) {
                msg.what = 0;
                topicidhandler.sendMessage(msg);
            } else {
                //获取到话题数组
                JSONArray array = new JSONArray(topicvalue);
                for (int i = 0; i < array.length(); i++) {
                    topBeans = new TopicDiscussionBean();
                    JSONObject topicobj = array.getJSONObject(i);
                    Log.e(TAG, topicobj.toString());
                    topBeans.TopicTitle = topicobj.getString("TopicTitle");
                    topicList.add(topBeans);
                    Log.e("topicvalue111112:", topBeans.TopicTitle);
                    // Overwritten on each loop pass, so after the loop the field holds the last
                    // title found.
                    topicvalue = topBeans.TopicTitle;
                    new ShareToTopicAsyncTask().execute(topBeans.TopicTitle);
                }
                msg.what = 1;
                topicidhandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享到话题
     */
    class ShareToTopicAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String json = buildInfoJson("TopicTitle", strings[0], "UserId", userid, "ShareCommentContent", commcontent,
                    "ShareTitle", title, "ShareUrl", url, "ShareImages", picture2,
                    "DiscussionContents", contents, "Tag", Tag);
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);
            //post方式提交的数据
            Request request = new Request.Builder()
                    .url(APIURL + "SetShareContentToTopic")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    parsetopicJSON(result);

                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the shared reply field, which another task may have overwritten by the time
            // this returns.
            return publishtopicvalue;
        }
    }

    /**
     * Stores the raw "d" in publishtopicvalue and sends what 1 only for the quoted "\"True\"", 0
     * otherwise.
     */
    private void parsetopicJSON(final String result) {
        try {
            JSONObject obj = new JSONObject(result);
            publishtopicvalue = obj.getString("d");
            Message msg = new Message();
            Log.e("result2222222:", publishtopicvalue);
            if (publishtopicvalue.equals("\"True\"")) {
                msg.what = 1;
                publishtopichandler.sendMessage(msg);
            } else {
                msg.what = 0;
                publishtopichandler.sendMessage(msg);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
