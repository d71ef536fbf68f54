/*
 * Lists the unfinished assignments of the user whose email arrives as the "musicname" extra, which
 * MyAssignmentActivity puts there. onCreate starts NewsAsyncTask, whose getData calls
 * getAssignContent in the background and turns the flat response into AssignBean rows in
 * assignBeanList. It then binds the views. onPostExecute builds an AssignAdapter over that list on
 * the main thread.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.AssignAdapter;
import com.garviro.cyvod.net.bean.AssignBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 未完成评分列表
 */
public class MyAssignTodoActivity extends Activity implements
		RatingBar.OnRatingBarChangeListener {

	static final String SERVICE_URL = "http://www.video-service.example/WebService2.asmx?WSDL";
	static final String SERVICE_NS = "http://video-service.example/";
	private String grade;
	private ListView mListView;
	private TextView mTextView; // 设置评分星级
	/**
	 * Filled by getData on the background thread and shown by the adapter. Rows are appended, so
	 * each load adds to what is already there.
	 */
	List<AssignBean> assignBeanList = new ArrayList<AssignBean>();
	private ImageView ivback;// 返回键
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myassigntodo);
		Bundle bundle = this.getIntent().getExtras();
		name = bundle.getString("musicname");
		System.out.println("---------------" + name);
		// The task starts before initView, but onPostExecute runs on the main thread after
		// onCreate returns, so mListView is already bound by then.
		new NewsAsyncTask().execute(SERVICE_URL);// 执行异步任务
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_assiginto);
		mTextView = (TextView) findViewById(R.id.tv_name);
		mTextView.setText(R.string.myassign_todo);
		ivback = (ImageView) findViewById(R.id.iv_back);
		ivback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	// 在评分结束时触发回调,获取ratingBar的评分
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Writes the rating into the title text, replacing the to-do heading.
		grade = String.valueOf(rating);
		mTextView.setText(grade);

	}

	// 异步任务，list和ListView
	class NewsAsyncTask extends AsyncTask<String, Void, List<AssignBean>> {
		@Override
		protected List<AssignBean> doInBackground(String... params) {
			return getData(params[0]);
		}

		@Override
		protected void onPostExecute(List<AssignBean> result) {
			super.onPostExecute(result);
			// On failure the toast is shown, but the adapter is still set over the shared list,
			// which may hold rows added before the error.
			if (result == null) {
				Toast.makeText(MyAssignTodoActivity.this, "数据加载失败",
						Toast.LENGTH_SHORT).show();
			}
			// 生成适配器
			AssignAdapter adapter = new AssignAdapter(MyAssignTodoActivity.this
					.getBaseContext(), assignBeanList);

			mListView.setAdapter(adapter);
		}
	}

	/**
	 * The first body property is one object whose children come in groups of three: id, type name
	 * and submit time. A count of 6 gives two beans, read at i = 0 and i = 3, so the count is
	 * expected to be a multiple of three.
	 */
	private List<AssignBean> getData(String url) {
		AssignBean mBeans = null;
		final HttpTransportSE ht = new HttpTransportSE(url);
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		SoapObject soapObject = new SoapObject(SERVICE_NS, "getAssignContent");
		// 添加WebService的参数
		soapObject.addPropertyIfValue("userid", name);
		System.out.println("---------------" + name);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		try {
			// 传参
			System.out.println("start soap");
			ht.call(null, envelope);
			System.out.println("start call");
			// 获取服务器返回的数据
			if (envelope.getResponse() != null) {
				// 通过getProperry(0)获取服务器返回的数据
				SoapObject judge = (SoapObject) envelope.bodyIn;
				SoapObject object = (SoapObject) judge.getProperty(0);
				int count = object.getPropertyCount();
				System.out.println("count=" + count);
				for (int i = 0; i < count; i += 3) {
					mBeans = new AssignBean();
					mBeans.assignId = object.getProperty(i).toString();
					mBeans.assignTypeName = object.getProperty(i + 1)
							.toString();
					mBeans.assignSubmitTime = object.getProperty(i + 2)
							.toString();
					System.out.println(mBeans.assignId + ","
							+ mBeans.assignTypeName + ","
							+ mBeans.assignSubmitTime);
					assignBeanList.add(mBeans);
				}
				System.out.println(assignBeanList.size());
				if (mBeans != null) {
					System.out.println("mBeans.assignSubmitTime:"
							+ mBeans.assignSubmitTime);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Returning null makes onPostExecute show the load-failure toast.
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		}
		return assignBeanList;
	}
}
