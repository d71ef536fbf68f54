package com.garviro.cyvod.net.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.ContactFriendNewAdapter;
import com.garviro.cyvod.net.adapter.ContactFriendNewMsgAdapter;
import com.garviro.cyvod.net.bean.MsgBean;
import com.garviro.cyvod.net.bean.UserBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 新好友
 */

public class ContactFriendNewPage extends Fragment implements ContactFriendNewAdapter.NewClickListener {

    private View view;
    ContactFriendNewAdapter friendNewAdapter;
    ContactFriendNewMsgAdapter friendNewMsgAdapter;
    private ListView lvNewFriend,lvNewFriendMsg;
    Button btaddfriends, btrefusefriends, btignorefriends;
    List<UserBean> userBeansList = new ArrayList<>();
    List<MsgBean> msguserBeansList = new ArrayList<>();
    //email用户邮箱，newfriendid新好友id
    String email;
    private String name;
    //webservice地址
    static final String SERVICE_NS = "http://ns.example/";
    static final String SERVICE_URL = "http://www.service.example/WebService2.asmx?WSDL";
    //添加，忽略，拒绝handler
    Handler handleragree, handlerignore, handlerrefuse;
    String newfriendid;
    TextView tvagree,tvrefuse;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //获取邮箱数据
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
        email = sharedPreferences.getString("UserName",null);

        view = inflater.inflate(R.layout.contact_newfriend, null);
            if (email!=null)
            {
                new NewFriendAsyncTask().execute(SERVICE_URL);//查询新好友
                new NewMsgFriendAsyncTask().execute(SERVICE_URL);//查询新好友消息
                initView();
            }else if (email==null){
                view = inflater.inflate(R.layout.activity_nologin, null);
            }


