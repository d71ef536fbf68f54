/*
 * Changes a circle's password. The screen opens with the current password taken from the launching
 * Intent and lets the user toggle between masked and plain text. On save, ChangePasswordAsyncTask
 * posts the circle id, creator id and new password to a web service. parseJSON reads the reply and
 * signals handler with 1 for success or 0 for failure. handler shows a toast on the main thread
 * and closes the screen on success.
 */
package com.garviro.cyvod.net.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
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

public class ChangeCirclePasswordActivity extends AppCompatActivity {
    /**
     * Content type of the POST body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");  //post请求颁布类型，用json格式
    public static final String TAG = "CirclePasswordActivity";
    private static final String APIURL = "http://api.videoshare.example/WebService.asmx/";

    EditText etPassword;
    ImageButton ibState;
    TextView  tvtest1, tvtest2, tvBack, tvSave;

    //HTTP连接使用的变量
    String userid;    String circleid;    String createrid;   String oldpassword;   String newpassword; String Result;    Handler handler;    Boolean passstate = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //top status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the status and navigation bars are made transparent and the
            // layout extends under them.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

        }
        //导入视图
        setContentView(R.layout.activity_circle_password);
        // 获取本地储存信息
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        userid = preferences.getString("id", null);//取出用户id，取不到时为null
        //获取圈子ID、创建人ID和原口令
        Bundle bundle = getIntent().getExtras();
        // Expects the launching Intent to carry circleid, createrid and password extras.
        circleid = bundle.getString("circleid");
        createrid = bundle.getString("createrid");
        oldpassword = bundle.getString("password");


        //获取相应的button
        initView();
        //调用activity传递数据设置成功与否
        handler = new Handler(){
            // Created in onCreate, before any click can be handled, so the save path finds it set;
            // what 0 shows a failure toast and what 1 shows a success toast and finishes the
            // activity.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    Toast.makeText(getApplicationContext(), "修改口令失败！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "修改口令成功!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };
    }

    /**
     * 初始化控件
     */
    private void initView() {
        etPassword = (EditText) findViewById(R.id.et_new_password);
        // Pre-filled with the current password so the user edits it rather than retyping it.
        etPassword.setText(oldpassword);
        tvBack = (TextView) findViewById(R.id.tv_change_password_back);
        ibState = (ImageButton) findViewById(R.id.ib_password_state1);

        //设置一个按钮功能
        ibState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passstate tracks whether the text is shown in plain form; each tap flips it and
                // swaps both the transformation and the icon, then puts the caret after the last
                // character.
                if (!passstate) {
                    //切换前背景
                    ibState.getBackground().setAlpha(255);
                    //替换相应的图片 ,隐藏成明码
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    //更改背景
                    ibState.setBackgroundResource(R.drawable.icon_password_show);
                    //光标设置到最后
                    etPassword.setSelection(etPassword.getText().length());
                    //标志状态转换
                    passstate = true;
                } else {
                    //切换前背景
                    ibState.getBackground().setAlpha(255);
                    //更改背景
                    ibState.setBackgroundResource(R.drawable.icon_password);
                    //替换相应的图片 ,隐藏成密文
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    //光标设置到最后
                    etPassword.setSelection(etPassword.getText().length());
                    //标志状态转换
                    passstate = false;
                }
            }
        });

        //设置保存
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newpassword = etPassword.getText().toString();
                // Only the empty string is rejected; whitespace-only text is sent as it is.
                if(newpassword.equals("")){
                    Toast.makeText(getApplicationContext(), "您的口令不能为空！", Toast.LENGTH_SHORT).show();
                }else{
                    // A new task is created for each tap, since an AsyncTask instance can be
                    // executed only once.
                    ChangePasswordAsyncTask task = new ChangePasswordAsyncTask();
                    task.execute();
                    Log.e("CirclePasswordActivity","成功进来了qqqq");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class ChangePasswordAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);

        }

        /**
         * Builds a single-quoted body by concatenation. Backslashes are doubled before quotes are
         * escaped so the backslashes added for quotes are not doubled again; e.g. a'b\c becomes
         * a\'b\\c. Only the password is escaped.
         */
        @Override
        protected String doInBackground(String... params) {
            //圈子ID:circleid
            //创建人ID:createrid
            //口令中的反斜杠和单引号需转义，以免破坏请求体
            String escapedPassword = newpassword.replace("\\", "\\\\").replace("'", "\\'");
            String getjson = "{'info':{'CircleId':'" + circleid + "','CreaterId':'" + createrid + "','CreatePassword':'" + escapedPassword
                    + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, getjson);
            Request requestInfo = new Request.Builder()
                    .url("http://api.videoshare.example/WebService.asmx/UpdateCirclePassword")
                    .post(body)
                    .build();

            // An IOException sends 0, so a failure toast appears; a non-successful HTTP status
            // only closes the response and sends nothing, so no toast is shown.
            try {
                Response responses = client.newCall(requestInfo).execute();
                //解析
                if (responses.isSuccessful()) {
                    final String jsonInfo = responses.body().string();
                    //处理返回过来的真是数据
                    parseJSON(jsonInfo);
                } else {
                    responses.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(0);
            }
            // Result is the activity field set by parseJSON, and onPostExecute ignores it; if this
            // call never parsed a reply, it holds null or the value from an earlier attempt.
            return Result;
        }

        //解析Json并且存储
        private void parseJSON(String jsonInfo) {
            // Reads the string member "d". Success requires it to equal True including its
            // surrounding double quotes, as in a reply {"d":"\"True\""}. Any other value sends 0,
            // while a reply that lacks "d" or is not valid JSON throws, is printed, and sends no
            // message.
            try {
                JSONObject jsonobject = new JSONObject(jsonInfo);
                Result = jsonobject.getString("d");
                Log.e("CirclePasswordActivity", "用户名：d：" + Result);
                Message msg = new Message();         //消息
                if (Result.equals("\"True\"")) {


                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
