package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.im.Common;
import com.garviro.cyvod.net.im.ConnectionManager;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Login with account (user name or e-mail) and password. Opened by MainActivity when no id is stored,
 * by MyFragment for a result, and after logout. On success it keeps the user in preferences "info"
 * (id, UserName, userType, email), stores the chat account (the user id, with the same password) and
 * starts the chat login, then opens MainActivity or returns the id to the caller.
 */
public class LoginActivity extends AppCompatActivity {
    public static final String TAG = "LoginActivity";
    private static final String APIURL = "http://api.portal.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    EditText etAccount, etPassword;
    Button btnLogin;
    String account, password, userid;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    if (getCallingActivity() != null) {
                        // MyFragment.onActivityResult reads result code 0 and the id from bundle "bundle2"
                        Intent data = new Intent();
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("id", userid);
                        data.putExtra("bundle2", bundle2);
                        setResult(0, data);
                    } else {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                    finish();
                } else if (msg.what == 0) {
                    Toast.makeText(LoginActivity.this, "账号或密码错误！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
                }
                btnLogin.setEnabled(true);
            }
        };
        initView();
    }

    private void initView() {
        etAccount = (EditText) findViewById(R.id.et_login_account);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account = etAccount.getText().toString().trim();
                password = etPassword.getText().toString();
                if (account.equals("") || password.equals("")) {
                    Toast.makeText(LoginActivity.this, "账号和密码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    btnLogin.setEnabled(false);
                    new LoginAsyncTask().execute();
                }
            }
        });
    }

    class LoginAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            getLogin();
            return null;
        }
    }

    private void getLogin() {
        String postBody = "{'info':{'Account':" + JSONObject.quote(account) + ",'Password':" + JSONObject.quote(password) + "}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, postBody);
        Request request = new Request.Builder()
                .url(APIURL + "UserLogin")
                .post(body)
                .build();
        Message msg = new Message();
        msg.what = 2;
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                msg.what = parseJSON(response.body().string()) ? 1 : 0;
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        handler.sendMessage(msg);
    }

    /**
     * d is [] for an unknown account or a wrong password, else [{UserId, UserName, UserType, Email}].
     */
    private boolean parseJSON(String json) {
        try {
            JSONArray array = new JSONArray(new JSONObject(json).getString("d"));
            if (array.length() == 0) {
                return false;
            }
            JSONObject user = array.getJSONObject(0);
            userid = user.getString("UserId");
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE).edit();
            editor.putString("id", userid);
            editor.putString("UserName", user.getString("UserName"));
            // UserType is the user table's fixed-width field ("3         "): ChooseCircleActivity compares it
            // as given (key info), the other screens the type itself
            editor.putString("userType", user.getString("UserType").trim());
            editor.putString("info", user.getString("UserType"));
            editor.putString("email", user.getString("Email"));
            editor.commit();
            // chat: the XMPP account is the user id (Common.getMyUserId), the password the same;
            // a connection of a user logged in before is dropped so that imLogin logs in this one
            Common.storeLoginInfo(userid, password, getApplicationContext());
            ConnectionManager.removeConnection();
            Common.imLogin(getApplicationContext());
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }
}
