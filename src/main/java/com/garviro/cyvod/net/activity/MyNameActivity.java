/*
 * Lets the user change their nickname. The current name arrives as the "username" extra and
 * prefills the edit field. The confirm icon rejects an empty name; otherwise UpdateNameAsyncTask
 * calls getUpdateName on a background thread, which posts the new name and stored user id to the
 * UpdateUserName service. parseJSON reads the reply and sends message 1 or 0 to the handler, which
 * shows a success toast and closes the screen, or shows a failure toast.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MyNameActivity extends AppCompatActivity {
    public static final String TAG = "MyNameActivity";
    private static final String APIURL = "http://api.videoshare.example/WebService.asmx/";

    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    ImageView ivBack,ivYes;
    EditText etUserName;

    String username;

    String userid,Result,username1;

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_name);

        SharedPreferences userSettings = this.getApplicationContext().getSharedPreferences("info", Activity.MODE_PRIVATE);
        // Null when no "id" is stored in the "info" preferences.
        userid = userSettings.getString("id", null);

        Intent intent = getIntent();
        // Read before initView, which copies it into the edit field.
        username1 = intent.getStringExtra("username");

        initView();
        // Messages come from the worker thread; this handler shows the toasts on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //更新UI 或者弹出一行字
                if (msg.what == 0){
                    Toast.makeText(getApplicationContext(),"修改昵称失败！"
                            ,Toast.LENGTH_SHORT).show();
                }else if(msg.what==1){
                    Toast.makeText(getApplicationContext(),"修改昵称成功!"
                            , Toast.LENGTH_SHORT).show();
                    // Closing returns to the profile screen, whose onResume reloads and shows the
                    // new name.
                    finish();

                }
            }
        };
    }


    private void initView() {
        etUserName=(EditText) findViewById(R.id.et_myname);
        etUserName.setText(username1);
        ivYes=(ImageView) findViewById(R.id.iv_myname_yes);
        ivBack = (ImageView) findViewById(R.id.iv_back_home_myname);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                username=etUserName.getText().toString();
                // Only the exact empty string is rejected; a name made of spaces is sent as typed.
                if(username.equals("")) {
                    Toast.makeText(getApplicationContext(), "您的用户名称不能为空！",
                            Toast.LENGTH_SHORT).show();
                }else {
                    Log.e(TAG,"点击成噢噢噢噢哦哦哦哦哦哦哦哦哦！！！");
                    new UpdateNameAsyncTask().execute();
                }
            }
        });
    }

    /**
     * The value returned by doInBackground is not used; feedback goes through the handler.
     */
    class UpdateNameAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return getUpdateName();
        }

        @Override
        protected void onPostExecute(String Result) {
            super.onPostExecute(Result);
        }
    }

    /**
     * Builds the request body, sends it synchronously on the calling thread and returns the parsed
     * "d" value.
     */
    private String getUpdateName() {
        // 用户输入的名称需转义后再放入请求体
        String postBody = "{"+"'info':"+
                "{"+"'UserName':"+JSONObject.quote(username)+","+"'UserId':"+"'"+userid+"'"+"}"+
                "}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, postBody);
        Request request = new Request.Builder()
                .url(APIURL+"UpdateUserName")
                .post(body)
                .build();
        Response response;
        try {
            response = client.newCall(request).execute();

            if (response.isSuccessful()) {

                String jsonData = response.body().string();
                parseJSON(jsonData);
            } else {
                // A non-success status closes the response without sending a message, so no toast
                // appears.
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A network failure is reported as a failed update.
            handler.sendEmptyMessage(0);
        }
        return Result;
    }

    private void parseJSON(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Result  = object.getString("d");
            Log.e(TAG,"用户名："+"d："+Result);

            Message msg = new Message();
            // Success only when "d" equals the text True including its surrounding double quotes;
            // any other value, such as "False", reports failure.
            if (Result.equals("\"True\"")) {
                msg.what = 1;
                handler.sendMessage(msg);

            }else{
                msg.what = 0;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Malformed JSON or a missing "d" field also reports failure.
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
