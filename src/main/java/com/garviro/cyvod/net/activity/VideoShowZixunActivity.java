/*
 * Lets the user describe a recorded video and publish it. The video path and first-frame bitmap
 * arrive through the launching intent or WeakDataHolder, and the form collects a title, a rights
 * holder, a category and four rights options. The upload button starts two parallel multipart
 * POSTs, one for the video file and one for the frame image. Each upload's onPostExecute stores
 * its response and calls onUploadFinished, which waits for both and then posts the metadata as
 * JSON to the InsertVideo service. The result comes back through hanlderUp, which dismisses the
 * progress dialog and on success returns to UpLoadZixunActivity.
 */
package com.garviro.cyvod.net.activity;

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
import androidx.appcompat.app.AppCompatActivity;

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

import org.json.JSONObject;

public class VideoShowZixunActivity extends AppCompatActivity implements AMapLocationListener{
	private static final String TAG="VideoShowZixunActivity";
	static final String SERVICE_URL = "http://www.videoshare.example/WebService2.asmx?WSDL";
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private Button bt_upload;
	private ImageView iv_video;
	private Bitmap bitmap;
	/**
	 * Bytes made from the first-frame bitmap by PictureUtil; stays null when no bitmap was passed
	 * in, and uploadImage then sends an empty picture part.
	 */
	private byte[] buffer=null;
	/**
	 * handler shows the progress dialog; hanlderUp takes the upload outcome, with what 0 for
	 * success and 1 for failure.
	 */
	private Handler handler,hanlderUp;
	private AlertDialog alertDialog;//上传中提示
	private File file;
	private String videoPath;
	private String videoOrigin;
	private String videoLength;
	private String name;
	private String title;
	private String sminute;
	private String ssecond;
	String prefix;

	private String videotitle;
	private String videoname;
	private EditText etTitle;
	private EditText etSinger;
	String uploadResult;
	String thirdid;
	String singer;
	private String uploadtDate;
	//界面控件声明
	private TextView tv_classify;
	private TextView tvprolink;
	private CheckBox cbprotocal;
	private RadioButton rbregister, rbvisitor, rbcopyright, rboriginal, rbnocopyright, rbunoriginal, rbworld, rbchina;
	private String videoclassify;
	private String ccontrol="ND";
	private String pcontrol="G";
	private String access="W";
	private String original="1";
	String username;
	String userid;
	/**
	 * Response bodies of the image and video POSTs; null means that request threw or no body was
	 * read, and onUploadFinished needs both to be non-null.
	 */
	private String imageState=null;
	private String videoState=null;
	/**
	 * Set to 2 right before both uploads start and decremented once by each onPostExecute; both
	 * run on the main thread, so the count is never raced.
	 */
	private int pendingUploads;//未完成的上传数
	/**
	 * Server-side name of the frame image, used both as the multipart filename and as the Picture
	 * field, which links the two records.
	 */
	private String picturetitle;
	Double latitude,longitude;
	String url;
	HashMap<String,String> params=new HashMap<>();
	private String eventid,purposeid,clienttype;
	private AMapLocationClient mlocationClient=null;
	private AMapLocationClientOption mLocationOption=null;
	private RadioGroup radiogroup,rgccontrol,rgpcontrol,rgaccess,rgoriginal; 
	private static final String APIURL = "http://api.videoshare.example/WebService.asmx/";

