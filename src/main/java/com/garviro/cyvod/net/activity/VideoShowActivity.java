/*
 * Collects metadata for one local video, uploads the video file and a first-frame picture, then
 * records the upload with a web service. onCreate fills the form from the launching Intent and the
 * video's metadata, looks up the user's real name in the background and asks once for a location
 * fix. The upload button validates the form, shows a dialog, sets pendingUploads to 2 and starts
 * two multipart POSTs in parallel. Each completion calls onUploadFinished, and the second one
 * posts the InsertVideo record. hanlderUp closes the dialog, then either returns to UpLoadActivity
 * or reports failure.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.utils.NetRequest;
import com.garviro.cyvod.net.utils.PictureUtil;
import com.garviro.cyvod.net.utils.WeakDataHolder;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频上传页面
 * 需要传递:视频的路径、视频的截图
 */
public class VideoShowActivity extends Activity implements AMapLocationListener {
	private static final String TAG = "VideoShowActivity";
	static final String SERVICE_NS = "http://vodns.example/";
	/**
	 * Media type for the OkHttp request bodies sent to the InsertVideo and SearchUserInfo methods.
	 */
	private static final MediaType JSON = MediaType
			.parse("application/json; charset=utf-8");
	static final String SERVICE_URL = "http://www.sharehub.example/WebService2.asmx?WSDL";
	/**
	 * Base address; web service method names such as InsertVideo and SearchUserInfo are appended
	 * to it.
	 */
	private static final String APIURL = "http://api.sharehub.example/WebService.asmx/";

	private EditText etTitle;// 视频标题
	private TextView etSinger;// 作者
	private String videoclassify;// 视频类别
	private ImageView iv_video;// 设定默认图片
	private Button bt_upload;
	private ImageView iv_image;// 视频图片（获取视频视图）

	// 点击上传传递过来的参数
	private String videoPath;// 视频路径
	private String videotitle;// 视频上传时给视频重命名标题
	private String title;// 视频原有标题
	private String name;// 视频去除后缀之后的原标题
	private String videoname;// 输入框中的视频标题
	String singer;// 作者
	/**
	 * Holds the raw response body of the video POST, or null when it threw an IOException;
	 * onUploadFinished needs both this and imageState to be non-null.
	 */
	private String videoState = null;// 视频上传状态码
	private String imageState = null;// 图片上传状态码
	/**
	 * Set to 2 just before both uploads start; each onPostExecute decrements it on the main
	 * thread, so the two decrements never race.
	 */
	private int pendingUploads;// 未完成的上传数
	private String cyvodurl = "http://www.sharehub.example/";// 视频地址
	private File file;// 上传文件路径
	private TextView tv_classify;// 选择分类
	/**
	 * Bytes of the first-frame bitmap from PictureUtil; stays null when no bitmap arrived, and the
	 * picture part is then sent empty.
	 */
	private byte[] buffer = null;
	private Bitmap bitmap;// 视频截屏的图片
	private String videoOrigin;
	private TextView tvorigin;
	private TextView tvprolink;
	// 单选框
	private RadioGroup radiogroup;
	private RadioButton rbregister;
	private RadioButton rbvisitor;
	private RadioButton rbcopyright;
	private RadioButton rbnocopyright;
	private RadioButton rbworld;
	private RadioButton rbchina;
	private RadioButton rboriginal;
	private RadioButton rbunoriginal;

	private RadioGroup rgccontrol;// 版权控制
	private RadioGroup rgpcontrol;// 播放控制
	private RadioGroup rgaccess;// 权限控制
	private RadioGroup rgoriginal;// 原创
	/**
	 * Starting values sent when the user never touches a group; the radio group listeners
	 * overwrite them with the codes D/ND, R/G, W/C and 1/0.
	 */
	private String ccontrol = "ND";
	private String pcontrol = "G";
	private String access = "W";
	private String original = "1";
	private String ssecond;
	private String sminute;
	// 视频时长
	private String videoLength;
	private CheckBox cbprotocal;
	/**
	 * One generated name shared by the picture upload's filename and the record's Picture field,
	 * so the two match.
	 */
	private String picturetitle;
	private String userType;
	private String useremail;
	private String update;
	private String uploadtDate;

