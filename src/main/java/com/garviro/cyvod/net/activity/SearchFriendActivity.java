/*
 * Searches for users by typed text through a JSON POST to a web service, lists the matches in a
 * RecyclerView, and adds the clicked user as a friend through a second POST. A search click stores
 * the query and starts SearchAsyncTask, which fills a new list off the main thread while
 * parseUserJSON posts to handlerNull to show or hide the empty hint. onPostExecute swaps in that
 * list and a new adapter whose row click stores friendid and starts AddFriendAsyncTask.
 * parseResultJSON then posts to handler, which shows a toast and, on success, reruns the same
 * search. Both tasks read the userid, searchtitle and friendid fields rather than their
 * parameters.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.SearchFriendAdapter;
import com.garviro.cyvod.net.bean.UserBean;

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

public class SearchFriendActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Holds the rows the adapter shows; onPostExecute replaces it, so the row click reads the same
     * list that is on screen.
     */
    private List<UserBean> userList = new ArrayList<>();
    private EditText etSearch;
    private Handler handler = new Handler();
    /**
     * Created in onCreate on the main thread, so messages posted from the search worker change
     * tvNull on the main thread: 1 shows it, 2 hides it.
     */
    private Handler handlerNull;
    private TextView tvNull;
    /**
     * Set on each search click and reused unchanged when a successful add reruns the search.
     */
    private String searchtitle;
    private TextView tvCancle;
    String cyvodurl = "http://www.media-site.example/";
    /**
     * Reused for each parsed row; list.add keeps every row, because a new UserBean is created on
     * each pass.
     */
    UserBean mBeans;
    private static final String TAG = SearchFriendActivity.class.getSimpleName();
    /**
     * Last "d" value from the add service; it stays from earlier calls if a later call fails
     * before parsing.
     */
    String resultShow;
    TextView tvSearch;
    SearchFriendAdapter searchAdapter;
    ImageButton ibSearch;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    String userid;
    String friendid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchfriend);

        // Reads the stored user id; if none is stored, userid is null and String.valueOf sends the
        // text "null" to both services.
        SharedPreferences sp_t = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = sp_t.getString("id", null);

        handlerNull = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    tvNull.setVisibility(View.VISIBLE);
                } else if (msg.what == 2) {
                    tvNull.setVisibility(View.GONE);
                }
            }
        };

        // Replaces the field's first Handler so the add worker's messages run on the main thread:
        // 0 shows a failure toast, 2 shows a success toast and refreshes the results.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 2) {
                    Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
                    userList.clear();
                    // No null check is needed here, because message 2 only follows a row click,
                    // and that needs an adapter.
                    searchAdapter.notifyDataSetChanged();
                    // Reruns the search with the unchanged searchtitle, so the list shown reflects
                    // the new friendship.
                    new SearchAsyncTask().execute();
                }
            }
        };
        initView();
    }

    private void initView() {
        etSearch = findViewById(R.id.et_search_friend);
        recyclerView = findViewById(R.id.recycler_search_friend);
        tvNull = findViewById(R.id.tv_search_friend_null);

        ibSearch = findViewById(R.id.ib_search_friend);
        tvSearch = findViewById(R.id.tv_search_user_enter);
        View.OnClickListener search = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchtitle = etSearch.getText().toString();
                userList.clear();
                // The adapter is only created once the first search finishes, so it is null before
                // then.
                if (searchAdapter != null) searchAdapter.notifyDataSetChanged();
                new SearchAsyncTask().execute();
            }
        };
        tvSearch.setOnClickListener(search);
        ibSearch.setOnClickListener(search);

        tvCancle = findViewById(R.id.tv_search_friend_cancle);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class SearchAsyncTask extends AsyncTask<String, Void, List<UserBean>> {
        @Override
        protected List<UserBean> doInBackground(String... params) {
            String json;
            try {
                JSONObject info = new JSONObject();
                // Builds a body of the form {"info":{"UserId":..,"Num":"10","SearchContent":..}},
                // with every value sent as a string.
                info.put("UserId", String.valueOf(userid));
                info.put("Num", "10");
                info.put("SearchContent", String.valueOf(searchtitle));
                json = new JSONObject().put("info", info).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return userList;
            }
            // A fresh list, so an HTTP failure or an IOException yields an empty result and leaves
            // the empty hint as it was.
            List<UserBean> list = new ArrayList<>();
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url("http://api.media-site.example/WebService.asmx/SearchRecommendFriend")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseUserJSON(responseData, list);

                }
                // Closes the response on both the success and the non-success path, so the
                // connection is released.
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<UserBean> userBeans) {
            super.onPostExecute(userBeans);
            // Point userList at the new rows before wiring the click listener, which indexes into
            // userList by adapter position.
            userList = userBeans;
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
            searchAdapter = new SearchFriendAdapter(getBaseContext(), userList, android.R.attr.width);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(searchAdapter);
            // Each click stores the chosen user's id in friendid for AddFriendAsyncTask to read;
            // two fast clicks share that one field.
            searchAdapter.addOnClick(new SearchFriendAdapter.MyClickListener() {
                @Override
                public void clickListener(View view, int position) {
                    friendid = userList.get(position).userId;
                    new AddFriendAsyncTask().execute();
                }
            });
        }
    }

    // 解析搜索返回的用户列表,结果为空时显示提示
    private void parseUserJSON(String jsonData, List<UserBean> list) {
        try {
            String value;
            JSONObject jsonObject = new JSONObject(jsonData);
            // The "d" member is a string holding JSON array text, so it is parsed a second time; a
            // non-array value throws and is swallowed below.
            value = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            Message msg = new Message();

            // Checks the raw text, so only an exact "[]" shows the empty hint, while an array with
            // elements hides it.
            if (value.equals("[]")) {
                msg.what = 1;
                handlerNull.sendMessage(msg);
            } else {
                msg.what = 2;
                handlerNull.sendMessage(msg);
                for (int i = 0; i < jsonArray.length(); i++) {
                    mBeans = new UserBean();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    mBeans.userId = jsonObject1.getString("UserId");
                    mBeans.userName = jsonObject1.getString("UserName");
                    // A missing or null imageName falls back to the site's default image;
                    // otherwise the name is appended to cyvodurl, so "a/b.png" becomes cyvodurl
                    // plus "a/b.png".
                    if (jsonObject1.isNull("imageName")) {
                        mBeans.userPicture = cyvodurl + "NewWeb/img/default.png";
                    } else {
                        mBeans.userPicture = cyvodurl + jsonObject1.getString("imageName");
                    }
                    list.add(mBeans);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class AddFriendAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String json;
            try {
                JSONObject info = new JSONObject();
                info.put("UserId", String.valueOf(userid));
                info.put("FriendId", String.valueOf(friendid));
                json = new JSONObject().put("info", info).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return resultShow;
            }
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url("http://api.media-site.example/WebService.asmx/InsertFriend")
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseResultJSON(responseData);
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resultShow;
        }
    }

    private void parseResultJSON(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            resultShow = jsonObject.getString("d");
            Message msg = new Message();
            Log.e("result:", resultShow);
            // Succeeds only when "d" is the text True wrapped in double-quote characters; a plain
            // True without quotes or any other value posts message 0.
            if (resultShow.equals("\"True\"")) {
                msg.what = 2;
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
