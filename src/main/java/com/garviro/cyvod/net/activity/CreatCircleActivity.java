/*
 * Lets a logged-in user create a circle. A form collects the name and description. Two radio
 * buttons choose public (choose 1) or password-protected (choose 0), and the private option opens
 * a dialog that takes the password twice. After validation, the create button starts
 * CreatCircleAsyncTask, which posts the fields as JSON to the web service. praseCreatJSON turns
 * the reply into message 1 or 0 for a main-thread Handler, which shows a toast and closes the
 * activity.
 */
package com.garviro.cyvod.net.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatCircleActivity extends AppCompatActivity {

    private static final String TAG = "CreatCircleActivity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private RadioButton rbpublic, rbprivacy;
    private TextView tvBack, tvAdd, tvTest, tvADescription, tvCName, tvYinsi, tvAgreement;
    private EditText etCName, etADescription;
    private String username, userid, circlename;
    private String circlevalue,description;
    /**
     * 1 means public and is the default, 0 means private; set by the radio buttons and read both
     * by the create check and by the request builder.
     */
    private int choose = 1;
    /**
     * Set only when the password dialog's confirm button is pressed; null until then.
     */
    private String password, password2;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_circle);
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        username = sharedPreferences.getString("UserName", null);
        userid = sharedPreferences.getString("id", null);
        // Only warns here; the create button checks userid again and refuses to submit.
        if (userid == null) {
            Toast.makeText(getApplicationContext(), "还没有登录，请先登录再创建圈子！", Toast.LENGTH_SHORT).show();
        }
        initView();
        // Created on the main thread, so messages sent from the worker thread show their toasts
        // there; both outcomes close the activity.
        handler = new Handler() {
            public void handleMessage(Message message) {
                if (message.what == 0) {
                    //添加失败
                    Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (message.what == 1) {
                    Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };

    }

    private void initView() {
        tvCName = (TextView) findViewById(R.id.tv_circle_name);
        tvADescription = (TextView) findViewById(R.id.tv_about_description);
        etCName = (EditText) findViewById(R.id.et_circle_name);
        etADescription = (EditText) findViewById(R.id.et_about_description);
        tvBack = (TextView) findViewById(R.id.tv_creat_circle_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvYinsi = (TextView) findViewById(R.id.tv_login_yinsi1);
        tvYinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreatCircleActivity.this, MyYinsiActivity.class);
                startActivity(intent);
            }
        });
        tvAgreement = (TextView) findViewById(R.id.tv_about_us_agreement1);
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreatCircleActivity.this, ProtocolActivity.class);
                startActivity(intent);
            }
        });
        tvAdd = (TextView) findViewById(R.id.tv_creat);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断信息是否填写完整
                //判断是否完成圈子创建
                circlename = etCName.getText().toString();
                description = etADescription.getText().toString();
                // Checks run in order (login, name, description, then visibility), and only the
                // first failing check shows its toast. Only empty text is rejected, so a name of
                // spaces passes.
                if (userid == null || userid.isEmpty())
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                else if (circlename.equals(""))
                    Toast.makeText(getApplicationContext(), "您的圈子名称不能为空！", Toast.LENGTH_SHORT).show();
                else if (description.equals(""))
                    Toast.makeText(getApplicationContext(),"您的圈子简介不能为空！",Toast.LENGTH_SHORT).show();
                else if (choose == 1) {
                    Log.e(TAG, "获取的圈子名字：" + circlename);


                    new CreatCircleAsyncTask().execute();
                } else {
                    // This branch means choose is 0. That requires the dialog's confirm button to
                    // have set both passwords, because the dialog cannot be cancelled and its
                    // cancel button switches back to public.
                    if (password.equals("")||password2.equals("")){
                        Toast.makeText(getApplicationContext(),"您的口令不能为空！",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // A mismatch here shows a failure toast and closes without sending
                        // anything; normally the dialog only closes once the two entries match.
                        if (password.equals(password2)&&choose == 0) {
                            Log.e(TAG, "创建成功！");
                            new CreatCircleAsyncTask().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), "创建失败", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "获取私密圈子2：" + circlename);
                            finish();
                        }
                    }

                }
            }
        });
        rbpublic = (RadioButton) findViewById(R.id.rb_1);
        rbprivacy = (RadioButton) findViewById(R.id.rb_2);
        rbpublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose = 1;
            }
        });
        rbprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose = 0;
                // The dialog's content is put on its window after show(); clearing
                // FLAG_ALT_FOCUSABLE_IM lets its EditText fields bring up the soft keyboard.
                AlertDialog.Builder builder = new AlertDialog.Builder(CreatCircleActivity.this);
                View view1 = LayoutInflater.from(CreatCircleActivity.this).inflate(R.layout.dialog_password, null);
                TextView cancel = (TextView) view1.findViewById(R.id.choosepage_cancel);
                TextView sure = (TextView) view1.findViewById(R.id.choosepage_sure);
                final EditText editText = (EditText) view1.findViewById(R.id.choosepage_edittext);
                final EditText editText2 = (EditText) view1.findViewById(R.id.choosepage_edittext2);

                final Dialog dialog = builder.create();
                dialog.show();
                dialog.setCancelable(false);
                dialog.getWindow().setContentView(view1);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // performClick runs the public button's listener, which sets choose back
                        // to 1 before the dialog closes.
                        rbpublic.performClick();
                        dialog.dismiss();
                    }
                });
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        password = editText.getText().toString();
                        password2 = editText2.getText().toString();

                        if (password.equals("") || password2.equals("")) {
                            Toast.makeText(CreatCircleActivity.this, "您的口令不能为空！", Toast.LENGTH_SHORT).show();
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        } else {
                            if (password.equals(password2)) {
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), "口令设置成功！", Toast.LENGTH_SHORT).show();
                                // After a matching confirmation, both radio buttons stop taking
                                // clicks, which fixes the circle as private on this screen.
                                rbprivacy.setClickable(false);
                                rbpublic.setClickable(false);
                            } else {
                                Toast.makeText(getApplicationContext(), "您两次输入的口令不一致，请重新输入！", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Toggles the soft keyboard after every confirm attempt, whether it
                        // succeeded or not.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                });
            }
        });
    }

    class CreatCircleAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String circlestate = "0";
            // PasswordTag carries choose as text, "1" or "0", and CircleState is always "0".
            String choosestate = String.valueOf(choose);
            if (choose == 1) {
                // For a public circle, password becomes null, and String.valueOf on a null String
                // gives "null", so CreatePassword sends the quoted text "null".
                password = null;

            }

            // 用户输入的值经过转义后再放入请求体
            String postdata = "{'info':{'CircleCreater':" + JSONObject.quote(String.valueOf(username)) + ",'CircleState':'" + circlestate + "','CircleName':" + JSONObject.quote(circlename) + ",'Description':" + JSONObject.quote(description) + ",'PasswordTag':'" + choosestate + "','CreatePassword':" + JSONObject.quote(String.valueOf(password)) + ",'CreaterId':" + JSONObject.quote(String.valueOf(userid)) + "}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, postdata);
            Request request = new Request.Builder()
                    .url("http://api.cyvod.example/WebService.asmx/CreateCircle")
                    .post(body)
                    .build();
            try {
                // A synchronous call, which is allowed here only because doInBackground runs on a
                // worker thread.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    praseCreatJSON(responseData);
                } else {
                    // On a non-successful status, the handler gets no message and the activity
                    // stays open.
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure sends message 0, which shows the failure toast and closes the
                // activity.
                handler.sendEmptyMessage(0);
            }

            return circlevalue;
        }
    }

    /**
     * Success requires "d" to equal the word True wrapped in its own double quotes; any other
     * value, including plain True, sends message 0. A reply that is not JSON or has no "d" sends
     * nothing.
     */
    public void praseCreatJSON(String jsondata) {
        try {
            JSONObject jsonObject = new JSONObject(jsondata);
            circlevalue = jsonObject.getString("d");
            Message message = new Message();
            if (circlevalue.equals("\"True\"")) {
                message.what = 1;
                handler.sendMessage(message);
            } else {
                message.what = 0;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
