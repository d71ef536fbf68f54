/*
 * Shows a grid of only those third-level categories whose ids are 156, 157 or 158, fetched from a
 * SOAP web service, and hands the chosen one back to the caller. NewsAsyncTask calls getDate in
 * the background to fill the shared thirdBeansList, then onPostExecute binds a ThirdAdapter over
 * that list. Tapping a cell, or a SEND_NAME_NOTICE broadcast with a non-empty click_name extra,
 * sets RESULT_OK and finishes. The receiver registered during onCreate is removed in onDestroy.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.ThirdBean;
import com.garviro.cyvod.net.utils.BroadCastManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 上位分类第二、三级界面
 */
public class MyUpClassifyZixunActivity extends Activity {
    private static final String TAG = "MyUpClassifyZxActivity";
    public static final String SEND_NAME_NOTICE = "send_name_notice";
    private BroadcastReceiver receiver;// 广播接收器对象
    private String clickName;

    private GridView gridview;
    /**
     * Written by getDate on the background thread and read in onPostExecute; getDate returns this
     * same object.
     */
    List<ThirdBean> thirdBeansList = new ArrayList<ThirdBean>();//集合存储物体对象

    static final String SERVICE_NS = "http://service-ns.example/";// 命名空间
    static final String SERVICE_URL = "http://webservice2.example/WebService2.asmx?WSDL";// WerbService地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
        // setContentView must follow requestWindowFeature, and it must run before init looks up
        // the grid.
        setContentView(R.layout.activity_my_up_classify_zixun);
        init();
        // The receiver is registered before the fetch starts, so a broadcast can close the screen
        // while data is still loading.
        initData();
        //服务启动
        new NewsAsyncTask().execute(SERVICE_URL);
    }

    private void initData() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(SEND_NAME_NOTICE)) {
                    clickName = intent.getStringExtra("click_name");

                    // Only a non-empty name closes the screen; otherwise the broadcast is ignored.
                    if (!TextUtils.isEmpty(clickName)) {
                        Intent intent2 = new Intent();
                        intent2.putExtra("click_name", clickName);
                        MyUpClassifyZixunActivity.this.setResult(RESULT_OK, intent2);
                        finish();
                    }
                }
            }
        };
        // Paired with the unregister call in onDestroy, which uses the same receiver object.
        BroadCastManager.getInstance().registerReceiver(this, receiver, new IntentFilter(SEND_NAME_NOTICE));
    }

    @Override
    protected void onDestroy() {
        BroadCastManager.getInstance().unregisterReceiver(this, receiver);
        super.onDestroy();
    }

    private void init() {
        gridview = (GridView) findViewById(R.id.classify_gridview1_zixun);
    }

    /**
     * Makes a blocking SOAP 1.1 call to getThirdColumn with no parameters. It keeps the id and
     * name pairs for the three listed ids and adds them to thirdBeansList. IO and parse errors are
     * printed, and the list is returned as filled so far.
     */
    private List<ThirdBean> getDate(String SERVICE_URL) {
        //请求命名空间和方法
        HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);

        //创建出操作类
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);//服务发布的版本
        //实例化
        SoapObject request = new SoapObject(SERVICE_NS, "getThirdColumn");

        //将SOAP信息送出去
        envelope.bodyOut = request;// 将信息放到envlope
        envelope.dotNet = true;//.net开发的
        try {
            // If getResponse is null after the call, nothing is added and the grid stays empty.
            ht.call(null, envelope);// 发送请求SOAPAction=“”
            //判断是否获取到结果
            if (envelope.getResponse() != null) {
                // 获取返回的数据
                SoapObject object = (SoapObject) envelope.bodyIn;
                // 获取返回的结果

                SoapObject thirdColumns = (SoapObject) object.getProperty(0);
                // The first body property is a flat sequence alternating id and name, so count is
                // twice the number of categories.
                int count = thirdColumns.getPropertyCount();
                // Index i is an id and i + 1 its name, which requires an even count. Example:
                // properties 12, A, 157, B give count 4; i = 0 drops id 12, and i = 2 keeps id 157
                // named B.
                for (int i = 0; i < count; i += 2) {
                    // A bean is created for every pair but added only when the id matches, so
                    // beans for other ids are discarded.
                    ThirdBean thirdBean = new ThirdBean();
                    //编号是156、157、158的第三级分类就保存到集合中
                    if (thirdColumns.getProperty(i).toString().equals("156") || thirdColumns.getProperty(i).toString().equals("157")
                            || thirdColumns.getProperty(i).toString().equals("158")) {
                        thirdBean.thirdId = thirdColumns.getProperty(i).toString();
                        thirdBean.thirdName = thirdColumns.getProperty(i + 1).toString();
                        thirdBeansList.add(thirdBean);
                    }

                }
            }

        } catch (IOException e) {
            e.printStackTrace();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // Returns the field itself, so calling getDate again would append duplicates.
        return thirdBeansList;
    }

    //适配器
    public class ThirdAdapter extends BaseAdapter {
        private Context context;
        private List<ThirdBean> list;
        private LayoutInflater inflater;//供布局文件转化为view
        /**
         * Shared across getView calls and reassigned on each call before use.
         */
        ViewHolder holder = null;
        public static final String CLICK_NAME = "click_name";//传值key值

        public ThirdAdapter(Context context, List<ThirdBean> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are list positions rather than category ids.
            return position;
        }

        class ViewHolder {
            //	    控件对象
            private TextView tvThirdName;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated with its TextView cached in the tag, and a recycled row reads
            // the cached view back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_classify_gridview2,
                        null);
                holder.tvThirdName = (TextView) convertView.findViewById(R.id.tv_classify_zixun);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvThirdName.setText(list.get(position).thirdName);
            // Re-set on each bind so that a recycled row reports its current position.
            holder.tvThirdName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    // The result uses the keys CLICK_ID and CLICK_NAME, not the click_name key
                    // used by the broadcast path.
                    intent.putExtra("CLICK_ID",list.get(position).thirdId);
                    intent.putExtra("CLICK_NAME",list.get(position).thirdName);
                    setResult(Activity.RESULT_OK,intent);
                    finish();

                }
            });
            return convertView;
        }
    }

    class NewsAsyncTask extends AsyncTask<String, Void, List<ThirdBean>> {
        @Override
        protected List<ThirdBean> doInBackground(String... params) {
            // Runs off the UI thread, so the blocking SOAP call does not stall the screen.
            List<ThirdBean> mThirdList = getDate(params[0]);//调用服务获取第三级分类列表

            return mThirdList;
        }

        @Override
        protected void onPostExecute(List<ThirdBean> result) {
            super.onPostExecute(result);
            //设置适配器显示在GridView上
            ThirdAdapter adapter = new ThirdAdapter(getBaseContext(), thirdBeansList);
            // Called on the UI thread after the fetch, and the adapter is set even when no
            // category matched.
            gridview.setAdapter(adapter);
        }
    }
}
