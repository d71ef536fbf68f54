/*
 * Shows one assignment's name and deadline, lets the user give a score and a fit rating on two
 * star bars, and submits them through the getAddAssign SOAP call if the deadline has not passed.
 * onCreate reads the user's email and id from the "info" preferences and the assignment's id, name
 * and deadline from the intent extras. initView then maps the name to a code, records a behavior
 * event and wires the bars and the submit button. The submit click runs the SOAP call on a new
 * thread and reports back through handler, which shows a toast and on success opens
 * MyAssignmentActivity. Each click also starts NewsAsyncTask, which sends an appMonitor call built
 * from the same code and submit date.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.NetRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 评分
 */
public class MyAssignGradeActivity extends Activity implements
		RatingBar.OnRatingBarChangeListener {
	/**
	 * Score bar. onRatingChanged copies its value into tvAssignScore, and that text is what gets
	 * submitted.
	 */
	private RatingBar mRatingBar;
	private TextView tvAssignName;
	private TextView tvAssignScore;
	private TextView tvAssignTime;
	private Button btSubmit;
	/**
	 * Score as text read back from tvAssignScore, for example "3.5" after a three-and-a-half star
	 * rating.
	 */
	private String assignscore;
	private String assignname;
	private String assignid;
	private String assigntime;
	static final String SERVICE_URL = "http://www.video-service.example/WebService2.asmx?WSDL";
	static final String SERVICE_NS = "http://video-service.example/";
	/**
	 * Set by initBehavior to the behavior-recording endpoint.
	 */
	String url;
	/**
	 * num1 and num2 carry the assignment code chosen in initView; getData sends them as numone and
	 * numtwo.
	 */
	String num1;
	String num2;
	HashMap<String, String> params = new HashMap<String, String>();// 键值对，存储上传给后台服务器的的数据
	/**
	 * Runs on the main thread. Message 0 shows an error toast; message 1 shows a success toast and
	 * opens MyAssignmentActivity.
	 */
	Handler handler;
	private String id;
	private String username;
	/**
	 * Fit rating as text, such as "4.0". It stays null until the fit bar changes.
	 */
	private String userfit;
	private TextView tvfit;
	private RatingBar rbfit;
	/**
	 * Today's date as yyyy-MM-dd, set on each submit click before either service call reads it.
	 */
	private String submittime;
	private String eventid;
	private String purposeid;
	private String clienttype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myassigngrade);
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("info", Activity.MODE_PRIVATE);
		// Email stored under "email"; it is sent as the username to both SOAP methods.
		username = sharedPreferences.getString("email", null);
		// 获取从评分列表跳转过来的数据
		Bundle bundle = this.getIntent().getExtras();
		// These extras must be present: initView calls replaceAll on assigntime and equals on
		// assignname.
		assignid = bundle.getString("assignid");
		assignname = bundle.getString("assignname");
		assigntime = bundle.getString("assigntime");
		mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
		// 设置监听器
		mRatingBar.setOnRatingBarChangeListener(this);
		getApplicationContext().getSharedPreferences("info",
				Activity.MODE_PRIVATE);
		// The user id is read from the same preferences object as the email and goes into the
		// behavior record.
		id = sharedPreferences.getString("id", null);
		initView();
		// The handler is assigned after initView has wired the button, but it is only used from a
		// click's worker thread, which runs after onCreate returns.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(getApplicationContext(), "sorry出了点问题~",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(getApplicationContext(), "提交成功！",
							Toast.LENGTH_SHORT).show();
					// 跳转
					Intent intent = new Intent(MyAssignGradeActivity.this,
							MyAssignmentActivity.class);
					startActivity(intent);
				}
			}
		};

	}

	private void initView() {
		// 任务列表跳转数据
		tvAssignName = (TextView) findViewById(R.id.tv_assign_category);
		tvAssignScore = (TextView) findViewById(R.id.tv_assign_score);
		tvAssignTime = (TextView) findViewById(R.id.tv_assign_submittime);

		// Slashes become dashes, so that stripping dashes later leaves only digits to parse.
		assigntime = assigntime.replaceAll("\\/", "-");
		tvAssignName.setText(assignname);
		tvAssignTime.setText(assigntime);
		// Each known assignment name maps to one code, 41 to 47, which is used for num1, num2,
		// eventid and purposeid. An unlisted name leaves all four null and records no behavior.
		if (assignname.equals("网站登陆会话安全/可信评估")) {
			num1 = "41";
			num2 = "41";
			eventid = "41";
			purposeid = "41";
			initBehavior();
		} else if (assignname.equals("好友可见/访问控制评估")) {
			num1 = "42";
			num2 = "42";
			eventid = "42";
			purposeid = "42";
			initBehavior();
		} else if (assignname.equals("平台更新提示评估")) {
			num1 = "43";
			num2 = "43";
			eventid = "43";
			purposeid = "43";
			initBehavior();
		} else if (assignname.equals("用户信息安全警示评估")) {
			num1 = "44";
			num2 = "44";
			eventid = "44";
			purposeid = "44";
			initBehavior();
		} else if (assignname.equals("网站主体内容与推广内容界限")) {
			num1 = "45";
			num2 = "45";
			eventid = "45";
			purposeid = "45";
			initBehavior();
		} else if (assignname.equals("分级的版权保护机制评估")) {
			num1 = "46";
			num2 = "46";
			eventid = "46";
			purposeid = "46";
			initBehavior();
		} else if (assignname.equals("不良信息反馈评估")) {
			num1 = "47";
			num2 = "47";
			eventid = "47";
			purposeid = "47";
			initBehavior();
		}

		tvfit = (TextView) findViewById(R.id.tv_fit);
		rbfit = (RatingBar) findViewById(R.id.rb_fit);
		// Labels only whole-star ratings, by matching their string form "1.0" to "5.0". A half
		// rating such as "2.5" matches no branch and leaves the label unchanged.
		rbfit.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				userfit = String.valueOf(rating);
				System.out.println("-------:" + userfit);
				if (userfit.equals("1.0")) {
					System.out.println("-----------1");
					tvfit.setText(R.string.myassign_verynotfit);
				} else if (userfit.equals("2.0")) {
					tvfit.setText(R.string.myassign_notfit);
				} else if (userfit.equals("3.0")) {
					tvfit.setText(R.string.myassign_fit);
				} else if (userfit.equals("4.0")) {
					tvfit.setText(R.string.myassign_veryfit);
				} else if (userfit.equals("5.0")) {
					tvfit.setText(R.string.myassign_muchfit);
				}
			}
		});

		btSubmit = (Button) findViewById(R.id.bt_assign_submit);
		btSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 获取系统日期，用于判断是否过期
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					// Formatted in the device's default time zone.
					submittime = formatter.format(new Date()).toString();
					Date curDate = new Date();
					System.out.println("assigntime" + assigntime);
					System.out.println("submittime" + submittime);
					assignscore = (String) tvAssignScore.getText();
					System.out.println("aaaa:"
							+ submittime.compareTo(submittime));

					// 字符串比较大小
					// 只允许在未截止之日评分
					String assigntimenew = assigntime.replaceAll("\\-", "");
					String submittimenew = submittime.replaceAll("\\-", "");
					int dateDiff = 0;
					dateDiff = Integer.parseInt(assigntimenew)
							- Integer.parseInt(submittimenew);
					if (dateDiff > 0) {
						// getAddAssign carries the score, assignment id, deadline, username,
						// submit date and fit rating. dotNet sets ksoap2's encoding for a .NET
						// service.
						final HttpTransportSE ht = new HttpTransportSE(
								SERVICE_URL);
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						// SERVICE_NS为WebService中method的namespace
						SoapObject soapObject = new SoapObject(SERVICE_NS,
								"getAddAssign");
						// 添加WebService的参数
						soapObject.addPropertyIfValue("score", assignscore);
						soapObject.addPropertyIfValue("assignid", assignid);
						soapObject.addPropertyIfValue("assigntime", assigntime);
						soapObject.addPropertyIfValue("username", username);
						soapObject.addPropertyIfValue("submittime", submittime);
						soapObject.addPropertyIfValue("userfit", userfit);
						envelope.bodyOut = soapObject;
						envelope.dotNet = true;
						// The network call runs on its own thread, because Android forbids network
						// access on the main thread. The outcome reaches the UI only through
						// handler.
						new Thread() {
							public void run() {
								try {
									// 传参
									ht.call(null, envelope);
									Message msg = new Message();
									// 获取服务器发送过来的数据
									System.out.println("envelope.getResponse()"
											+ envelope.getResponse());
									// 获取服务器返回的数据
									if (envelope.getResponse() != null) {
										SoapObject object = (SoapObject) envelope.bodyIn;
										String answer = object.getProperty(0).toString();
										// Only the literal "true" counts as success. The message
										// is posted before finish(), so the handler still runs and
										// opens MyAssignmentActivity.
										if (answer.equals("true")) {
											msg.what = 1;
											handler.sendMessage(msg);
											finish();
										} else {
											msg.what = 0;
											handler.sendMessage(msg);
										}
									}
								} catch (IOException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(0);
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								}
							}
						}.start();
					} else {
						Toast.makeText(MyAssignGradeActivity.this, "截止时间已过",
								Toast.LENGTH_SHORT).show();
					}
				// Runs on every click, whether the deadline check passed or not.
				new NewsAsyncTask().execute(SERVICE_URL);
			}
		});
	}

	// 在评分结束时触发回调,获取ratingBar的评分(0.5-5.0)
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Ratings come in half steps; 3.5 is shown and stored as "3.5".
		tvAssignScore.setText(String.valueOf(rating));
		assignscore = (String) tvAssignScore.getText();
	}

	/**
	 * Calls appMonitor synchronously with the email, both codes and the submit date, so it must
	 * run off the main thread, as it does from doInBackground. It returns the first response
	 * property as text, or null if there was no response or an exception.
	 */
	private String getData(String url) {
		final HttpTransportSE ht = new HttpTransportSE(url);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// SERVICE_NS为WebService中method的namespace
		SoapObject soapObject = new SoapObject(SERVICE_NS, "appMonitor");
		// 添加WebService的参数
		soapObject.addPropertyIfValue("useremail", username);
		soapObject.addPropertyIfValue("numone", num1);
		soapObject.addPropertyIfValue("numtwo", num2);
		soapObject.addPropertyIfValue("datetime", submittime);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		String result = null;
		try {
			// 传参
			System.out.println("start soap");
			ht.call(null, envelope);
			System.out.println("start call");
			// 获取服务器返回的数据
			if (envelope.getResponse() != null) {
				Message msg = new Message();
				SoapObject object = (SoapObject) envelope.bodyIn;
				Object answer = object.getProperty(0);
				result = answer.toString();
				System.out.println("---------------result:" + result);
				if (result == "true") {
					msg.what = 1;
				} else {
					msg.what = 0;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The result is passed to onPostExecute but not used for anything.
	 */
	class NewsAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return getData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	//收集用户的上网行为
	private void initBehavior() {
			// params is a field, so repeated calls overwrite the same four keys. Both callbacks
			// are empty, so success and failure are ignored.
			clienttype = "android";
			url = "http://www.video-service.example/clientService.asmx/RecordBehavior";
			params.put("EventId", eventid);
			params.put("PurposeId", purposeid);
			params.put("UserId", id);
			params.put("ClientType", clienttype);
				NetRequest.postJsonRequest(url, params,
						new NetRequest.DataCallBack() {
							@Override
							public void requestFailure(Request arg0,
									IOException arg1) {
								
							}

							@Override
							public void requestSuccess(String arg0)
									throws Exception {
								
							}
						});	
	}
}