	String userid;
	String username;
	/**
	 * The "d" string from the InsertVideo response, and the value UpLoadAsyncTask returns.
	 */
	String uploadResult;// 上传状态返回结果
	private String eventid;
	private String purposeid;
	Double latitude;
	Double longitude;
	private Handler handler;
	private Handler handler1;
	private Handler hanlderUp;
	private AlertDialog dialog;// 上传中提示
	String url;
	private String clienttype;
	String thirdid;
	HashMap<String, String> params = new HashMap<String, String>();
	private String realName;// 获取真实姓名
	/**
	 * File extension after the last dot; it is appended to the typed title for both the uploaded
	 * file name and Source.
	 */
	String prefix;

	// 声明AMapLocationClient类对象
	private AMapLocationClient mlocationClient = null;
	// 声明AMapLocationClientOption对象
	private AMapLocationClientOption mLocationOption = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show);
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"info", MODE_PRIVATE);
		// These come from the "info" preferences and are null when absent; SearchRealNameAsyncTask
		// and the InsertVideo record send them as given.
		username = sp.getString("UserName", null);
		userType = sp.getString("userType", null);
		Log.e(TAG, "1111111111111userType：" + userType + ",id:" + userid);
		Log.e(TAG, "aaaaaaaaaaa111username:" + username);
		userid = sp.getString("id", null);
		// initView must run first because initData writes into iv_video and etTitle.
		initView();
		initData();
		// 定位
		initLocation();
		// 上传
		initUpLoad();
		// Built on the main thread, so message 5 from the background lookup updates etSinger on
		// the UI thread.
		handler1 = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 5) {
					Log.e(TAG, "realName:" + realName);
					etSinger.setText(realName);
				}
			};
		};
		// Started only after handler1 is assigned, because parseRealNameJSON posts to it from the
		// worker thread.
		new SearchRealNameAsyncTask().execute();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					alert();
					Toast.makeText(VideoShowActivity.this, "正在上传……", Toast.LENGTH_LONG).show();
				}
			};
		};
		// Any message closes the progress dialog first; what 0 clears the stack back to
		// UpLoadActivity, what 1 leaves this page open with its fields intact so the user can try
		// again.
		hanlderUp = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (msg.what == 0) {
					Log.e(TAG, "-----文件上传成功");
					Toast.makeText(VideoShowActivity.this, "文件上传成功！", Toast.LENGTH_LONG).show();
					Intent in = new Intent(VideoShowActivity.this,
							UpLoadActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					finish();
				} else if (msg.what == 1) {
					Log.e(TAG, "-----文件上传失败");
					Toast.makeText(VideoShowActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				}
			};
		};
	}

	private void initView() {
		iv_video = (ImageView) findViewById(R.id.iv_upimg);
		bt_upload = (Button) findViewById(R.id.bt_upload);
		etTitle = (EditText) findViewById(R.id.et_title);
		etSinger = (TextView) findViewById(R.id.et_singer);
		etSinger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getBaseContext(),
						"著作权非本人的话请将成果分享到科技资讯", Toast.LENGTH_LONG)
						.show();
			}
		});
		tv_classify = (TextView) findViewById(R.id.tv_classify);
		tv_classify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoShowActivity.this,
						com.garviro.cyvod.net.activity.MyUpClassifyActivity.class);
				// Request code 0 is the one onActivityResult matches to read the chosen category
				// name and id.
				startActivityForResult(intent, 0);
			}
		});
		// 同意条款、条款点击
		cbprotocal = (CheckBox) findViewById(R.id.cb_agree);
		// The listener field is already set here, because instance field initializers run before
		// onCreate.
		cbprotocal.setOnClickListener(listener);
		// A programmatic setChecked does not fire the OnClickListener, so the button background is
		// only restyled once the user taps the box.
		cbprotocal.setChecked(false);
		tvprolink = (TextView) findViewById(R.id.tv_protocol);
		tvprolink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoShowActivity.this,
						com.garviro.cyvod.net.activity.ProtocolActivity.class);
				startActivity(intent);
			}
		});

		// 单选框
		rbregister = (RadioButton) findViewById(R.id.rb_register);
		rbvisitor = (RadioButton) findViewById(R.id.rb_visitor);
		rbcopyright = (RadioButton) findViewById(R.id.rb_copy);
		rbnocopyright = (RadioButton) findViewById(R.id.rb_nocopy);
		rbworld = (RadioButton) findViewById(R.id.rb_world);
		rbchina = (RadioButton) findViewById(R.id.rb_china);
		rboriginal = (RadioButton) findViewById(R.id.rb_original);
		rbunoriginal = (RadioButton) findViewById(R.id.rb_unoriginal);
		// 单选框设置
		rgccontrol = (RadioGroup) findViewById(R.id.rg_copyrightcontrol);// 版权保护
		rgpcontrol = (RadioGroup) findViewById(R.id.rg_playcontrol);// 播放控制
		rgaccess = (RadioGroup) findViewById(R.id.rg_scopeofaccess);// 区域权限
		rgoriginal = (RadioGroup) findViewById(R.id.rg_original);// 原创
		// 版权和播放控制
		rgccontrol
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 版权控制
						if (checkedId == rbcopyright.getId()) {
							ccontrol = "D";
							rbvisitor.setEnabled(false);
							rbregister.setEnabled(false);
							Toast.makeText(getBaseContext(),
									"版权保护视频只有注册用户才可以观看！不可选择游客用户！",
									Toast.LENGTH_LONG).show();
							pcontrol = "R";
							rgpcontrol.check(rbregister.getId());
						}
						if (checkedId == rbnocopyright.getId()) {
							ccontrol = "ND";
							rbvisitor.setEnabled(true);
							rbregister.setEnabled(true);
						}
					}
				});
		// 播放控制
		rgpcontrol
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							RadioGroup group, int checkedId) {
						if (checkedId == rbregister.getId()) {
							pcontrol = "R"; // 注册用户可以看
						}
						if (checkedId == rbvisitor.getId()) {
							pcontrol = "G"; // 游客可以看
						}
					}
				});
		// 地区权限
		rgaccess
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbworld.getId()) {
							access = "W";
						}
						if (checkedId == rbchina.getId()) {
							access = "C";
						}
					}
				});
		// 是否原创
		rgoriginal
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rboriginal.getId()) {
							original = "1";

						}
						if (checkedId == rbunoriginal.getId()) {
							original = "0";
						}
					}

				});
	}

	public void alert() {
		dialog = new AlertDialog.Builder(this).setMessage("正在上传...")
				.create();
		// 设置不可取消
		dialog.setCancelable(false);
		dialog.show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled pick changes nothing, so thirdid can stay null and then goes out as the text
		// "null".
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();

			switch (requestCode) {
			case 0:
				tv_classify.setText(bundle.getString("CLICK_NAME"));
				thirdid = bundle.getString("CLICK_ID");
				break;
			}
		}
	}

	private void initData() {

		// 由同一个页面来处理
		Intent mIntent = getIntent();
		// There are two entry paths: with the key "click_bean_video_path" present, the path and
		// bitmap are read from WeakDataHolder; otherwise they come from the "path" and "bt"
		// extras.
		if (mIntent.getExtras().containsKey("click_bean_video_path")) {
			videoPath = (String) WeakDataHolder.getInstence().getData(
					"click_bean_video_path");
			bitmap = (Bitmap) WeakDataHolder.getInstence().getData(
					"click_bean_video_image");
		} else {
			// 上传页面点击
			videoPath = mIntent.getStringExtra("path");
			bitmap = mIntent.getParcelableExtra("bt");
		}
		iv_video.setImageBitmap(bitmap);
		if (bitmap != null) {
			buffer = PictureUtil.Bitmap2Bytes(bitmap);
		}

		// 视频时间的获取
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(videoPath);
		// The duration metadata is milliseconds as text. For example, 125400 gives 125 s, so
		// minute 2 and second 5 become "02:05". Minutes are not capped, so 3700000 gives "61:40".
		long dura = Long.valueOf(mmr
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		try {
			mmr.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		long second = (dura / 1000) % 60;
		long minute = (dura / 1000) / 60;
		int isecond = (int) second;
		int iminute = (int) minute;
		if (iminute < 10) {
			sminute = "0" + iminute;
		} else {
			sminute = String.valueOf(iminute);
		}
		if (isecond < 10) {
			ssecond = "0" + isecond;
		} else {
			ssecond = String.valueOf(isecond);
		}
		videoLength = sminute + ":" + ssecond;
		// 获取视频文件的信息
		file = new File(videoPath);
		Log.e(TAG, "file:" + file.toString());
		// 视频带后缀的标题
		title = file.getName();
		// 不带后缀的标题
		name = title.substring(0, title.lastIndexOf("."));
		name = name.replaceAll("\\-", "");
		// 视频标题的输入框
		etTitle.setText(name);
		prefix = title.substring(title.lastIndexOf(".") + 1);
		// 图片标题
		SimpleDateFormat format = new SimpleDateFormat("yyyMMddHmmss");
		Date date = new Date();
		String str = format.format(date);
		Random r = new Random();
		// nextInt(100) + 1 gives 1 to 100, appended after the formatted time to make picturetitle.
		int i = r.nextInt(100) + 1;
		picturetitle = str + i + ".jpg";
	}

	// 点击上传
	private void initUpLoad() {
		bt_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 获取输入框的标题
				videoname = etTitle.getText().toString();
				singer = etSinger.getText().toString();
				String classifyname = tv_classify.getText().toString();
				Log.e(TAG, "----------------------点击");
				if (videoname.equals("")) {
					Log.e(TAG, "-----标题不能为空");
					Toast.makeText(getApplicationContext(), "标题不能为空!", Toast.LENGTH_SHORT)
							.show();
				} else if (classifyname.equals("请选择")) {
					Log.e(TAG, "-----请选择视频类别");
					Toast.makeText(getApplicationContext(), "请选择视频类别！", Toast.LENGTH_SHORT)
							.show();
				} else if (singer.equals("")) {
					Log.e(TAG, "-----著作权人不能为空");
					Toast.makeText(getApplicationContext(), "著作权人不能为空！", Toast.LENGTH_SHORT)
							.show();
				} else if (cbprotocal.isChecked()) {
					Log.e(TAG, "-----成功");
					Message msg = new Message();
					msg.what = 1;
					// The message is queued on the main looper, so the dialog opens after this
					// click handler returns.
					handler.sendMessage(msg);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String date = sdf.format(new Date());
					try {
						// The space between date and time is replaced, so the result looks like
						// yyyy-MM-ddTHH:mm:ss.
						date = date.replaceAll("\\ ", "T");
						System.out.println(date);
					} catch (Exception e) {
						e.printStackTrace();
					}
					uploadtDate = date.toString();
					// Source gets the title unencoded, while upLoad sends the same text
					// URL-encoded as the multipart filename.
					videotitle=etTitle.getText().toString()+"."+prefix;
					videoclassify = tv_classify.getText().toString();
					singer = etSinger.getText().toString();
					// This must be set before either task starts, and it must equal the number of
					// upload calls below, or onUploadFinished fires too early or never.
					pendingUploads = 2;
					upLoad(file, "http://www.vodsite.example/HandlerUpLoad.ashx");
					uploadImage(buffer,
							"http://www.vodsite.example/HandlerUpLoadImg.ashx");
				} else {
					Toast.makeText(getApplicationContext(),
							"请先同意《晒我的（CyVOD）终端用户协议（EULA）》！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 解析返回结果
	private void parseAgreeJSON(String jsonString) {

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Runs on the UpLoadAsyncTask worker thread. "d" must equal True wrapped in literal
			// quotes; any other value, missing key or parse error sends failure message 1.
			uploadResult = jsonObject.getString("d");
			Message msg = new Message();
			Log.e("result:", uploadResult);
			if (uploadResult.equals("\"True\"")) {
				Log.e("uploadResult:", "----------true");
				msg.what = 0;
				hanlderUp.sendMessage(msg);
			} else {
				Log.e("uploadResult:", "----------false");
				msg.what = 1;
				hanlderUp.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			hanlderUp.sendEmptyMessage(1);
		}
	}

	// 上传图片
	protected void uploadImage(final byte[] buffer, final String urlImage) {
		// 开启一个AsyncTask,这是在新的线程中处理网络
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				HttpURLConnection conn = null;
				try {
					// 创建连接
					URL url = new URL(urlImage);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Connection", "keep-Alive");
					conn.setRequestProperty("Charset", "utf-8");
					// The multipart body is written by hand: boundary line, Content-Disposition
					// with field MyPicture and filename picturetitle, blank line, bytes, CRLF,
					// then the closing boundary ending in "--".
					conn.setRequestProperty("Content-Type",
							"multipart/form-data;boundary=" + "***********");

					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());

					// 注意：上传的图片，一定要指定一个图片的名字
					// 图片的名字生成，可以直接使用系统的时间
					String fileName = picturetitle;

					StringBuilder stringBuilder = new StringBuilder();

					// 表示每个表单数据的开始
					stringBuilder.append("--" + "***********").append("\r\n");
					// 名字
					stringBuilder
							.append("Content-Disposition: form-data; name=\"MyPicture\";filename=\""
									+ fileName + "\"" + "\r\n");
					stringBuilder.append("\r\n");

					dos.writeBytes(stringBuilder.toString());

					// without a first frame the picture part is empty
					if (buffer != null) dos.write(buffer);
					dos.writeBytes("\r\n");
					dos.writeBytes("--" + "***********" + "--" + "\r\n");

					dos.flush();

					// Without a streaming mode set, the connection buffers the whole body before
					// sending; the body is small here because it holds only the picture bytes.
					InputStream is = conn.getInputStream();
					StringBuffer uploadResult = new StringBuffer();
					int ch;
					// Each byte becomes one char, which keeps ASCII responses intact.
					while ((ch = is.read()) != -1) {
						uploadResult.append((char) ch);
					}
					System.err.println(uploadResult.toString());
					is.close();
					dos.close();
					return uploadResult.toString();

				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// The state must be stored before onUploadFinished, which reads both states when
				// the counter reaches zero.
				imageState = result;
				super.onPostExecute(result);
				onUploadFinished();
			}

		};
		task.execute("");
	}

	// 视频和图片都上传完成后再保存记录
	private void onUploadFinished() {
		// With two uploads, the first completion takes 2 to 1 and returns; the second takes 1 to 0
		// and decides. Either state being null ends in failure message 1, which also closes the
		// dialog.
		if (--pendingUploads > 0) {
			return;
		}
		if (videoState != null && imageState != null) {
			new UpLoadAsyncTask().execute(SERVICE_URL);
		} else {
			hanlderUp.sendEmptyMessage(1);
		}
	}

	// 上传视频
	protected void upLoad(final File file, final String urlStr) {
		// 开启一个AsyncTask,这是在新的线程中处理网络
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				HttpURLConnection conn = null;
				try {
					// 创建连接
					URL url = new URL(urlStr);
					conn = (HttpURLConnection) url
							.openConnection();
					// Chunked streaming sends the video as it is read, instead of buffering the
					// whole file in memory to work out Content-Length.
					conn.setChunkedStreamingMode(0);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Connection", "keep-Alive");
					conn.setRequestProperty("Charset", "utf-8");
					conn.setRequestProperty("Content-Type",
							"multipart/form-data;boundary=" + "***********");

					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());

					// 视频文件名：输入的标题加原后缀，URL编码
					String fileName = videoname + "." + prefix;
					fileName = URLEncoder.encode(fileName, "utf-8");
					StringBuilder stringBuilder = new StringBuilder();

					// 表示每个表单数据的开始
					stringBuilder.append("--" + "***********").append("\r\n");

					// 名字
					stringBuilder
							.append("Content-Disposition: form-data; name=\"MyVideo\";filename=\""
									+ fileName + "\"" + "\r\n");
					stringBuilder.append("\r\n");

					// 把拼接好的字符串写给服务器
					dos.writeBytes(stringBuilder.toString());

					FileInputStream fis = new FileInputStream(file);
					try {
						// The file is copied 1024 bytes at a time, and fis is closed in finally
						// even when a write fails.
						byte[] b = new byte[1024];
						int len = 0;
						while ((len = fis.read(b)) != -1) {
							dos.write(b, 0, len);
						}
					} finally {
						fis.close();
					}

					dos.writeBytes("\r\n");
					dos.writeBytes("--" + "***********" + "--" + "\r\n");

					// The request body is closed before getInputStream, which then waits for the
					// server's reply.
					dos.close();

					// 将上传的结果读取出来

					InputStream is = conn.getInputStream();
					StringBuffer uploadResult = new StringBuffer();

					int ch;
					while ((ch = is.read()) != -1) {
						uploadResult.append((char) ch);
					}
					System.err.println(uploadResult.toString());
					is.close();
					return uploadResult.toString();

				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(String result) {
				videoState = result;
				super.onPostExecute(result);
				onUploadFinished();
			}

		};
		// The argument is not read by doInBackground.
		task.execute("111111");
	}

	class UpLoadAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String json;
			try {
				// 用JSONObject构建，避免标题等输入中的引号破坏请求
				JSONObject info = new JSONObject();
				// String.valueOf turns null fields into the text "null"; for example, a failed
				// real-name lookup sends UserName "null".
				info.put("uoloadUserid", String.valueOf(userid));
				info.put("UserName", String.valueOf(realName));
				info.put("ThirdId", String.valueOf(thirdid));
				info.put("MusName", String.valueOf(videoname));
				info.put("MusSinger", String.valueOf(singer));
				info.put("Timeslice", String.valueOf(videoLength));
				info.put("Source", String.valueOf(videotitle));
				info.put("Picture", String.valueOf(picturetitle));
				info.put("Playcontrol", String.valueOf(pcontrol));
				info.put("Copyright", String.valueOf(ccontrol));
				info.put("Inland", String.valueOf(access));
				info.put("Original", String.valueOf(original));
				info.put("technologyTradeType", "");
				// The record is wrapped as {"info": {...}} for the InsertVideo method.
				json = new JSONObject().put("info", info).toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return uploadResult;
			}
			OkHttpClient client = new OkHttpClient();
			RequestBody body = RequestBody.create(JSON, json);
			Request request = new Request.Builder().url(APIURL + "InsertVideo")
					.post(body).build();
			try {
				Response response = client.newCall(request).execute();
				// A successful response is parsed on this worker thread; parseAgreeJSON hands the
				// outcome to hanlderUp.
				if (response.isSuccessful()) {
					String responseData = response.body().string();
					parseAgreeJSON(responseData);
				} else {
					// The body is closed to release the connection before failure is reported.
					response.body().close();
					hanlderUp.sendEmptyMessage(1);
				}
			} catch (IOException e) {
				e.printStackTrace();
				hanlderUp.sendEmptyMessage(1);
			}
			return uploadResult;
		}

	}

	// 定位监听
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (null != location) {
			// Error code 0 means a fix; on an error the previous latitude and longitude, null at
			// first, stay in place.
			if (location.getErrorCode() == 0) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
			} else {
				Log.e(TAG, "错误代码:" + location.getErrorCode());
			}
		} else {
			Log.e(TAG, "经纬度------------------null");
		}
	}

	private void initLocation() {
		// 声明AMapLocationClient类对象
		this.mlocationClient = new AMapLocationClient(getApplicationContext());

		// The client asks for a single, latest high-accuracy fix, and onLocationChanged receives
		// it on this activity.
		this.mLocationOption = new AMapLocationClientOption();
		// 设置定位监听
		mlocationClient.setLocationListener(this);
		// 设置为高精度定位模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		// 设置是否仅定位一次
		mLocationOption.setOnceLocation(true);
		// 设置 是否等待WIFI刷新
		mLocationOption.setOnceLocationLatest(true);
		// 给定位客户端对象设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mlocationClient.startLocation();
	}

	@Override
	protected void onDestroy() {
		if (mlocationClient != null) {
			// Releases the location client so it stops delivering to this activity after it is
			// gone.
			mlocationClient.onDestroy();
		}
		super.onDestroy();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 更改按钮的背景颜色
			if (cbprotocal.isChecked()) {
				// This only restyles the button; the upload click reads isChecked itself at click
				// time.
				bt_upload.getBackground().setAlpha(255);
				bt_upload.setBackgroundResource(R.color.background);
			} else {
				bt_upload.getBackground().setAlpha(255);
				bt_upload.setBackgroundResource(R.color.grey);
			}
		}
	};

	private void initBehavior() {
		clienttype = "android";
		url = "http://api.sharehub.example/WebService.asmx/RecordBehavior";
		params.put("EventId", eventid);
		params.put("PurposeId", purposeid);
		params.put("UserId", userid);
		params.put("ClientType", clienttype);
		// Concatenating with "" turns a missing fix into the text "null".
		params.put("Longitude", longitude + "");
		params.put("Latitude", latitude + "");
		NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {

			@Override
			public void requestSuccess(String result) throws Exception {
			}

			@Override
			public void requestFailure(Request request, IOException e) {
			}
		});
	}

	class SearchRealNameAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// The body is built by concatenation with single-quoted keys and values, carrying the
			// stored id and user type.
			String json = "{'info':{'UserId':'" + userid + "','UserType':'"
					+ userType + "'}}";
			OkHttpClient client = new OkHttpClient();
			RequestBody body = RequestBody.create(JSON, json);
			Request request = new Request.Builder()
					.url(APIURL + "SearchUserInfo").post(body).build();
			Response response;
			try {
				response = client.newCall(request).execute();
				// An unsuccessful response or an IOException is only logged, so etSinger keeps its
				// current text.
				if (response.isSuccessful()) {
					String responseString = response.body().string();
					parseRealNameJSON(responseString);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	// 结果处理
	private void parseRealNameJSON(String jsonString) {
		String json;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			json = jsonObject.getString("d");
			// "d" holds a JSON array encoded as a string. The loop keeps the last RealName, and an
			// empty array leaves realName unchanged while message 5 is still sent.
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject realNameObject = jsonArray.getJSONObject(i);
				realName = realNameObject.getString("RealName");
			}
			Message msg = new Message();
			msg.what = 5;
			handler1.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
