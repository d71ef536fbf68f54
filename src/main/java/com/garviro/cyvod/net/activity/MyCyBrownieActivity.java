/*
 * Shows the current user's score. onCreate reads the user id saved under "id" in the "info"
 * preferences and, only when it is present, runs ScoreAsyncTask. The task posts that id as JSON to
 * SearchUserInfo with OkHttp and takes the Score of the first returned record, dropping trailing
 * zeros after a decimal point. onPostExecute shows the score, or a failure toast when the task
 * returned null. Without a stored id, a login toast appears and no request is made.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
 * 我的积分（程云豆）：SearchUserInfo返回的Score
 */
public class MyCyBrownieActivity extends AppCompatActivity {
    private static final String APIURL = "http://api.videoshare.example/WebService.asmx/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private ImageView ivBack;
    private TextView tvScore;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycybrownie);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvScore = (TextView) findViewById(R.id.tv_brownie_score);
        SharedPreferences sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        // A null id means no logged-in user; the background task reads this field to build its
        // request.
        userid = sp.getString("id", null);
        if (userid == null) {
            Toast.makeText(this, "请先登录！！！", Toast.LENGTH_SHORT).show();
        } else {
            new ScoreAsyncTask().execute();
        }
    }

    class ScoreAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // The JSON body uses single quotes, so the id goes into the text as is, without
            // escaping.
            RequestBody body = RequestBody.create(JSON, "{'info':{'UserId':'" + userid + "'}}");
            Request request = new Request.Builder().url(APIURL + "SearchUserInfo").post(body).build();
            try {
                Response response = new OkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    // The ASP.NET response wraps its result in "d", whose value is itself a JSON
                    // array written as a string, so the text is parsed twice: first as an object,
                    // then as an array.
                    JSONArray array = new JSONArray(new JSONObject(response.body().string()).getString("d"));
                    if (array.length() > 0) {
                        String score = array.getJSONObject(0).getString("Score");
                        // Trims only when a dot comes after at least one character, so a whole
                        // number such as "100" keeps its zeros.
                        if (score.indexOf(".") > 0) {
                            // Trailing zeros go first and then a bare trailing dot: "12.50"
                            // becomes "12.5", and "12.00" becomes "12." and then "12".
                            score = score.replaceAll("0+?$", "");//去掉多余的0
                            score = score.replaceAll("[.]$", "");
                        }
                        return score;
                    }
                } else {
                    // On success, body().string() reads and closes the body; this branch closes
                    // the response when the body is not read.
                    response.close();
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // Reached for an unsuccessful response, an empty array or any caught exception, and
            // the caller turns null into the failure toast.
            return null;
        }

        @Override
        protected void onPostExecute(String score) {
            if (score == null) {
                Toast.makeText(MyCyBrownieActivity.this, "积分获取失败", Toast.LENGTH_SHORT).show();
            } else {
                tvScore.setText(score);
            }
        }
    }
}
