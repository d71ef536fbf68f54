/*
 * Shows the logged-in user's verification state and lets them submit a real name and ID number.
 * onCreate reads the id from preferences "info". With an id, it starts AuditAsyncTask, which
 * queries SearchAutuInfo through post and gives the Audit value to showAudit. The submit button
 * checks both fields, disables itself and runs SubmitAsyncTask, which posts SetAutuInfo and shows
 * the pending state on success. post is the shared call: it sends JSON, returns the response's d
 * field, and throws on a non-success HTTP code.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证（个人用户、管理员）：提交真实姓名和身份证号（SetAutuInfo），
 * 认证状态Audit由SearchAutuInfo查询，UpLoadActivity按它决定能否上传：1已认证，0审核中，2未通过
 */
public class IndentificationActivity extends AppCompatActivity {
    private static final String APIURL = "http://api.cloudvod.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private ImageView ivBack;
    private TextView tvAudit;
    private LinearLayout llForm;
    private EditText etRealName, etIdCard;
    private Button btSubmit;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indentification);
        SharedPreferences sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = sp.getString("id", null);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAudit = (TextView) findViewById(R.id.tv_audit);
        llForm = (LinearLayout) findViewById(R.id.ll_audit_form);
        etRealName = (EditText) findViewById(R.id.et_realname);
        etIdCard = (EditText) findViewById(R.id.et_idcard);
        btSubmit = (Button) findViewById(R.id.bt_audit_submit);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = etRealName.getText().toString().trim();
                String idCard = etIdCard.getText().toString().trim();
                // Both values are trimmed, so input made only of whitespace counts as empty.
                if (realName.equals("")) {
                    Toast.makeText(getApplicationContext(), "真实姓名不能为空！", Toast.LENGTH_SHORT).show();
                } else if (idCard.equals("")) {
                    Toast.makeText(getApplicationContext(), "身份证号不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // Stays disabled until SubmitAsyncTask.onPostExecute re-enables it, whatever
                    // the result.
                    btSubmit.setEnabled(false);
                    new SubmitAsyncTask().execute(realName, idCard);
                }
            }
        });
        // Without a login no lookup runs, and the form keeps the visibility the layout gives it.
        if (userid == null) {
            tvAudit.setText("请先登录");
        } else {
            new AuditAsyncTask().execute();
        }
    }

    private String post(String method, String json) throws IOException, JSONException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(APIURL + method).post(body).build();
        Response response = new OkHttpClient().newCall(request).execute();
        // The unread response is closed before throwing; the exception carries the HTTP code.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        // d is returned as a string, and callers parse it further as an array or compare it.
        return new JSONObject(response.body().string()).getString("d");
    }

    /** 显示认证状态；未认证或未通过时显示表单 */
    private void showAudit(String audit) {
        if ("1".equals(audit)) {
            tvAudit.setText("已认证");
        } else if ("0".equals(audit)) {
            tvAudit.setText("认证审核中");
        } else if ("2".equals(audit)) {
            tvAudit.setText("认证未通过，请重新提交");
        } else {
            tvAudit.setText("未认证，认证通过后才能上传视频");
        }
        // The form is hidden only for 1 and 0. A 2, an empty value or any other value shows it, so
        // the user can submit again.
        llForm.setVisibility("1".equals(audit) || "0".equals(audit) ? View.GONE : View.VISIBLE);
    }

    class AuditAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                String value = post("SearchAutuInfo", "{'info':{'UserId':'" + userid + "'}}");
                JSONArray array = new JSONArray(value);
                // An empty array means no record yet; "" then falls to showAudit's unverified
                // branch.
                return array.length() == 0 ? "" : array.getJSONObject(0).getString("Audit");
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // null marks a failed lookup, distinct from "" for no record, and onPostExecute
                // shows a network message for it.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String audit) {
            if (audit == null) {
                tvAudit.setText("网络错误，请稍后再试");
            } else {
                showAudit(audit);
            }
        }
    }

    class SubmitAsyncTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                JSONObject info = new JSONObject();
                info.put("UserId", userid);
                info.put("RealName", params[0]);
                info.put("IdCard", params[1]);
                // Success needs d to be the literal "True" with its quotes; an exception counts as
                // failure.
                return post("SetAutuInfo", new JSONObject().put("info", info).toString()).equals("\"True\"");
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            btSubmit.setEnabled(true);
            if (ok) {
                Toast.makeText(getApplicationContext(), "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                // Shows the pending state (0) without querying again, which also hides the form.
                showAudit("0");
            } else {
                Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
