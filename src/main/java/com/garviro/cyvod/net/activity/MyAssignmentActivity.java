/*
 * Entry screen with two choices, unfinished and finished assignments, for the user whose email is
 * stored under "email" in the "info" preferences. With an email present, tapping a choice calls
 * getAssignJudge or getAssignDownJudge on a new thread. The first response property is stored in
 * condition or downcondition, and message 1 is posted to handler or handlerdown. On the main
 * thread, that handler opens MyAssignTodoActivity (email passed as "musicname") or
 * MyAssignDownActivity (email passed as "username") when the value is "true", and otherwise shows
 * a toast. Without an email, both choices only show a not-logged-in toast.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garviro.cyvod.net.R;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户评分选择页
 */
public class MyAssignmentActivity extends Activity {
	private TextView mTextTodo;
	private TextView mTextDone;
	private TextView mTextApply;
	private TextView mTitle;
	Button button;
	static final String SERVICE_URL = "http://www.video-service.example/WebService2.asmx?WSDL";
	static final String SERVICE_NS = "http://video-service.example/";
	/**
	 * Written by the worker thread just before it posts its message, so handler reads the value
	 * from that same request.
	 */
	private String condition;
	private String downcondition;
	private String name;
	private ImageView backImageView; // 返回键
	Handler handler;
	Handler handlerdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myassign);
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("info", Activity.MODE_PRIVATE);
		name = sharedPreferences.getString("email", null);
		// Handles only message 1. The service listener that posts here is installed only when name
		// is non-null.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (name.equals(null)) {
						Toast.makeText(MyAssignmentActivity.this,
								"您还未登录，无法查看待完成任务", Toast.LENGTH_LONG)
								.show();
					} else if (condition.equals("true")) {
						System.out.println("condition" + condition);
						Intent intent1 = new Intent(MyAssignmentActivity.this,
								MyAssignTodoActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("musicname", name);
						intent1.putExtras(bundle1);
						startActivity(intent1);
					} else {
						Toast.makeText(MyAssignmentActivity.this,
								"您还没有待完成任务哦！", Toast.LENGTH_LONG).show();
					}
				}

			}
		};

		// Mirrors handler for the finished list and reads downcondition instead.
		handlerdown = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (name.equals(null)) {
						Toast.makeText(MyAssignmentActivity.this,
								"您还未登录，无法查看已完成任务", Toast.LENGTH_LONG)
								.show();
					} else if (MyAssignmentActivity.this.downcondition.equals("true")) {
						Intent intent = new Intent(MyAssignmentActivity.this,
								MyAssignDownActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("username", name);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Toast.makeText(MyAssignmentActivity.this,
								"您还没有已完成任务哦！", Toast.LENGTH_LONG).show();
					}
				}

			}
		};

		System.out.println("name:" + name);

		// Both listeners are chosen once, from the email read above, so logging in later changes
		// nothing until this screen is created again.
		initview();
		initDone(); // 已完成任务
	}

	private void initview() {
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() does not stop this method, so initDone still runs and rebinds the
				// finished-list listener.
				finish();
				initDone(); // 已完成任务
			}
		});

		mTextTodo = (TextView) findViewById(R.id.tv_todo);
		// The branch is fixed when initview runs.
		if (name != null) {
			mTextTodo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// SERVICE_NS为WebService中method的namespace
					SoapObject soapObject = new SoapObject(SERVICE_NS,
							"getAssignJudge");
					// 添加WebService的参数
					soapObject.addPropertyIfValue("useremail", name);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					// The SOAP call runs on its own thread because network access is not allowed
					// on the main thread.
					new Thread() {
						public void run() {
							try {
								// 传参
								ht.call(null, envelope);
								// 获取服务器发送过来的数据
								System.out.println("envelope.getResponse()"
										+ envelope.getResponse());
								// 获取服务器返回的数据
								if (envelope.getResponse() != null) {
									SoapObject object = (SoapObject) envelope.bodyIn;
									condition = object.getProperty(0).toString();
									Message msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);

								}
								System.out.println("************" + condition);
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			});
		} else {
			mTextTodo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(MyAssignmentActivity.this,
							"您还未登录，无法查看待完成任务", Toast.LENGTH_LONG).show();

				}
			});
		}

	}

	/**
	 * Same pattern as the unfinished-list entry, but using getAssignDownJudge, downcondition and
	 * handlerdown.
	 */
	protected void initDone() {
		mTextDone = (TextView) findViewById(R.id.tv_done);
		if (name != null) {
			mTextDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// SERVICE_NS为WebService中method的namespace
					SoapObject soapObject = new SoapObject(SERVICE_NS,
							"getAssignDownJudge");
					// 添加WebService的参数
					soapObject.addPropertyIfValue("useremail", name);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					new Thread() {
						public void run() {
							try {
								// 传参
								ht.call(null, envelope);
								// 获取服务器发送过来的数据
								System.out.println("envelope.getResponse()"
										+ envelope.getResponse());
								// 获取服务器返回的数据
								if (envelope.getResponse() != null) {
									SoapObject object = (SoapObject) envelope.bodyIn;
									// The value is compared with "true" in handlerdown, and any
									// other text means nothing is finished yet.
									downcondition = object.getProperty(0).toString();
									Message msg = new Message();
									msg.what = 1;
									handlerdown.sendMessage(msg);

								}
								System.out.println("************"
										+ downcondition + "----------");
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							}
						}
					}.start();

				}
			});
		} else {
			mTextDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(MyAssignmentActivity.this,
							"您还未登录，无法查看已完成任务", Toast.LENGTH_LONG).show();

				}
			});
		}
	}

}
