/*
 * Collects a requester's name, workplace, phone, email and one or more trade modes for an item
 * passed in the launching Intent, then posts them to a web service. onCreate reads the stored user
 * id and the Intent extras, wires the cancel, trade-mode and submit views, and installs the
 * handler. The submit listener validates the fields and starts DuijieAsyncTask, which builds the
 * request from the activity's fields on a background thread. parseJSON turns the reply into
 * message 1 or 2, and the handler shows the matching toast on the main thread.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.TradeTypeBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChengguoduijieActivity extends AppCompatActivity {
    /**
     * The initial Handler is replaced in onCreate by one that handles result messages; it is
     * created on the main thread there, so messages sent from the background task run on that
     * thread.
     */
    private Handler handler = new Handler();
    String name,company,phone,email,tradetype;
    EditText etdjname,etdjcompany,etdjphone,etdjmail;
    TextView tvdjCancle,tvdjtijiao,tvtradetype,tvtitle;
    String duijieResult;
    private static final String TAG = "ChengguoduijieActivity";
    String musicid,SecondId,releaserid,demandId;
    String postBody;
    Request requestFlow;
    LinearLayout lltradetype;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    String relid,musid,userid;
    String releaser,userID;
    /**
     * Sent unchanged as TradeStatus in every request.
     */
    String tradestates="1";
    String selectedTypes;
    int yourChoice;
    private List<TradeTypeBean> tradeTypeBeanList = new ArrayList<>();
    ArrayList<String> tradeLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengguoduijie);
        // userid comes from the "info" preferences under key "id" and is null when nothing is
        // stored; it is sent as DemanderId.
        SharedPreferences prefs1 = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = prefs1.getString("id", null);


        Intent intent = getIntent();
        musicid = intent.getStringExtra("musicid");
        Log.e(TAG, "musicid:::::" + musicid);
        releaserid = intent.getStringExtra("releaserid");
        Log.e(TAG, "releaserid:::::" + releaserid);
        SecondId = intent.getStringExtra("SecondId");
        Log.e(TAG, "SecondId:::::" + SecondId);
        demandId = intent.getStringExtra("demandId");
        Log.e(TAG, "SecondId:::::" + demandId);


        tvtitle= (TextView) findViewById(R.id.tv_duijie_title);
        // SecondId must be present in the Intent, since equals is called on it directly; the
        // values 65 and 66 switch the title text.
        if(SecondId.equals("65")||SecondId.equals("66")) {
            tvtitle.setText("供需对接");
        }


        tvdjCancle= (TextView) findViewById(R.id.tv_duijie_cancle);
        tvdjCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChengguoduijieActivity.this.finish();
            }
        });


        etdjname= (EditText) findViewById(R.id.et_duijie_name);
        etdjcompany= (EditText) findViewById(R.id.et_duijie_company);
        etdjphone= (EditText) findViewById(R.id.et_duijie_phone);
        etdjmail= (EditText) findViewById(R.id.et_duijie_email);

        tvtradetype= (TextView) findViewById(R.id.tv_duijie_type);
        tvtradetype.setOnClickListener(new View.OnClickListener() {
            // choices belongs to the listener and is shared by the dialog's item and confirm
            // callbacks; it is cleared each time the dialog opens, which matches the all-false
            // checkedItems so the dialog starts with nothing checked.
            ArrayList<Integer> choices = new ArrayList<Integer>();
            @Override
            public void onClick(View v) {
                choices.clear();

                for(TradeTypeBean t : tradeTypeBeanList){
                    tradeLists.add(t.name);
                }
                // Each label ends in a space, which the submit handler later uses as the separator
                // when turning labels into codes.
                final String[] items = {"研发合作 ", "技术转让 ", "技术许可 ", "作价投资 ", "自行投资 "};

                boolean[] checkedItems = {false, false, false, false, false};
                AlertDialog.Builder multiChoiceDialog =
                        new AlertDialog.Builder(ChengguoduijieActivity.this);
                multiChoiceDialog.setTitle("对接方式");
                multiChoiceDialog.setMultiChoiceItems(items, checkedItems,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // Indices are stored in click order, so selectedTypes lists labels
                                // in that order rather than list order. remove(Integer.valueOf)
                                // removes by value, whereas remove(int) would remove by position.
                                if(isChecked){
                                    choices.add(which);
                                }else{
                                    choices.remove(Integer.valueOf(which));
                                }
                            }
                        });
                multiChoiceDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int size = choices.size();
                                // Resetting to "" means confirming with nothing checked leaves an
                                // empty string, which submit rejects as a missing trade mode.
                                selectedTypes = "";
                                for(int i =0 ; i< size ; i ++){
                                    selectedTypes += items[choices.get(i)];
                                }
                                choices.clear();
                                tvtradetype.setText(selectedTypes);
                                Log.e(TAG, "user........tvtradetype:" + selectedTypes);
                                Toast.makeText(ChengguoduijieActivity.this, "你选中了" + selectedTypes, Toast.LENGTH_SHORT).show();
                            }});
                multiChoiceDialog.show();
            }
        });





        tvdjtijiao= (TextView) findViewById(R.id.tv_duijie_tijiao);
        tvdjtijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name =etdjname.getText().toString();
                company=etdjcompany.getText().toString();
                phone=etdjphone.getText().toString();
                email=etdjmail.getText().toString();
                // Worked example: checking the first and then the third item gives "研发合作 技术许可 ";
                // trim drops the last space, spaces become commas, and the labels become codes,
                // leaving "1,3" in tradetype. If the dialog was never confirmed, selectedTypes is
                // null and tradetype stays null.
                if(selectedTypes!=null) {
                    selectedTypes = selectedTypes.trim();
                    selectedTypes = selectedTypes.replace(" ", ",");
                    selectedTypes = selectedTypes.replace("研发合作", "1");
                    selectedTypes = selectedTypes.replace("技术转让", "2");
                    selectedTypes = selectedTypes.replace("技术许可", "3");
                    selectedTypes = selectedTypes.replace("作价投资", "4");
                    selectedTypes = selectedTypes.replace("自行投资", "5");
                    Log.e(TAG, "user........str:" + selectedTypes);


                    tradetype=selectedTypes;



                }
                // Checks run in order and only the first failure shows a toast: empty fields
                // first, then phone and email format, then trade mode.
                if(name.equals("")){
                    Toast.makeText(getApplicationContext(),"客户名称不能为空",Toast.LENGTH_SHORT).show();
                }else if(company.equals("")){
                    Toast.makeText(getApplicationContext(),"工作单位不能为空",Toast.LENGTH_SHORT).show();
                }else if(phone.equals("")){
                    Toast.makeText(getApplicationContext(),"联系方式不能为空",Toast.LENGTH_SHORT).show();
                }else if(email.equals("")){
                    Toast.makeText(getApplicationContext(),"邮箱不能为空",Toast.LENGTH_SHORT).show();
                }else if(!isTelPhone(phone)){
                        Toast.makeText(getApplicationContext(),"联系方式格式不正确！",Toast.LENGTH_SHORT).show();
                }else if(!isEmail(email)){
                    Toast.makeText(getApplicationContext(),"邮箱格式不正确！",Toast.LENGTH_SHORT).show();
                }else if(tradetype == null || tradetype.equals("")){
                    Toast.makeText(getApplicationContext(),"交易方式不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    // The activity finishes right after starting the task; the task keeps running
                    // and later posts its result to the handler, whose toasts use the application
                    // context.
                    DuijieAsyncTask asyncTask = new DuijieAsyncTask();
                    asyncTask.execute();
                    ChengguoduijieActivity.this.finish();
                }
            }
        });
        handler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 1 means the service answered with the true marker; what 2 covers a false
                // reply, unparseable JSON and an IOException.
                if (msg.what == 1){
                    Toast.makeText(getApplicationContext(),"提交成功，正在审核",Toast.LENGTH_SHORT).show();
                    ChengguoduijieActivity.this.finish();
                }else if(msg.what == 2){
                    Toast.makeText(getApplicationContext(),"提交失败！",Toast.LENGTH_SHORT).show();
                }
            }
        };


    }

    public static boolean isEmail(String email) {
        if (email == null){
            return false;
        }
        Pattern p = Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");//复杂匹配
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * phone must be non-null. A length other than 11 fails at once; otherwise the pattern checks a
     * two- or three-digit mobile prefix followed by eight digits, so "13812345678" passes. On
     * failure it shows its own toast, and the caller then shows a second one.
     */
    public boolean isTelPhone(String phone) {
        String Regx = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
        if (phone.length() != 11) {
            Toast toast = Toast.makeText(this, "请输入正确格式的手机号",
                    Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else {
            Pattern p = Pattern.compile(Regx);
            Matcher m = p.matcher(phone);
            if(!m.matches()) {
                Toast toast = Toast.makeText(this, "请输入正确格式的手机号",
                        Toast.LENGTH_SHORT);
                toast.show();
            }
            return m.matches();
        }
    }

    // Escapes characters that would end a single-quoted value in the request body
    private static String escape(String s) {
        return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'");
    }

    private void parseJSON(String jsonData){
        try{
            JSONObject jsonObject = new JSONObject(jsonData);
            // getString throws JSONException when "d" is missing, which leads to message 2.
            duijieResult = jsonObject.getString("d");
            Log.e(TAG, "user........dataJson:" + duijieResult );
            Message message=new Message();
            // The value is compared including surrounding double quotes, so "d" must hold the text
            // True wrapped in quote characters, not a bare True.
            if(duijieResult.equals("\"True\"")) {
                message.what =1;
                handler.sendMessage(message);
            }else{
                message.what =2;
                handler.sendMessage(message);
            }
        }catch (JSONException e){
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        }
    }
    /**
     * Runs on a background thread and reads the fields set by the submit listener; execute()
     * passes it no arguments.
     */
    class DuijieAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... strings) {
            Log.e(TAG, "进来了对接:" );
            // SecondId "50" sends musicid in the MusicId slot; any other value sends demandId
            // there. Both bodies use single-quoted keys and values, which is why each user value
            // goes through escape.
            if(SecondId.equals("50")){
                postBody="{'info':{'MusicId':'"+escape(musicid)+"','ReleaserId':'"+escape(releaserid)+"','DemanderId':'"+escape(userid)+"','TradeStyle':'"+escape(tradetype)+"'," +
                        "'DemanderWorkPlace':'"+escape(company)+"','DemanderTelPhone':'"+escape(phone)
                        +"','DemanderEmail':'"+escape(email)+"','TradeStatus':'"+tradestates+"','DemanderName':'"+escape(name)+"','SecondId':'"+escape(SecondId)+"'}}";
            }else{
                postBody="{'info':{'MusicId':'"+escape(demandId)+"','ReleaserId':'"+escape(releaserid)+"','DemanderId':'"+escape(userid)+"','TradeStyle':'"+escape(tradetype)+"'," +
                        "'DemanderWorkPlace':'"+escape(company)+"','DemanderTelPhone':'"+escape(phone)
                        +"','DemanderEmail':'"+escape(email)+"','TradeStatus':'"+tradestates+"','DemanderName':'"+escape(name)+"','SecondId':'"+escape(SecondId)+"'}}";
            }
            OkHttpClient client = new OkHttpClient();
            // The body is created with the UTF-8 JSON media type, so Chinese text in the fields is
            // encoded as UTF-8.
            RequestBody body = RequestBody.create(JSON,postBody);
            requestFlow = new Request.Builder()
                    .url("http://api.sample-host.example/WebService.asmx/SetTechnologyTrade")
                    .post(body)
                    .build();
            try{
                Response response = client.newCall(requestFlow).execute();
                // A non-2xx reply sends no message and shows no toast, and the
                // method returns the stale duijieResult.
                if(response.isSuccessful()) {
                    // body().string() reads the whole reply and closes it; parseJSON then sends
                    // the handler message from this background thread.
                    String responseData = response.body().string();
                    parseJSON(responseData);
                    Log.e(TAG, "user........responseData:" + responseData );

                } else {
                    response.close();
                }
            }catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            }
            // The return value is not used, since no onPostExecute is defined; results reach the
            // UI only through handler messages.
            return duijieResult;
        }
    }
}