	/**
	 * Reads the stored user name and id, which are later sent as UserName and uoloadUserid, then
	 * wires the views, loads the video and starts location. Both handlers are created here on the
	 * main thread, so the messages that background tasks send to them run on the UI thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_show_zixun);
		SharedPreferences mShare = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
		
		username = mShare.getString("UserName", null);
		userid=mShare.getString("id", null);
		initView();
		initData();
		initUpLoad();
		initLocation();
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what==1) {
					alert();
					Toast.makeText(VideoShowZixunActivity.this, "正在上传……", Toast.LENGTH_LONG).show();
				}
			}
		};
		hanlderUp=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed on both outcomes, so a failed upload leaves the form
				// usable for another try.
				if (alertDialog!=null) alertDialog.dismiss();
				if (msg.what==0) {
					Log.e(TAG, "-----文件上传成功");
					Toast.makeText(VideoShowZixunActivity.this, "文件上传成功！", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(VideoShowZixunActivity.this, UpLoadZixunActivity.class);
					// CLEAR_TOP pops the activities above an existing UpLoadZixunActivity instead
					// of stacking a new one, and finish() removes this screen too.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else if(msg.what==1){
					Log.e(TAG, "-----文件上传失败");
					Toast.makeText(VideoShowZixunActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				}
			}
		};
	}
	private void initView(){

		iv_video=(ImageView) findViewById(R.id.iv_upimg_zixun);
		bt_upload=(Button) findViewById(R.id.bt_upload_zixun);
		etTitle=(EditText) findViewById(R.id.et_title_zixun);
		etSinger=(EditText) findViewById(R.id.et_singer_zixun);

		tv_classify=(TextView) findViewById(R.id.tv_classify_show_zixun);
		tv_classify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoShowZixunActivity.this, MyUpClassifyZixunActivity.class);
				// Request code 0 is the only one onActivityResult handles; the picker's reply sets
				// both the shown category and thirdid.
				startActivityForResult(intent, 0);
			}
		});
		cbprotocal=(CheckBox) findViewById(R.id.cb_agree_zixun);
		// Only recolours the upload button; the button stays clickable, and the click handler
		// checks the box again on its own.
		cbprotocal.setOnClickListener(listener);
		cbprotocal.setChecked(false);
		tvprolink=(TextView) findViewById(R.id.tv_protocol_zixun);
		tvprolink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoShowZixunActivity.this, ProtocolActivity.class);
				startActivity(intent);
			}
		});
		rbregister=(RadioButton) findViewById(R.id.rb_register_zixun);
		rbvisitor=(RadioButton) findViewById(R.id.rb_visitor_zixun);
		rbcopyright=(RadioButton) findViewById(R.id.rb_copy_zixun);
		rbnocopyright=(RadioButton) findViewById(R.id.rb_nocopy_zixun);
		rbworld=(RadioButton) findViewById(R.id.rb_world_zixun);
		rbchina=(RadioButton) findViewById(R.id.rb_china_zixun);
		rboriginal=(RadioButton) findViewById(R.id.rb_original_zixun);
		rbunoriginal=(RadioButton) findViewById(R.id.rb_unoriginal_zixun);
		
		
		rgccontrol=(RadioGroup) findViewById(R.id.rg_copyrightcontrol_zixun);//版权控制
		rgpcontrol=(RadioGroup) findViewById(R.id.rg_playcontrol_zixun);//播放控制
		rgaccess=(RadioGroup) findViewById(R.id.rg_scopeofaccess_zixun);//访问范围
		rgoriginal=(RadioGroup) findViewById(R.id.rg_original_zixun);//是否原创
		
		rgccontrol.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==rbcopyright.getId()){//取得选中选项的里面返回id
					ccontrol="D";
					rbvisitor.setEnabled(false);
					rbregister.setEnabled(false);
					Toast.makeText(getBaseContext(), "版权保护视频只有注册用户才可以观看！不可选择游客用户！",Toast.LENGTH_LONG).show();
					pcontrol="R";
					rgpcontrol.check(rbregister.getId());
				}
				if(checkedId==rbnocopyright.getId()){
					ccontrol="ND";
					rbvisitor.setEnabled(true);
					rbregister.setEnabled(true);
				}
			}
		});
		rgpcontrol.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==rbregister.getId()){
					
					pcontrol="R";
				}
				if(checkedId==rbvisitor.getId()){
					pcontrol="G";
				}
			}
		});
		rgaccess.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==rbworld.getId()){
					access="W";
				}
				if(checkedId==rbchina.getId()){
					access="C";
				}
				
			}
		});
		rgoriginal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==rboriginal.getId()){
					original="1";
				}
				if(checkedId==rbunoriginal.getId()){
					original="0";
				}
				
			}
		});
	}
	public void alert(){
		alertDialog = new AlertDialog.Builder(VideoShowZixunActivity.this).setMessage("正在上传...")
				.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	/**
	 * A cancelled picker (resultCode not RESULT_OK) changes nothing, so the label keeps its "请选择"
	 * placeholder and the upload click refuses to proceed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bundle bunde = data.getExtras();
			if (requestCode == 0) {
				tv_classify.setText(bunde.getString("CLICK_NAME"));
				thirdid=bunde.getString("CLICK_ID");
			}
		}
	}
	/**
	 * When the extras contain the key click_bean_video_path, that key only acts as a flag, and the
	 * path and bitmap are read from WeakDataHolder under the two click_bean keys; otherwise they
	 * come from the "path" and "bt" extras. getExtras() must be non-null, so the activity needs to
	 * be started with at least one extra.
	 */
	private void initData() {
		Intent intent=getIntent();
		//获取传递的值视频路径和第一帧图像
		if (intent.getExtras().containsKey("click_bean_video_path")) {
			videoPath = (String) WeakDataHolder.getInstence().getData("click_bean_video_path");
			bitmap=(Bitmap) WeakDataHolder.getInstence().getData("click_bean_video_image");
		} else {
			videoPath=intent.getStringExtra("path");
			bitmap=intent.getParcelableExtra("bt");
		}
		iv_video.setImageBitmap(bitmap);
		// bitmap转二进制数组
		if(bitmap!=null) buffer = PictureUtil.Bitmap2Bytes(bitmap);
	
		// The duration key yields milliseconds as text; it is parsed with Long.valueOf, so a file
		// without that metadata makes the parse throw.
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		retr.setDataSource(videoPath);
		String mtime = retr
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		try {
			retr.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 时长转换
		long seconds = Long.valueOf(mtime) / 1000;
		// Example: 125400 ms gives 125 s, so minute 2 and second 5, padded to "02:05". Hours are
		// not split out, so 6000 s shows as "100:00".
		int minute = (int) (seconds / 60);
		int second = (int) (seconds % 60);
		if (minute < 10) {
			sminute = "0" + minute;
		} else {
			sminute = String.valueOf(minute);
		}
		if (second < 10) {
			ssecond = "0" + second;
		} else {
			ssecond = String.valueOf(second);
		}
		videoLength = sminute + ":" + ssecond;
		file = new File(videoPath);//path文件路径，new file文件
		Log.e(TAG, "file:"+file.toString());
		
		title = file.getName();
		// The name must contain a dot. For "my-clip.v2.mp4" the text before the last dot is
		// "my-clip.v2", hyphens are removed to give "myclip.v2" as the default title, and the
		// prefix becomes "mp4".
		name = title.substring(0, title.lastIndexOf("."));
		name = name.replaceAll("\\-", "");
		System.out.println("name:"+name);
		etTitle.setText(name);
		//视频后缀与图片名字

		prefix = title.substring(title.lastIndexOf(".")+1);
		// Timestamp plus a random number from 1 to 100 and ".jpg"; the number lowers the chance of
		// two uploads in the same second sharing an image name.
		picturetitle=new SimpleDateFormat("yyyMMddHmmss").format(new Date())+(new Random().nextInt(100) + 1)+".jpg";
	}

	/**
	 * The checks run in order (title, category, rights holder, agreement box), and only the first
	 * failing one shows its toast.
	 */
	private void initUpLoad(){
		bt_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoname=etTitle.getText().toString(); 
				singer=etSinger.getText().toString();
				String sclassify=tv_classify.getText().toString();
				if(videoname.equals("")){//如果内容为空
					Toast.makeText(getApplicationContext(), "标题不能为空!",Toast.LENGTH_SHORT).show();//给予提示
				}else if(sclassify.equals("请选择")){
					Toast.makeText(getApplicationContext(), "请选择视频类别！",Toast.LENGTH_SHORT).show();//给予提示
				}else if(singer.equals("")){
					Toast.makeText(getApplicationContext(), "著作权人不能为空！",Toast.LENGTH_SHORT).show();//给予提示
				}else{
					if (cbprotocal.isChecked()) {	
						// Posting the message defers the dialog until this click handler returns,
						// after both uploads have been started.
						Message message2 = new Message();
						message2.what = 1;
						handler.sendMessage(message2);	
						String date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
						try {
							// The space between date and time becomes "T", e.g. "yyyy-MM-dd
							// HH:mm:ss" text turns into "yyyy-MM-ddTHH:mm:ss".
							date=date.replaceAll("\\ ", "T");
						} catch (Exception e) {
							e.printStackTrace();
						}				
							
						uploadtDate=date.toString();
						// The title is re-read here, so Source carries the title plus the
						// extension without URL encoding, while the video part's filename is the
						// URL-encoded form.
						videotitle=etTitle.getText().toString()+"."+prefix;
						videoclassify=tv_classify.getText().toString();
						singer=etSinger.getText().toString();//著作权人
						// Must be set before both tasks start, because either one may finish first
						// and decrement it.
						pendingUploads=2;
						upLoad(file, "http://www.videoshare.example/HandlerUpLoad.ashx");
						uploadImage(buffer, "http://www.videoshare.example/HandlerUpLoadImg.ashx");							
	
					} else {
						// 没有确认协议
						Toast.makeText(getApplicationContext(), "请先同意《晒我的（CyVOD）终端用户协议（EULA）》！",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	class UpLoadAsyncTask extends AsyncTask<String, Void, String>{
		/**
		 * The payload is a string with single-quoted keys; the user-typed title, rights holder and
		 * source go through JSONObject.quote, while the ids, codes, length and picture name are
		 * spliced in directly. It is POSTed to APIURL + "InsertVideo"; a non-2xx reply or an
		 * IOException sends failure 1, and a 2xx body goes to parseAgreeJSON.
		 */
		@Override
		protected String doInBackground(String... params) {
			// 用户输入的字段需转义，避免破坏JSON结构
			String shareVideoInfo="{'info':{'uoloadUserid':'"+userid+"','UserName':'"+username+"','ThirdId':'"+thirdid+"','MusName':"
					+JSONObject.quote(videoname)+",'MusSinger':"+JSONObject.quote(singer)+",'Timeslice':'"+videoLength+"','Source':"+JSONObject.quote(videotitle)+",'Picture':'"+picturetitle
					+"','Playcontrol':'"+pcontrol+"','Copyright':'"+ccontrol+"','Inland':'"+access+"','Original':'"+original+"','technologyTradeType':''}}";
			OkHttpClient client = new OkHttpClient();
			RequestBody body = RequestBody.create(JSON,shareVideoInfo);
			Request request = new Request.Builder()
			.url(APIURL+"InsertVideo" )
			.post(body)
			.build();
			Response response = null;
			try {
				response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					String result = response.body().string();
					parseAgreeJSON(result);
				} else {
					// Closing the unread body releases the connection before the failure is
					// reported.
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
	/**
	 * Success needs "d" to equal the quoted text, i.e. the body {"d":"\"True\""} yields the seven
	 * characters "True" with their quotes and sends 0. Any other value, a missing "d" or
	 * unparsable JSON sends 1.
	 */
	private void parseAgreeJSON(String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
			uploadResult = jsonObject.getString("d");
			Message message = new Message();
			Log.e("result:", uploadResult);
			if (uploadResult.equals("\"True\"")) {
				Log.e("uploadResult:","----------true");
				message.what = 0;
				hanlderUp.sendMessage(message);
			} else {
				Log.e("uploadResult:","----------false");
				message.what = 1;
				hanlderUp.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			hanlderUp.sendEmptyMessage(1);
		}
	}

	//同意协议监听
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The alpha reset comes before the new colour resource replaces the background
			// drawable.
			if (cbprotocal.isChecked()) {
				// 同意用户协议
				bt_upload.getBackground().setAlpha(255);
				bt_upload.setBackgroundResource(R.color.background);
			} else {
				// 不同意用户协议
				bt_upload.getBackground().setAlpha(255);
				bt_upload.setBackgroundResource(R.color.grey);
			}
		}
	};

	//上传图片
	protected void uploadImage(final byte[] bytes,final String urlImage){
		// Sends the frame bytes as one multipart part named MyPicture with filename picturetitle.
		// getInputStream throws on an HTTP error status, so only a reply that can be read returns
		// non-null text, and the text itself is not checked.
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(urlImage);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Connection", "keep-Alive");
					conn.setRequestProperty("Charset", "utf-8");
					// The same boundary string must appear after "--" at each part start and with
					// a trailing "--" at the end, or the server cannot split the body.
					conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "***********");
					DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
					// 文件名
					String newName = picturetitle;
					ds.writeBytes("--" + "***********" + "\r\n");
					ds.writeBytes("Content-Disposition: form-data; name=\"MyPicture\";" + "filename=\"" + newName + "\""+ "\r\n");
					ds.writeBytes("\r\n");
					// without a first frame the picture part is empty
					if (bytes != null) ds.write(bytes);
					// 发送尾地址--分割符
					ds.writeBytes("\r\n");
					ds.writeBytes("--" + "***********"+ "--" + "\r\n");
					ds.flush();
					// Reading the reply byte by byte and casting to char keeps ASCII text intact;
					// multibyte characters come out garbled, which is harmless because callers
					// only test for null.
					InputStream ins = conn.getInputStream();
					StringBuffer strBuf = new StringBuffer();
					int c = 0;
					while ((c = ins.read()) != -1) {
						strBuf.append((char) c);
					}
					System.err.println(strBuf.toString());
					ins.close();
					ds.close();
					return strBuf.toString();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn!=null) conn.disconnect();
				}
				return null;
			}

			// Runs on the main thread after doInBackground, so imageState is set before the shared
			// counter is decremented.
			protected void onPostExecute(String result) {
				imageState = result;
				super.onPostExecute(result);
				onUploadFinished();
			}
		}.execute("");
	}
	//视频和图片都上传完成后再提交视频信息
	private void onUploadFinished(){
		// The first finished upload takes the counter from 2 to 1 and returns; the second takes it
		// to 0 and decides.
		if (--pendingUploads>0) {
			return;
		}
		// The metadata is posted only if both files got a reply; otherwise the failure message
		// dismisses the dialog without inserting the record.
		if (videoState!=null && imageState!=null) {
			new UpLoadAsyncTask().execute(SERVICE_URL);
		} else {
			hanlderUp.sendEmptyMessage(1);
		}
	}
	//上传视频
	protected void upLoad(final File f,final String urlStr){
		// Streams the video file in 1024-byte reads as a multipart part named MyVideo, and gets
		// its result the same way as uploadImage.
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(urlStr);
					conn = (HttpURLConnection) url
							.openConnection();
					// Chunked mode with length 0 uses the default chunk size, so the file is sent
					// as it is read instead of being buffered whole to work out a Content-Length.
					conn.setChunkedStreamingMode(0);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Connection", "keep-Alive");
					conn.setRequestProperty("Charset", "utf-8");
					conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "***********");
					DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
					// 文件名
					String newName = URLEncoder.encode(videoname+"."+prefix, "utf-8");	
					System.out.println("newName"+newName);
					// The filename is the URL-encoded title plus extension, so spaces become "+"
					// and non-ASCII letters become %XX escapes inside the header.
					ds.writeBytes("--" + "***********"+ "\r\n");
					ds.writeBytes("Content-Disposition: form-data; name=\"MyVideo\";" + "filename=\"" + newName + "\""+ "\r\n");
					ds.writeBytes("\r\n");
					FileInputStream fs = new FileInputStream(f);
					try {
						byte[] buffer = new byte[1024];
						int length = 0;
						while ((length = fs.read(buffer)) != -1) {
							ds.write(buffer, 0, length);
						}
					} finally {
						fs.close();
					}
					ds.writeBytes("\r\n");
					ds.writeBytes("--" + "***********"+ "--" + "\r\n");
					ds.flush();
					ds.close();
					// The output stream is closed before the reply is requested, which ends the
					// chunked body.
					InputStream ins = conn.getInputStream();
					StringBuffer strBuf = new StringBuffer();
					int c;
					while ((c = ins.read()) != -1) {
						strBuf.append((char) c);
					}
					System.err.println(strBuf.toString());
					ins.close();
					return strBuf.toString();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn!=null) conn.disconnect();
				}
				return null;
			}

			// Stores the reply on the main thread and joins the shared completion check.
			protected void onPostExecute(String result) {
				videoState = result;
				super.onPostExecute(result);
				onUploadFinished();
			}
		}.execute("111111");
	}
	/**
	 * Requests a single high-accuracy fix; with setOnceLocationLatest the client returns the most
	 * recent fix it gets rather than the first one.
	 */
	private void initLocation(){
		//初始化定位
		mlocationClient = new AMapLocationClient(this.getApplicationContext());
		//初始化AMapLocationClientOption对象
		mLocationOption = new AMapLocationClientOption();
		//设置定位回调监听
		mlocationClient.setLocationListener(this);
		//设置为高精度定位模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		
		mLocationOption.setOnceLocation(true);
		mLocationOption.setOnceLocationLatest(true);
		
		//设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		//启动定位
		mlocationClient.startLocation();
	}

	@Override
	protected void onDestroy() {
		// Releases the location client before the activity is torn down, which also stops a fix
		// still in progress.
		if (mlocationClient!=null) mlocationClient.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		
		if(location!=null){
			// A non-zero error code keeps latitude and longitude at their previous values, which
			// stay null if no fix ever succeeded.
			if(location.getErrorCode()==0){
				latitude=location.getLatitude();
				longitude=location.getLongitude();
				Log.e(TAG, "经纬度,来了"+latitude+","+longitude);
			}else{
				Log.e(TAG, "错误代码:"+location.getErrorCode());
			}
		}else{
			Log.e(TAG, "经纬度------------------null");
		}
		
	}
	/**
	 * Posts a behaviour record with event, purpose, user and client type to RecordBehavior. Both
	 * callbacks are empty, so the outcome is ignored.
	 */
	private void initBehavior(){
		clienttype="android";
		url=APIURL+"RecordBehavior";
		params.put("EventId", eventid);
		params.put("PurposeId", purposeid);
		params.put("UserId", userid);
		params.put("ClientType", clienttype);
		// Concatenating with "" turns a missing fix into the text "null" rather than throwing.
		params.put("Longitude",longitude+"");
		params.put("Latitude",latitude+"");
		Log.e(TAG, "经纬度videozixun来了"+latitude+","+longitude);
		NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
			
			@Override
			public void requestSuccess(String result) throws Exception {
				
			}
			
			@Override
			public void requestFailure(Request request, IOException e) {
				
			}
		});
	}
}