        //消息处理返回handler结果
        handleragree = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 0) {


                } else if (msg.what == 1) {
                    Toast toastsuccess = Toast.makeText(getActivity(), "?????", Toast.LENGTH_SHORT);
                    toastsuccess.show();
                    userBeansList.clear();
                    msguserBeansList.clear();
                    new NewFriendAsyncTask().execute(SERVICE_URL);//查询新好友
                    new NewMsgFriendAsyncTask().execute(SERVICE_URL);//查询新好友消息
                }

            }
        };
        handlerrefuse = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 0) {


                } else if (msg.what == 1) {
                    Toast toastsuccess = Toast.makeText(getActivity(), "????", Toast.LENGTH_SHORT);
                    toastsuccess.show();
                    userBeansList.clear();
                    msguserBeansList.clear();
                    new NewFriendAsyncTask().execute(SERVICE_URL);//查询新好友
                    new NewMsgFriendAsyncTask().execute(SERVICE_URL);//查询新好友消息
                }

            }
        };
        handlerignore = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 0) {


                } else if (msg.what == 1) {
                    userBeansList.clear();
                    msguserBeansList.clear();
                    Toast toastsuccess = Toast.makeText(getActivity(), "?????", Toast.LENGTH_SHORT);
                    toastsuccess.show();
                    new NewFriendAsyncTask().execute(SERVICE_URL);//查询新好友
                    new NewMsgFriendAsyncTask().execute(SERVICE_URL);//查询新好友消息
                }

            }
        };

        return view;
    }

    //获取控件
    private void initView() {
        tvagree = view.findViewById(R.id.tv_agree);
        tvrefuse = view.findViewById(R.id.tv_refuse);
        lvNewFriend = (ListView) view.findViewById(R.id.list_newfriend);
        lvNewFriendMsg = (ListView) view.findViewById(R.id.list_newfriendmsg);
        btaddfriends = (Button) view.findViewById(R.id.bt_addfriends);
        btrefusefriends = (Button) view.findViewById(R.id.bt_refusefriends);
        btignorefriends = (Button) view.findViewById(R.id.bt_ignorefriends);

    }

    //webservice
    private List<UserBean> getNewFriendData(String url) {
        System.out.println("--------------");

        HttpTransportSE ht = new HttpTransportSE(url);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        //设置调用的方法和命名空间
        SoapObject request = new SoapObject(SERVICE_NS, "getNewFriends");
        request.addPropertyIfValue("useremail", email);

        envelope.bodyOut = request;
        envelope.dotNet = true;


        try {
            System.out.println("start soap");
            ht.call(null, envelope);
            System.out.println("start call");

            if (envelope.getResponse() != null) {

                SoapObject result = (SoapObject) envelope.bodyIn;
                SoapObject objectlistfriend = (SoapObject) result.getProperty(0);
                int count = objectlistfriend.getPropertyCount();
                System.out.println("count=" + count);

                Message msg = new Message();
                if (count != 0) {
                    for (int i = 0; i < count; i += 3) {
                        UserBean userBean = new UserBean();

                        userBean.userId = objectlistfriend.getProperty(i).toString();
                        userBean.userName = objectlistfriend.getProperty(i + 1).toString();
                        userBean.userPicture = objectlistfriend.getProperty(i + 2).toString();
                        userBeansList.add(userBean);


                    }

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
        return userBeansList;

    }

    //webservice
    private List<MsgBean> getNewFriendMsgData(String url) {
        System.out.println("--------------");

        HttpTransportSE ht = new HttpTransportSE(url);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        //设置调用的方法和命名空间
        SoapObject request = new SoapObject(SERVICE_NS, "getNewMsgFriends");
        request.addPropertyIfValue("useremail", email);

        envelope.bodyOut = request;
        envelope.dotNet = true;


        try {
            System.out.println("start soap");
            ht.call(null, envelope);
            System.out.println("start call");

            if (envelope.getResponse() != null) {

                SoapObject result = (SoapObject) envelope.bodyIn;
                SoapObject objectlistfriend = (SoapObject) result.getProperty(0);
                int count = objectlistfriend.getPropertyCount();
                System.out.println("count=" + count);

                Message msg = new Message();
                if (count != 0) {
                    for (int i = 0; i < count; i += 3) {
                        MsgBean msgbean = new MsgBean();

                        msgbean.userNameMsg = objectlistfriend.getProperty(i).toString();
                        msgbean.userStateMsg = objectlistfriend.getProperty(i + 1).toString();
                        msgbean.userPictureMsg = objectlistfriend.getProperty(i + 2).toString();
                        msguserBeansList.add(msgbean);


                    }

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
        return msguserBeansList;

    }

    //好友请求信息listview
    public class NewFriendAsyncTask extends AsyncTask<String, Void, List<UserBean>> {
        @Override
        protected List<UserBean> doInBackground(String... strings) {
            return getNewFriendData(strings[0]);
        }

        @Override
        protected void onPostExecute(List<UserBean> userBeans) {
            super.onPostExecute(userBeans);
            WindowManager window = getActivity().getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            window.getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels - 10;

            friendNewAdapter = new ContactFriendNewAdapter(getActivity(), userBeansList, ContactFriendNewPage.this, width);
            friendNewAdapter.notifyDataSetChanged();

            lvNewFriend.setAdapter(friendNewAdapter);

        }
    }

    //添加好友listener
    @Override
    public void clicknewListener(View view) {
        switch (view.getId()) {
            case R.id.bt_addfriends:
                newfriendid = userBeansList.get((Integer) view.getTag()).userId;
                new AddAsyncTask().execute(SERVICE_URL);

                break;

            case R.id.bt_refusefriends:
                newfriendid = userBeansList.get((Integer) view.getTag()).userId;
                new RefuseAsyncTask().execute(SERVICE_URL);

                break;

            case R.id.bt_ignorefriends:
                newfriendid = userBeansList.get((Integer) view.getTag()).userId;
                new IgnoreFriendAsyncTask().execute(SERVICE_URL);

                break;
        }
    }

    //添加好友
    public class AddAsyncTask extends AsyncTask<String, Void, List<UserBean>> {
        @Override
        protected List<UserBean> doInBackground(String... strings) {
            return getAddData(strings[0]);
        }
    }

    private List<UserBean> getAddData(String url) {
        System.out.println("--------------");

        HttpTransportSE ht = new HttpTransportSE(url);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        //设置调用的方法和命名空间
        SoapObject request = new SoapObject(SERVICE_NS, "FriendAgree");
        request.addPropertyIfValue("email", email);
        request.addPropertyIfValue("friendid", newfriendid);
        envelope.bodyOut = request;
        envelope.dotNet = true;


        try {
            System.out.println("start soap");
            ht.call(null, envelope);
            System.out.println("start call");


            Message msg = new Message();

            if (envelope.getResponse() != null) {
                SoapObject result = (SoapObject) envelope.bodyIn;
                String namestate = result.getProperty(0).toString();
                if (namestate.equals("true")) {
                    System.out.println("start call---------");
                    msg.what = 1;
                    handleragree.sendMessage(msg);


                } else {

                    msg.what = 0;
                    handleragree.sendMessage(msg);
                }


            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return userBeansList;

    }

    //拒绝好友请求
    public class RefuseAsyncTask extends AsyncTask<String, Void, List<UserBean>> {
        @Override
        protected List<UserBean> doInBackground(String... strings) {
            return getRefuseData(strings[0]);
        }
    }
    private List<UserBean> getRefuseData(String url) {
        System.out.println("--------------");

        HttpTransportSE ht = new HttpTransportSE(url);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        //设置调用的方法和命名空间
        SoapObject request = new SoapObject(SERVICE_NS, "FriendRefuse");
        request.addPropertyIfValue("email", email);
        request.addPropertyIfValue("friendid", newfriendid);
        envelope.bodyOut = request;
        envelope.dotNet = true;


        try {
            System.out.println("start soap");
            ht.call(null, envelope);
            System.out.println("start call");

            Message msg = new Message();
            if (envelope.getResponse() != null) {
                SoapObject result = (SoapObject) envelope.bodyIn;
                String namestate = result.getProperty(0).toString();
                if (namestate.equals("true")) {

                    msg.what = 1;
                    handlerrefuse.sendMessage(msg);


                } else {


                    msg.what = 0;
                    handlerrefuse.sendMessage(msg);
                }


            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return userBeansList;

    }

    //忽略好友请求
    public class IgnoreFriendAsyncTask extends AsyncTask<String, Void, List<UserBean>> {
        @Override
        protected List<UserBean> doInBackground(String... strings) {
            return getIgnoreData(strings[0]);
        }
    }

    private List<UserBean> getIgnoreData(String url) {
        System.out.println("--------------");

        HttpTransportSE ht = new HttpTransportSE(url);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        //设置调用的方法和命名空间
        SoapObject request = new SoapObject(SERVICE_NS, "FriendIgnore");
        request.addPropertyIfValue("email", email);
        request.addPropertyIfValue("friendid", newfriendid);
        envelope.bodyOut = request;
        envelope.dotNet = true;


        try {
            System.out.println("start soap");
            ht.call(null, envelope);
            System.out.println("start call");


            Message msg = new Message();
            if (envelope.getResponse() != null) {
                SoapObject result = (SoapObject) envelope.bodyIn;
                String namestate = result.getProperty(0).toString();
                if (namestate.equals("true")) {

                    msg.what = 1;
                    handlerignore.sendMessage(msg);


                } else {


                    msg.what = 0;
                    handlerignore.sendMessage(msg);
                }


            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return userBeansList;

    }

    //添加好友listview
    public class NewMsgFriendAsyncTask extends AsyncTask<String, Void, List<MsgBean>> {
        @Override
        protected List<MsgBean> doInBackground(String... strings) {
            return getNewFriendMsgData(strings[0]);
        }

        @Override
        protected void onPostExecute(List<MsgBean> userBeans) {
            super.onPostExecute(userBeans);
            WindowManager window = getActivity().getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            window.getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels - 10;

            friendNewMsgAdapter = new ContactFriendNewMsgAdapter(getActivity(), msguserBeansList, width);
            friendNewMsgAdapter.notifyDataSetChanged();

            lvNewFriendMsg.setAdapter(friendNewMsgAdapter);

        }
    }
}
