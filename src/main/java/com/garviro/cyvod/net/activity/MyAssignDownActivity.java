/*
 * Loads a list of finished review entries for one user from the SOAP method getAssignDownContent
 * and shows each entry as one text row in a ListView. onCreate reads the user from the "username"
 * extra, binds the views and starts DownAsyncTask with SERVICE_URL. The task runs getData off the
 * main thread, and onPostExecute either shows a failure toast for a null result or fills the list
 * with an ArrayAdapter over the rows. The back arrow just finishes the activity.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garviro.cyvod.net.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 已完成评分列表：getAssignDownContent按任务返回 任务名、评分、符合程度、提交日期
 */
public class MyAssignDownActivity extends Activity {

	static final String SERVICE_URL = "http://www.video-service.example/WebService2.asmx?WSDL";
	static final String SERVICE_NS = "http://video-service.example/";
	private ListView mListView;
	private TextView mTextView;
	private ImageView ivback;// 返回键
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myassigntodo);
		// This is read before the task starts because getData reads the name field from the
		// background thread; getExtras() is null when the intent carries no extras, so this screen
		// must be started with a "username" extra.
		name = getIntent().getExtras().getString("username");
		mListView = (ListView) findViewById(R.id.lv_assiginto);
		mTextView = (TextView) findViewById(R.id.tv_name);
		mTextView.setText(R.string.myassign_done);
		ivback = (ImageView) findViewById(R.id.iv_back);
		ivback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new DownAsyncTask().execute(SERVICE_URL);
	}

	/**
	 * Takes the service URL as its only parameter; a null result means a network or XML failure,
	 * while an empty list means the call worked but returned no complete entry.
	 */
	class DownAsyncTask extends AsyncTask<String, Void, List<String>> {
		@Override
		protected List<String> doInBackground(String... params) {
			return getData(params[0]);
		}

		@Override
		protected void onPostExecute(List<String> result) {
			if (result == null) {
				Toast.makeText(MyAssignDownActivity.this, "加载失败，请检查网络后重试", Toast.LENGTH_LONG).show();
				return;
			}
			mListView.setAdapter(new ArrayAdapter<String>(MyAssignDownActivity.this,
					android.R.layout.simple_list_item_1, result));
		}
	}

	/**
	 * Returns null only on IOException or XmlPullParserException, an empty list when the response
	 * is null, and otherwise one formatted string per group of four response values.
	 */
	private List<String> getData(String url) {
		List<String> rows = new ArrayList<String>();
		HttpTransportSE ht = new HttpTransportSE(url);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		SoapObject soapObject = new SoapObject(SERVICE_NS, "getAssignDownContent");
		soapObject.addPropertyIfValue("userid", name);
		envelope.bodyOut = soapObject;
		// dotNet makes ksoap2 encode the request the way ASP.NET .asmx services expect, with
		// namespace-qualified parameters.
		envelope.dotNet = true;
		try {
			ht.call(null, envelope);
			if (envelope.getResponse() != null) {
				// The first property of the response body holds all entries as one flat sequence
				// of values, four per entry.
				SoapObject object = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
				// Steps in groups of four and stops before an incomplete group: with 10 values, i
				// = 0 and i = 4 make two rows, and i = 8 stops because 8 + 3 is not below 10, so
				// the last two values are dropped.
				for (int i = 0; i + 3 < object.getPropertyCount(); i += 4) {
					// A group (name, 90, high, date) becomes "name", a line break, then "评分 90
					// 符合程度 high  date".
					rows.add(object.getProperty(i) + "\n评分 " + object.getProperty(i + 1)
							+ "  符合程度 " + object.getProperty(i + 2) + "  " + object.getProperty(i + 3));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		}
		return rows;
	}
}
