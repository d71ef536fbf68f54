/*
 * Collects text and picked pictures, lets the user choose a circle, and publishes them as one
 * dynamic. The publish click checks the login, the circle, and that there is text or a picture. It
 * then shows a non-cancellable progress dialog and starts DynamicPublishAsyncTask. The task sends
 * all of selectList in one multipart request through uploadImages, reads the stored names from the
 * XML reply, and posts SetDynamic with those names and the saved content; handler dismisses the
 * dialog. selectList is shared by the grid adapter, the picker, the preview and the upload, and
 * circleid and content are set on the main thread before the task reads them.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.BaseRecyclerAdapter;
import com.garviro.cyvod.net.adapter.GridImageAdapter;
import com.garviro.cyvod.net.utils.PictureUtil;
import com.garviro.cyvod.net.view.WrapRecyclerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.DataOutputStream;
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

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The publish popup's "发动态": a dynamic (text and up to nine pictures) into a circle the user
 * has joined, chosen in ChooseCircleActivity. The pictures are uploaded first (UploadQuanZi), then
 * SetDynamic posts the text with their names, '|'-separated as SearchDynamic gives them back, as a
 * plain dynamic (Tag "3") of that circle.
 */
public class DynamicPublishActivity extends AppCompatActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {
    public static final String TAG = "DynamicPublishActivity";
    private static final String APIURL = "http://api.service.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Passed to both the picker and the grid adapter, so neither allows more than nine pictures.
     */
    private static final int MAX_SELECT_COUNT = 9;
    TextView tvCancle, tvPublish, tvCircle;
    EditText etContent;
    String userid, circleid, content;
    /**
     * The one list given to the adapter, to the picker as preselection, to the preview and to the
     * upload; it is cleared and refilled in place rather than replaced.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter gridImageAdapter;
    Handler handler;
    AlertDialog dlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_publish);
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        userid = sp.getString("id", null);
        if (userid == null) {
            Toast.makeText(getApplicationContext(), "还没有登录哦，请先登录再发布动态！", Toast.LENGTH_SHORT).show();
        }
        // what 1 means success, and the default 0 of the task's Message covers every failure.
        // Either way, the dialog opened at the click is dismissed first.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    dlg.dismiss();
                    Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    dlg.dismiss();
                    Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        initView();
    }

    private void initView() {
        tvCancle = findViewById(R.id.tv_dynamic_publish_back);
        tvPublish = findViewById(R.id.tv_dynamic_publish);
        tvCircle = findViewById(R.id.tv_dynamic_publish_circle);
        etContent = findViewById(R.id.et_dynamic_publish);
        WrapRecyclerView wrvList = findViewById(R.id.wrv_dynamic_list);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DynamicPublishActivity.this, ChooseCircleActivity.class);
                intent.putExtra("userid", userid);
                // Request code 6 is matched in onActivityResult, which reads circleid and
                // circlename from the returned intent.
                startActivityForResult(intent, 6);
            }
        });
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read here on the main thread and stored, so the background task sends the text
                // as it was at the tap.
                content = etContent.getText().toString();
                if (userid == null || userid.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                } else if (circleid == null) {
                    Toast.makeText(getApplicationContext(), "请先选择圈子！", Toast.LENGTH_SHORT).show();
                } else if (content.trim().isEmpty() && selectList.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "内容和图片不能都为空", Toast.LENGTH_SHORT).show();
                } else {
                    dlg = new AlertDialog.Builder(DynamicPublishActivity.this).setMessage("正在发布...").create();
                    // Not cancellable, so it stays up until handler dismisses it.
                    dlg.setCancelable(false);
                    dlg.show();
                    new DynamicPublishAsyncTask().execute();
                }
            }
        });
        gridImageAdapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                // Opens the gallery with the current list preselected; the whole new selection
                // comes back under CHOOSE_REQUEST.
                PictureSelector.create(DynamicPublishActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(MAX_SELECT_COUNT)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .selectionMedia(selectList)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        // The picture grid has three columns.
        wrvList.setLayoutManager(new GridLayoutManager(this, 3));
        gridImageAdapter.setItemLists(selectList);
        gridImageAdapter.setList(selectList);
        gridImageAdapter.setSelectMax(MAX_SELECT_COUNT);
        wrvList.setAdapter(gridImageAdapter);
        gridImageAdapter.setOnRecyclerViewListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Previews the whole selectList, starting at the tapped position.
        PictureSelector.create(this).externalPicturePreview(position, selectList);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long clicks unhandled.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled circle choice or picture pick changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 6) {
            circleid = data.getStringExtra("circleid");
            tvCircle.setText(data.getStringExtra("circlename"));
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            // The picker returns the full selection, not only additions, so the list's contents
            // are replaced rather than extended.
            selectList.clear();
            selectList.addAll(images);
            gridImageAdapter.setList(selectList);
            gridImageAdapter.notifyDataSetChanged();
        }
    }

    /** Uploads the picked pictures; the names the server stored, '|'-separated, or "" when none went up. */
    private String uploadImages() throws IOException {
        // Separates the form parts; one part is written per picture, and a final line ends with
        // "--".
        String BOUNDARY = "***********";
        HttpURLConnection con = (HttpURLConnection) new URL(APIURL + "UploadQuanZi").openConnection();
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestMethod("POST");
        con.setRequestProperty("Charset", "utf-8");
        con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
        DataOutputStream ds = new DataOutputStream(con.getOutputStream());
        for (LocalMedia media : selectList) {
            // Part name: a random number from 1000 to 9999 followed by the current time in
            // milliseconds and ".jpg", so pictures sent in the same millisecond can still differ.
            String name = (new Random().nextInt(9000) + 1000) + "" + System.currentTimeMillis() + ".jpg";
            ds.writeBytes("--" + BOUNDARY + "\r\n");
            ds.writeBytes("Content-Disposition: form-data; name=\"MyPicture\";filename=\"" + name + "\"" + "\r\n");
            ds.writeBytes("\r\n");
            // Each picture is decoded from its path and re-encoded by PictureUtil.Bitmap2Bytes,
            // not sent as the file's own bytes.
            ds.write(PictureUtil.Bitmap2Bytes(BitmapFactory.decodeFile(media.getPath())));
            ds.writeBytes("\r\n");
        }
        ds.writeBytes("--" + BOUNDARY + "--" + "\r\n");
        ds.flush();
        InputStream is = con.getInputStream();
        StringBuilder b = new StringBuilder();
        int ch;
        // The reply is collected one byte per char before it is parsed as XML.
        while ((ch = is.read()) != -1) {
            b.append((char) ch);
        }
        ds.close();
        // Each <string> is "~/Files/<name>"; the name starts at index 8.
        StringBuilder names = new StringBuilder();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(b.toString()));
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                    String text = parser.nextText();
                    // Only <string> values ending in jpg count; other values in the reply are
                    // skipped.
                    if (text.endsWith("jpg")) {
                        // Names are joined with '|' and no leading separator, so two pictures give
                        // "a.jpg|b.jpg".
                        names.append(names.length() == 0 ? "" : "|").append(text.substring(8));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "upload answer", e);
            // Parse errors are rethrown as IOException, so the task handles them as a failed
            // publish.
            throw new IOException("upload answer", e);
        }
        // Empty if the reply held no jpg names.
        return names.toString();
    }

    class DynamicPublishAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            Message message = new Message();
            try {
                // With no pictures the upload is skipped and Images is sent as an empty string.
                String images = selectList.isEmpty() ? "" : uploadImages();
                JSONObject info = new JSONObject();
                info.put("CircleId", circleid);
                info.put("UserId", userid);
                info.put("Contents", content);
                info.put("Images", images);
                info.put("Tag", "3");
                String postRequest = new JSONObject().put("info", info).toString();
                Request request = new Request.Builder().url(APIURL + "SetDynamic")
                        .post(RequestBody.create(JSON, postRequest)).build();
                Response response = new OkHttpClient().newCall(request).execute();
                // Success needs an HTTP success and a d field equal to the literal "True" with its
                // quotes.
                if (response.isSuccessful()
                        && new JSONObject(response.body().string()).getString("d").equals("\"True\"")) {
                    message.what = 1;
                }
            } catch (Exception e) {
                Log.e(TAG, "publish", e);
            }
            // Sent on every path, so the progress dialog is always dismissed.
            handler.sendMessage(message);
            return null;
        }
    }
}
