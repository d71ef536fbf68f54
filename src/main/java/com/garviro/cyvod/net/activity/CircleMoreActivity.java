/*
 * Shows a paged list of circles from a web service, with a search mode that reuses the same
 * RecyclerView. onCreate reads the user id and starts the first page load, then sets up
 * pull-to-refresh and load-on-scroll paging. Each AsyncTask posts a JSON body on a worker thread,
 * parses the reply into beans, and on the main thread appends them to a list the activity owns. It
 * then either notifies the current adapter or builds and attaches a new one. Paging state
 * (pagenum, isLoading) is shared between the scroll listener, the refresh listener and
 * CiecleAsyncTask.
 */
package com.garviro.cyvod.net.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CircleMoreAdapter;
import com.garviro.cyvod.net.adapter.SearchCircleAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.SearchCircleBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleMoreActivity extends AppCompatActivity {
	public static final String TAG = "CircleMoreActivity";
	/**
	 * Content type for every request body built by both tasks.
	 */
	private static final MediaType JSON
			= MediaType.parse("application/json; charset=utf-8");
	Handler handler;
	String cyvodurl = "http://www.circles.example/";
	/**
	 * The same list object is handed to each new CircleMoreAdapter and is only cleared or appended
	 * in place, so a notify call is enough to show changes.
	 */
	ArrayList<CircleBean> circleList = new ArrayList<>();
	ArrayList<SearchCircleBean> searchCircleList = new ArrayList<>();
	RecyclerView recyclerView;
	CircleMoreAdapter circlemoreAdapter;
	SearchCircleAdapter searchCircleAdapter;
	CircleBean mBeans;
	SearchCircleBean smBean;
	SwipeRefreshLayout mRefeshLayout;
	String userid;
	/**
	 * Set when a scroll schedules the next page and cleared in CiecleAsyncTask.onPostExecute, so
	 * repeated onScrolled callbacks at the list end start only one load at a time.
	 */
	boolean isLoading;
	TextView tvsearchcircle;
	TextView tvcancel;
	EditText etsearchcircle;
	String commcontent;
	String commcontent1;
	Handler dynaHandler;
	/**
	 * Zero-based page sent as PageNo; reset to 0 on refresh and raised by one before each scroll
	 * load, and onPostExecute reads it to choose between appending and rebuilding.
	 */
	private int pagenum = 0;//页号
	private int pagesize = 5;//页容量
	private Handler handlershow = new Handler();
	ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView runs below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		//让状态栏变透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			View decorView = window.getDecorView();
			decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.activity_circle_more);
		initView();
		Bundle extras1 = getIntent().getExtras();
		// The launching intent must carry extras; this id is sent as MyStatus in every request.
		userid = extras1.getString("myid");
		// onPostExecute is delivered on the main thread and so cannot run until onCreate returns,
		// by which time initRefresh has set up the RecyclerView and refresh layout.
		new CiecleAsyncTask().execute();
		initRefresh();
		// On message what 1, refreshes the circle adapter and stops the refresh spinner; other
		// codes are ignored.
		dynaHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						circlemoreAdapter.notifyDataSetChanged();
						mRefeshLayout.setRefreshing(false);
						Log.e(TAG,"CircleShowActivityItem:"+circlemoreAdapter.getItemCount());
						break;
				}
			}
		};
	}

	private void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.recycler_circle_more);
		tvsearchcircle = (TextView) findViewById(R.id.tv_search_circle_enter);
		Log.v(TAG,"进来了获取的圈子名字，我在外面：：：");
		tvsearchcircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The query is read at click time; the old results are cleared first so the new
				// search replaces them instead of adding to them.
				commcontent = etsearchcircle.getText().toString();
				Log.e("commcontent获取的圈子名字：",commcontent);
				Log.v(TAG,"进来了获取的圈子名字：：：");
				searchCircleList.clear();
				if (searchCircleAdapter != null) searchCircleAdapter.notifyDataSetChanged();
				new SearchCiecleAsyncTask().execute();
			}
		});
		etsearchcircle = (EditText) findViewById(R.id.et_search_circle);
		ivBack = (ImageView) findViewById(R.id.iv_more_back_circle);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvcancel = (TextView) findViewById(R.id.tv_search_circle_distory);
		tvcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty field, cancel closes the screen; otherwise it clears the text and
				// reruns the search with an empty name.
				commcontent1 = etsearchcircle.getText().toString();
				if (commcontent1.equals("")){
					finish();
				}else {
					etsearchcircle.setText("");
					commcontent = "";
					searchCircleList.clear();
					if (searchCircleAdapter != null) searchCircleAdapter.notifyDataSetChanged();
					new SearchCiecleAsyncTask().execute();
				}
			}
		});
	}


	private void initRefresh() {
		mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_circle_more_refresh);
		mRefeshLayout.post(new Runnable() {

			@Override
			public void run() {
			}
		});
		mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts from page 0, so onPostExecute builds a fresh circle adapter,
				// which also leaves search mode if search results were showing.
				circleList.clear();
				if (circlemoreAdapter != null) circlemoreAdapter.notifyDataSetChanged();
				pagenum = 0;
				new CiecleAsyncTask().execute();
				// The spinner is stopped right away rather than when the new page arrives.
				mRefeshLayout.setRefreshing(false);
			}
		});
		LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
		recyclerView.setLayoutManager(layoutManager);
		// On first start circlemoreAdapter is still null here, because the first page's
		// onPostExecute cannot run yet; the list gets its adapter when that page arrives.
		recyclerView.setAdapter(circlemoreAdapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {//滚动监听
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {//滚动回调
				super.onScrolled(recyclerView, dx, dy);
				Log.e("test：", "CircleShowActivityonScrolled");
				int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
				// The adapter check keeps search results from triggering paging; the end is
				// reached when the last visible position plus one equals the item count, e.g.
				// position 4 with 5 items.
				if (recyclerView.getAdapter() == circlemoreAdapter && lastVisibleItemPosition + 1 == circlemoreAdapter.getItemCount()) {//滑到尾部
					Log.e("test：", "CircleShowActivity执行加载……" + lastVisibleItemPosition);
					boolean isRefreshing = mRefeshLayout.isRefreshing();
					// During a refresh no page is requested; only a redraw is posted.
					if (isRefreshing) {
						recyclerView.post(new Runnable() {
							@Override
							public void run() {
								circlemoreAdapter.notifyDataSetChanged();
							}
						});
						return;
					}
					if (!isLoading) {
						isLoading = true;
						// After a 1000 ms delay the page number is raised and the next page
						// requested; isLoading stays true until that task finishes.
						handlershow.postDelayed(new Runnable() {
							@Override
							public void run() {
								pagenum++;
								new CiecleAsyncTask().execute();
								Log.e("test", "加载更多完成！");
							}
						}, 1000);

					}

				}
			}
		});


	}


	private void parseMediaJSON(String jsonString, List<CircleBean> list) {
		try {
			JSONObject m_jsonRoot = new JSONObject(jsonString);
			// The reply wraps the data as a string under "d", which holds a JSON array and is
			// parsed a second time.
			String jsonString1 = m_jsonRoot.getString("d");

			JSONArray data = new JSONArray(jsonString1);
			int nLen = data.length();
			for (int i = 0; i < nLen; i++) {
				// A new bean per element, so each list entry is a distinct object even though the
				// field is reused.
				mBeans = new CircleBean();

				JSONObject jsonObject = data.getJSONObject(i);
				Log.e("动态信息获取：", jsonObject.toString());
				// Every key is read with getString, so a missing key throws; the catch below then
				// stops the loop, and beans already added stay in the list.
				mBeans.CircleId = jsonObject.getString("CircleId");
				mBeans.Circlename = jsonObject.getString("CircleName");

				mBeans.CircleDescription = jsonObject.getString("Description");
				mBeans.CircleStatus = jsonObject.getString("followstatus");
				mBeans.CircleFollowCount = jsonObject.getString("counts");
				mBeans.DemandCount = jsonObject.getString("demandcounts");
				mBeans.CircleTopicCount = jsonObject.getString("topiccounts");
				mBeans.CircleDynamicCount = jsonObject.getString("dynamiccounts");
				mBeans.CircleCreater = jsonObject.getString("CircleCreater");
				mBeans.PasswordTag = jsonObject.getString("PasswordTag");
				mBeans.CreaterId = jsonObject.getString("CreaterId");
				mBeans.CreatePassword = jsonObject.getString("CreatePassword");
				list.add(mBeans);
				Log.e("动态信息获取：",mBeans.Circlename);
				Log.e(TAG,"mBeans.DemandCount"+mBeans.DemandCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same keys and error handling as parseMediaJSON, but fills SearchCircleBean objects for the
	 * search list.
	 */
	private void parsesearchcircleJSON(String jsonString, List<SearchCircleBean> list) {
		try {
			JSONObject m_jsonRoot = new JSONObject(jsonString);
			String jsonString1 = m_jsonRoot.getString("d");

			JSONArray data = new JSONArray(jsonString1);
			int nLen = data.length();
			for (int i = 0; i < nLen; i++) {
				smBean = new SearchCircleBean();

				JSONObject jsonObject = data.getJSONObject(i);
				Log.e(TAG, jsonObject.toString());
				smBean.CircleId = jsonObject.getString("CircleId");
				Log.e(TAG, "smBeans.CircleId:"+smBean.CircleId);
				smBean.Circlename = jsonObject.getString("CircleName");
				smBean.CircleDescription = jsonObject.getString("Description");
				smBean.CircleStatus = jsonObject.getString("followstatus");
				smBean.CircleFollowCount = jsonObject.getString("counts");
				smBean.DemandCount = jsonObject.getString("demandcounts");
				smBean.CircleTopicCount = jsonObject.getString("topiccounts");
				smBean.CircleDynamicCount = jsonObject.getString("dynamiccounts");
				smBean.CircleCreater = jsonObject.getString("CircleCreater");
				smBean.PasswordTag = jsonObject.getString("PasswordTag");
				smBean.CreaterId = jsonObject.getString("CreaterId");
				smBean.CreatePassword = jsonObject.getString("CreatePassword");
				list.add(smBean);
				Log.e(TAG,"mBeans"+smBean.DemandCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends MyStatus, SortType and the quoted search text with no paging fields, so each search
	 * returns a single result set.
	 */
	class SearchCiecleAsyncTask extends AsyncTask<String, Void, List<SearchCircleBean>> {

		@Override
		protected List<SearchCircleBean> doInBackground(String... params) {

			// 搜索词经转义后放入请求，避免破坏JSON结构
			String json = "{'info':{'MyStatus':'" + userid + "','SortType':'1','CircleName':"+JSONObject.quote(commcontent)+"}"+ "}";
			OkHttpClient client = new OkHttpClient();
			List<SearchCircleBean> list = new ArrayList<>();

			RequestBody body = RequestBody.create(JSON, json);
			Request request = new Request.Builder()
					.url("http://api.circles.example/WebService.asmx/SearchCirclePost")
					.post(body)
					.build();
			try {
				// The blocking call runs on the worker thread; a non-success status or an
				// IOException yields an empty list rather than an error.
				Response response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					String result = response.body().string();
					parsesearchcircleJSON(result, list);
					Log.e(TAG, result);
				}
				response.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return list;

		}

		@Override
		protected void onPostExecute(List<SearchCircleBean> searchCircleBeans) {
			super.onPostExecute(searchCircleBeans);
			// Each result builds a new adapter and layout manager and replaces whatever adapter
			// was attached, which also turns off scroll paging.
			searchCircleList.addAll(searchCircleBeans);
			LinearLayoutManager manager = new LinearLayoutManager(CircleMoreActivity.this.getApplicationContext());
			searchCircleAdapter = new SearchCircleAdapter(CircleMoreActivity.this, searchCircleList, android.R.attr.width,userid);

			recyclerView.setLayoutManager(manager);
			recyclerView.setAdapter(searchCircleAdapter);
		}
	}

	class CiecleAsyncTask extends AsyncTask<String, Void, List<CircleBean>> {

		@Override
		protected List<CircleBean> doInBackground(String... params) {

			// Unlike the search body, this one carries PageNo and PageSize and no CircleName.
			String json = "{'info':{'PageNo':'" + pagenum + "','PageSize':'" + pagesize + "','MyStatus':'" + userid + "','SortType':'1'}"+ "}";
			OkHttpClient client = new OkHttpClient();
			List<CircleBean> list = new ArrayList<>();

			RequestBody body = RequestBody.create(JSON, json);
			Request request = new Request.Builder()
					.url("http://api.circles.example/WebService.asmx/SearchCirclePost")
					.post(body)
					.build();
			try {
				Response response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					String result = response.body().string();
					parseMediaJSON(result, list);
				}
				response.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return  list;
		}

		@Override
		protected void onPostExecute(List<CircleBean> circleBeans) {
			super.onPostExecute(circleBeans);
			// Cleared before anything else so the next scroll to the end can load again, even when
			// this page came back empty.
			isLoading = false;
			circleList.addAll(circleBeans);
			// From page 1 on, while the circle adapter is attached, the new beans are just
			// appended; e.g. the first load (pagenum 0) attaches a new adapter, and a scroll load
			// (pagenum 1) only notifies it.
			if (pagenum > 0 && recyclerView.getAdapter() == circlemoreAdapter) {
				circlemoreAdapter.notifyDataSetChanged();
				return;
			}

			// Reached on page 0 or when search replaced the adapter; the whole circleList is shown
			// by a new adapter.
			LinearLayoutManager manager = new LinearLayoutManager(CircleMoreActivity.this.getApplicationContext());
			circlemoreAdapter = new CircleMoreAdapter(CircleMoreActivity.this, circleList, android.R.attr.width, userid);

			recyclerView.setLayoutManager(manager);
			recyclerView.setAdapter(circlemoreAdapter);
		}
	}
}
