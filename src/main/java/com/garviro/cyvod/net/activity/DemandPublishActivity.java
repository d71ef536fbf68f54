/*
 * Lets a logged-in user fill in a supply/demand entry and publish it. The user id is read from
 * preferences "info" in onCreate. The publish click validates the fields, builds the info JSON on
 * the main thread, disables itself and hands the JSON to PublishAsyncTask. The task uploads the
 * picked picture with uploadImage when there is one, adds the returned name as ImgUrl, posts
 * InsertDemand and reports through handler. picturePath is written by onActivityResult from the
 * image selector and read by the task.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.StreamTool;
import com.scrat.app.selectorlibrary.ImageSelector;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布供需：名称、成果形式、行业门类、摘要、正文和一张可选的图片（DemandBean 与 DemandShowActivity
 * 显示的字段）。图片先传到 HandlerUpLoadImg.ashx，再以 InsertDemand 发布，发布后出现在 DemandListActivity。
 */
public class DemandPublishActivity extends AppCompatActivity {
    public static final String TAG = "DemandPublishActivity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String APIURL = "http://api.demandhub.example/WebService.asmx/";
    private static final String UPLOADURL = "http://www.demandhub.example/HandlerUpLoadImg.ashx";
    private static final int REQUEST_CODE_SELECT_IMG = 1;

    TextView tvCancle, tvPublish;
    EditText etName, etZhaiyao, etText;
    Spinner spForm, spTag;
    ImageView ivPicture;
    String userid, picturePath;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_publish);

        // A missing id only warns here; the publish click checks userid again and refuses.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        userid = sp.getString("id", null);
        if (userid == null) {
            Toast.makeText(getApplicationContext(), "还没有登录哦，请先登录再发布供需！", Toast.LENGTH_SHORT).show();
        }

        // Created in onCreate, so it handles messages on the main thread. what 1 means success;
        // any other value, including the default 0 of a new Message, means failure.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // The button was disabled at the click; re-enabling it lets the user retry. On
                    // success it stays disabled while the activity finishes.
                    tvPublish.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
                }
            }
        };

        tvCancle = findViewById(R.id.tv_demand_publish_back);
        tvPublish = findViewById(R.id.tv_demand_publish);
        etName = findViewById(R.id.et_demand_publish_name);
        etZhaiyao = findViewById(R.id.et_demand_publish_zhaiyao);
        etText = findViewById(R.id.et_demand_publish_text);
        spForm = findViewById(R.id.sp_demand_publish_form);
        spTag = findViewById(R.id.sp_demand_publish_tag);
        ivPicture = findViewById(R.id.iv_demand_publish_picture);

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for at most one image; the result comes back to onActivityResult under
                // REQUEST_CODE_SELECT_IMG.
                ImageSelector.show(DemandPublishActivity.this, REQUEST_CODE_SELECT_IMG, 1);
            }
        });
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid == null) {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                } else if (etName.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "名称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject info = new JSONObject();
                        info.put("Demandname", etName.getText().toString().trim());
                        info.put("Demandform", spForm.getSelectedItem().toString());
                        info.put("Tagname", spTag.getSelectedItem().toString());
                        info.put("Zhaiyao", etZhaiyao.getText().toString());
                        // Body text is HTML-escaped and each newline becomes <br> inside one
                        // paragraph, so "a<b\nc" becomes "<p>a&lt;b<br>c</p>".
                        info.put("Text", "<p>" + TextUtils.htmlEncode(etText.getText().toString()).replace("\n", "<br>") + "</p>");
                        info.put("ReleaserId", userid);
                        // Disabled before the task starts, so a second tap cannot post the entry
                        // twice.
                        tvPublish.setEnabled(false);
                        new PublishAsyncTask(info).execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_IMG && resultCode == RESULT_OK) {
            List<String> paths = ImageSelector.getImagePaths(data);
            // A cancelled or empty pick keeps any earlier picture. A new pick replaces it, because
            // only one path is kept.
            if (!paths.isEmpty()) {
                picturePath = paths.get(0);
                ivPicture.setImageBitmap(BitmapFactory.decodeFile(picturePath));
            }
        }
    }

    /** 上传图片（有的话），再发布供需；结果交给 handler：1 成功，0 失败。 */
    class PublishAsyncTask extends AsyncTask<String, Void, String> {
        private final JSONObject info;

        /**
         * The JSON built at the click; doInBackground adds ImgUrl to it before posting.
         */
        PublishAsyncTask(JSONObject info) {
            this.info = info;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starts with what 0, so every path that does not reach success, exceptions included,
            // reaches handler as failure.
            Message message = new Message();
            try {
                // Without a picture, ImgUrl is sent as an empty string. An exception from the
                // upload skips the publish and lands in the catch.
                info.put("ImgUrl", picturePath == null ? "" : uploadImage(picturePath));
                RequestBody body = RequestBody.create(JSON, new JSONObject().put("info", info).toString());
                Request request = new Request.Builder().url(APIURL + "InsertDemand").post(body).build();
                Response response = new OkHttpClient().newCall(request).execute();
                // Success needs an HTTP success and a d field equal to the literal "True" with its
                // quotes; any other answer counts as failure.
                if (response.isSuccessful() && new JSONObject(response.body().string()).getString("d").equals("\"True\"")) {
                    message.what = 1;
                }
                response.close();
            } catch (Exception e) {
                Log.e(TAG, "发布失败", e);
            }
            // Sent once on every path, so handler always ends the waiting state.
            handler.sendMessage(message);
            return null;
        }
    }

    /** 以 MyPicture 表单项上传图片，返回服务器保存的文件名。 */
    private String uploadImage(String path) throws Exception {
        // Separates the single form part; the closing line adds a trailing "--" to it.
        String BOUNDARY = "***********";
        HttpURLConnection con = (HttpURLConnection) new URL(UPLOADURL).openConnection();
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
        DataOutputStream ds = null;
        try {
            ds = new DataOutputStream(con.getOutputStream());
            ds.writeBytes("--" + BOUNDARY + "\r\n");
            // The client-side file name only needs to differ per upload, so the current time is
            // appended. The name the server stored comes back in the response.
            ds.writeBytes("Content-Disposition: form-data; name=\"MyPicture\";filename=\"demand" + System.currentTimeMillis() + ".jpg\"\r\n");
            ds.writeBytes("\r\n");
            ds.write(StreamTool.read(new FileInputStream(path)));
            ds.writeBytes("\r\n");
            ds.writeBytes("--" + BOUNDARY + "--" + "\r\n");
            ds.flush();
            // The whole response body, trimmed, is taken as the stored file name that becomes
            // ImgUrl.
            String name = new String(StreamTool.read(con.getInputStream()), "UTF-8").trim();
            ds.close();
            return name;
        } finally {
            if (ds != null) {
                ds.close();
            }
            con.disconnect();
        }
    }
}
