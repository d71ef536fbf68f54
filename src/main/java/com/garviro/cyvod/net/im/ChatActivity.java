/*
 * Shows a one-to-one XMPP chat with the friend whose id comes in the launching intent. onCreate
 * fills the list first from MsgDB history, then from offline messages fetched from the server,
 * then registers a Smack chat listener whose messages reach recieveMessage on the UI thread. New
 * messages, sent or received, pass through addMsg, which appends to msgList (the list ChatAdapter
 * shows) and saves them in MsgDB. Text is sent at once with Common.sendMessage; a picture is shown
 * locally first, uploaded with Common.uploadFile, and only sent as a message when
 * uploadFileHandler runs. Received images and videos are downloaded, and a download handler adds
 * them, while a single location fix triggers one behavior record posted through NetRequest.
 */
package com.garviro.cyvod.net.im;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.ChatSettingsActivity;
import com.garviro.cyvod.net.utils.NetRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.offline.packet.OfflineMessageInfo;

/**
 * The activity is its own click listener for the send, menu-toggle and two picture buttons, and
 * its own AMap location listener.
 */
public class ChatActivity extends Activity implements View.OnClickListener, AMapLocationListener {
    private static final String TAG = "ChatActivity";
    private final String IMAGE_TYPE = "image/*";//类型
    private final String VIDEO_TYPE = "video/mp4";//视频
    private final int IMAGE_CODE = 0;   //这里的IMAGE_CODE是自己任意定义的
    private final int IMAGE_TAKE = 1;
    private final int VIDEO_RECORD = 3;
    private final int CAMERA_REQUEST_CODE = 1;
    /**
     * These two are permission-request codes, matched only in onRequestPermissionsResult; the
     * codes above are activity-result codes matched in onActivityResult, which is a separate set
     * of codes.
     */
    private final int CHOOSE_PIC_REQUEST_CODE = 200;
    private final int TAKE_PIC_REQUEST_CODE = 300;
    private EditText et = null;
    private Button bt_send = null;
    private ListView myListView = null;
    private ImageButton ib_menu_ibButton = null;
    private ImageButton ib_title_back = null;
    private String userid;
    private String clienttype;
    String url;
    private String eventid;
    private String purposeid;
    private TextView tv_title_user = null;
    private ChatAdapter myAdapter;
    /**
     * Full address of the friend, "friendId@service", built in onCreate; every outgoing message
     * goes to it.
     */
    private String userJID = null;
    /**
     * Friend id from the intent; recieveMessage and the offline loader drop any message whose
     * sender's local part differs from it.
     */
    private String chatingUser = null;
    private String myUserId = null;
    private String SERVICE_NAME = null;
    private XMPPConnection connection = null;
    /**
     * Set in onCreate and used by toggleBox to bring the keyboard back.
     */
    private static InputMethodManager inputMethodManager;
    private MsgDB m_db;
    /**
     * Message subjects that tell receivers how to read the body; recieveMessage matches incoming
     * subjects against them (and the literal "text", equal to TEXT_SEND).
     */
    private static String IMAGE_SEND = "image";
    private static String VIDEO_SEND = "video";
    private static String TEXT_SEND = "text";
    /**
     * Directory, relative to external storage, where camera photos are saved and where downloads
     * are asked to go.
     */
    private String LOCAL_PATH = "tmpFile/";
    private String fileUrl = null;
    private LinearLayout ivChatSettings;
    private static final String SERVICE_PATH = "http://www.chatserver.example/UploadFile/";
    private Handler uiHandler;
    /**
     * One map reused by every initBehavior call; each call overwrites the same six keys.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    /**
     * The same list object is held by ChatAdapter, so changes show only after
     * notifyDataSetChanged.
     */
    private List<MsgBean> msgList = new ArrayList<MsgBean>();

    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Both stay null until a successful fix arrives; initBehavior sends nothing while either is
     * null.
     */
    Double longitude, latitude;
    //所选图片的宽高
    int with;
    int height;
    /**
     * Swaps the send button and the menu button. onTextChanged shows send on any edit, and
     * afterTextChanged then restores the menu button if the box ended up empty. For example,
     * deleting the last character first shows send, then sees "" and switches back.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            bt_send.setVisibility(View.VISIBLE);
            ib_menu_ibButton.setVisibility(View.GONE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            if (!content.equals("")) {
                bt_send.setVisibility(View.VISIBLE);
                ib_menu_ibButton.setVisibility(View.GONE);
            } else {
                bt_send.setVisibility(View.GONE);
                ib_menu_ibButton.setVisibility(View.VISIBLE);
            }

        }
    };
    /**
     * Runs once an upload finishes. The message's obj is read as "type|name": the name goes out
     * with the current with/height appended, and the type becomes the subject. For example,
     * "image|a.jpg" with with 800 and height 600 sends "a.jpg#width=800#height=600" with subject
     * "image".
     */
    private Handler uploadFileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // split takes a regular expression, where a bare "|" means alternation, so it is
            // escaped to split on the literal bar.
            String fileType = msg.obj.toString().split("\\|")[0];
            String fileName = msg.obj.toString().split("\\|")[1];
            String sendMessageContent = msg.obj.toString().split("\\|")[1] + "#width=" + with + "#height=" + height;
            // The picture already shows; a dropped connection is told, as for text.
            if (!Common.sendMessage(connection, userJID, sendMessageContent, fileType)) {
                Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Receives the local file name of a finished image download and adds it as an incoming (1)
     * type-1 message, with that name as both content and path; the date is the time the download
     * ends.
     */
    private Handler downloadImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String fileName = msg.obj.toString();
            Date date = new Date(System.currentTimeMillis());//使用日期对象作为message的ID
            MsgBean chatMessage = new MsgBean(chatingUser, myUserId, 1, fileName, fileName, 1, date);
            addMsg(chatMessage);
        }
    };
    /**
     * Same as the image handler, but for videos (type 2).
     */
    private Handler downloadVideoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Date date = new Date(System.currentTimeMillis());//使用日期对象作为message的ID
            String filename = msg.obj.toString();
            MsgBean chatMessage = new MsgBean(chatingUser, myUserId, 2, filename, filename, 1, date);
            addMsg(chatMessage);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and cameras give no data and are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        getContentResolver();


        if (requestCode == IMAGE_CODE) {
            sendChoosedPic(data);
        }
        else if (requestCode == IMAGE_TAKE) {
            // The capture intent is started without an output file, so the camera returns only a
            // small bitmap in the "data" extra.
            Bundle bundle = data.getExtras();
            Bitmap bitmap = (Bitmap) bundle.get("data"); //get bitmap

            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // The name comes from the clock, in the form yyyyMMdd_HHmmss.jpg, so it is unique only
            // to the second.
            CharSequence filename = DateFormat.format("yyyyMMdd_HHmmss", calendar) + ".jpg";
            String filePath = saveMyBitmap(bitmap, (String) filename);    //save bitmap
            if (filePath == null) {
                Toast.makeText(this, "拍照文件保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            File sendfile = new File(filePath);
            //显示图片(path)
            Date date = new Date(System.currentTimeMillis());//使用日期对象作为message的ID
            // The photo is listed as outgoing right away; the chat message carrying its name is
            // sent only later, from uploadFileHandler.
            MsgBean chatMessage = new MsgBean(chatingUser, myUserId, 1, filePath, filePath, 0, date);
            addMsg(chatMessage);
            Common.uploadFile(uploadFileHandler, sendfile, IMAGE_SEND);


        } else if (requestCode == VIDEO_RECORD) {
            // The video path is taken straight from the result Uri's path component.
            String filePath = data.getData().getPath();
            Date date = new Date(System.currentTimeMillis());//使用日期对象作为message的ID
            File sendfile = new File(filePath);
            MsgBean chatMessage = new MsgBean(chatingUser, myUserId, 2, filePath, filePath, 0, date);
            addMsg(chatMessage);
            Common.uploadFile(uploadFileHandler, sendfile, VIDEO_SEND);
        }

    }

    /**
     * 生命周期函数，在此处获取聊天目标对象的昵称，并将view与xml进行绑定
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chat);

        // With a friend id "u1", userJID becomes "u1@" followed by the service name.
        SERVICE_NAME = "@" + Common.getServiceName();
        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        chatingUser = this.getIntent().getStringExtra("friendId");   //获取进入聊天界面时传入的目标对象的ID
        myUserId = Common.getMyUserId(this);                          //登录之后获取username
        userJID = chatingUser + SERVICE_NAME;//目标对象的ID
        // Whatever connection the login left in ConnectionManager; sending, the offline fetch and
        // the chat listener all use it.
        connection = ConnectionManager.getConnection();                                 //登录之后得到Connection
        tv_title_user = (TextView) findViewById(R.id.tv_title_user);
        ib_title_back = (ImageButton) findViewById(R.id.ib_title_back);
        Intent intent1 = this.getIntent();
        String friendName = intent1.getStringExtra("friendName");
        tv_title_user.setText(friendName);
        // The title back arrow, like the system back key, drops the connection and closes the
        // screen.
        ib_title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reLogin();
            }
        });

        ib_menu_ibButton = (ImageButton) findViewById(R.id.ib_toggle_box);//菜单栏的按钮监听
        ib_menu_ibButton.setOnClickListener(this);

        TextView tv_get_picture = (TextView) findViewById(R.id.wechat_get_picture);   //选择图片
        tv_get_picture.setOnClickListener(this);
        // The same variable is reused, so both the pick-picture and take-photo items call onClick.
        tv_get_picture = (TextView) findViewById(R.id.wechat_take_photo);   //拍照
        tv_get_picture.setOnClickListener(this);

        bt_send = (Button) findViewById(R.id.b_send);//发送按钮监听
        bt_send.setOnClickListener(this);

        et = (EditText) findViewById(R.id.et_message);

        et.addTextChangedListener(textWatcher);
        m_db = new MsgDB(this);

        ivChatSettings = (LinearLayout) findViewById(R.id.iv_Chat_settings);
        ivChatSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ChatActivity.this, ChatSettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("friendid", chatingUser);

                intent.putExtras(bundle);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // The adapter is bound before any data is loaded, so history and offline messages appear
        // through notifyDataSetChanged.
        myAdapter = new ChatAdapter(this, R.layout.item_chat,
                msgList);
        myListView = (ListView) findViewById(R.id.lv_message);
        myListView.setAdapter(myAdapter);
        myListView.requestFocus();

        // Stored history comes first; the offline messages are appended after it (and stored).
        addMsgFromHistory();
        initOfflineMessage();
        // Both ids are set before any initBehavior call that can send, since they go into the
        // request parameters.
        this.eventid = "63";
        this.purposeid = "63";

        // This runs before initLocation and sends nothing yet; the location callback sends the
        // record once the fix has come.
        initBehavior();
        initLocation();
        ChatManager.getInstanceFor(connection).addChatListener(      //如果这个监听是存在的，就代表着对方的消息发了过来，所以要在这个监听里面将对方的消息展示到界面上来
                new ChatManagerListener() {
            public void chatCreated(final Chat chat, boolean createdLocally) {
                // Only chats opened by the remote side (createdLocally false) get a
                // listener, which is how incoming messages arrive.
                if (createdLocally == false) {

                    chat.addMessageListener(new ChatMessageListener() {
                        public void processMessage(Chat chat, final org.jivesoftware.smack.packet.Message message) {
                            // Live messages are stamped with their arrival time, unlike offline
                            // ones, which keep their delay stamp.
                            final Date date = new Date(System.currentTimeMillis());//使用日期对象作为message的ID
                            // Takes the local part of the sender address: "u1@host/res" gives
                            // "u1", which recieveMessage compares with chatingUser.
                            final String fromUser = message.getFrom().toString().split("\\@")[0];
                            final String toUser = chatingUser;
                            // Smack calls this on its own thread; the list is shown on the UI thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    recieveMessage(message, date, fromUser, toUser);
                                }
                            });
                        }
                    });
                }
            }
        });
        // Runs after the connection and the list are ready, because it may send and add a message.
        share();
        // A message with what 1 refreshes the list and scrolls; what 2 only scrolls to the last
        // row.
        uiHandler = new Handler() {       //将展示信息到界面的过程放在handler里面处理

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 1) {
                    myAdapter.notifyDataSetChanged();
                    myListView.setSelection(myListView.getChildCount() - 1);
                } else if (msg.what == 2) {
                    myListView.setSelection(myAdapter.getCount() - 1);
                }

            }
        };

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat, menu);
        return true;
    }

    /**
     * Whatever the grant result, both picture codes only show a toast and start neither camera nor
     * picker. The user has to tap again, and the action starts only once the permission methods
     * find everything granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CHOOSE_PIC_REQUEST_CODE:
                Toast.makeText(getApplicationContext(), "正在努力开发中……", Toast.LENGTH_SHORT).show();
                break;
            case TAKE_PIC_REQUEST_CODE:
                Toast.makeText(getApplicationContext(), "正在努力开发中……", Toast.LENGTH_SHORT).show();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ib_toggle_box:    //如果打开了菜单，再点一下就要关闭
                toggleBox((LinearLayout) findViewById(R.id.ll_box));
                break;
            case R.id.b_send:
                // There is no empty check here; the text watcher hides this button while the box
                // is empty.
                String content = et.getText().toString();

                Date date = new Date(System.currentTimeMillis());//使用日期对象作为message的ID
                String filePath = null;
                int isComeMsg = 0;
                // The third argument is the message type (0 text, 1 image, 2 video) and the sixth
                // is the direction (0 sent, 1 received), as addMsg and the handlers read them.
                MsgBean chatMessage = new MsgBean(chatingUser, myUserId, 0, content, filePath, isComeMsg, date);
                // The text goes to the server before it is added to the list and the database.
                // Text that can't be sent stays in the box.
                if (!Common.sendMessage(connection, userJID, content, TEXT_SEND)) {
                    Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                addMsg(chatMessage);
                et.setText("");  //发送完，让EditText回到初始状态
                break;

            case R.id.wechat_get_picture:
                choosePicturePermission();
                break;

            case R.id.wechat_take_photo:
                takePicPermission();
                break;
        }
    }

    /**
     * Fails fast with a NullPointerException when there is no connection, instead of letting
     * FileTransferManager get a null.
     */
    public void addFileTransferListener(final FileTransferListener listener) {
        if (connection == null) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        final FileTransferManager fileTransferManager = FileTransferManager
                .getInstanceFor(connection);
        fileTransferManager.addFileTransferListener(listener);
    }

    /**
     * Gives a Smack outgoing transfer to the given address, with the same connection check as
     * above.
     */
    public OutgoingFileTransfer getSendFileTransfer(String user) {
        if (connection == null) {
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        final FileTransferManager fileTransferManager = FileTransferManager
                .getInstanceFor(connection);
        final OutgoingFileTransfer outgoingFileTransfer = fileTransferManager
                .createOutgoingFileTransfer(user);
        return outgoingFileTransfer;
    }

    /**
     * Opening the box hides the keyboard first so it does not cover the box; closing it asks for
     * the keyboard back on the text field.
     */
    public void toggleBox(LinearLayout ll_box) {
        if (ll_box.getVisibility() == View.GONE) {
            hideKeyBoard(ib_menu_ibButton);
            ll_box.setVisibility(View.VISIBLE);

        } else {
            ll_box.setVisibility(View.GONE);
            inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);

        }
    }

    //隐藏手机键盘
    public void hideKeyBoard(View view) {
        // Any view attached to the window gives the token that hideSoftInputFromWindow needs.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 实现返回键的功能
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity; reLogin also drops the XMPP
        // connection.
        reLogin();

    }

    @Override
    public void onResume() {
        super.onResume();
        myListView.requestFocus();
    }

    /**
     * Images and videos without a path are dropped silently, while text is kept with a null path.
     * Otherwise the message is listed, saved to MsgDB, and the list scrolls to the last row.
     * History rows do not come through here, so they are not saved twice.
     */
    public void addMsg(MsgBean msg) {
        if (msg.getMsgType() == 1 && msg.getFilePath() == null) {
            return;
        }
        if (msg.getMsgType() == 2 && msg.getFilePath() == null) {
            return;
        }
        msgList.add(msg);


        m_db.saveMsg(msg);

        myAdapter.notifyDataSetChanged();
        myListView.setSelection(myAdapter.getCount() - 1);
    }

    public void addMsgFromHistory() {
        List<MsgBean> msgArrayList = m_db.queryMsg(chatingUser, myUserId);
        // Inserting at index 0 puts history before anything already listed; in onCreate the list
        // is still empty.
        msgList.addAll(0, msgArrayList);
        myAdapter.notifyDataSetChanged();
        myListView.setSelection(myAdapter.getCount() - 1);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to external storage under LOCAL_PATH and returns its
     * path. It returns null only when the stream can't be opened, for example when mkdirs failed.
     * Flush and close errors are just printed, and the path is still returned.
     */
    public String saveMyBitmap(Bitmap bitmap, String bitName) {

        String Path = Environment.getExternalStorageDirectory() + "/" + LOCAL_PATH + bitName;
        String BasePath = Environment.getExternalStorageDirectory() + "/" + LOCAL_PATH;
        File f = new File(Path);
        File baseF = new File(BasePath);

        if (!baseF.exists()) {
            baseF.mkdirs();
        }
        Log.e("新文件：", f.getPath());
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(Path);
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        if (fOut == null) {
            Log.e("保存文件失败：", "创建文件失败");
            return null;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f.getPath();
    }

    private void initOfflineMessage() {
              // The chat server (ejabberd) routes fetched offline messages to the bare JID, which
              // reaches only an available session: the count (after which the server no longer
              // pushes them on presence) and the available presence come before the fetch.
              OfflineMessageManager offlineMessageManager = new OfflineMessageManager(connection);
        // Any exception stops the rest: messages handled before it are already shown and saved,
        // and none of the collected nodes are deleted.
        try {
            offlineMessageManager.getMessageCount();
            connection.sendStanza(new Presence(Presence.Type.available));
            List<org.jivesoftware.smack.packet.Message> messageList = offlineMessageManager.getMessages();
            List<String> nodes = new ArrayList<String>();
            for (org.jivesoftware.smack.packet.Message message : messageList) {
                // Skipped messages, such as empty bodies or other senders, are not added to the
                // node list, so they stay in the server's offline store.
                if (message.getBody() == null || chatingUser == "" || chatingUser == null) {
                    continue;
                }
                String fromUser = message.getFrom().toString().split("\\@")[0];
                String toUser = chatingUser;
                if (fromUser.equals(toUser)) {
                    // The message's node in the offline store is collected and passed to
                    // deleteMessages after the loop.
                    OfflineMessageInfo offlineInfo = (OfflineMessageInfo) message
                            .getExtension("offline", "http://jabber.org/protocol/offline");
                    if (offlineInfo != null) {
                        nodes.add(offlineInfo.getNode());
                    }
                    DelayInformation userTime = (DelayInformation) message
                            .getExtension("delay", "urn:xmpp:delay");
                    // Offline messages keep their original send time from the delay stamp when it
                    // is present, otherwise the current time.
                    Date date = userTime != null ? userTime.getStamp() : new Date(System.currentTimeMillis());

                    recieveMessage(message, date, fromUser, toUser);

                }
            }
            // Deleting only after the loop means a failure partway leaves every message on the
            // server.
            if (!nodes.isEmpty()) {
                offlineMessageManager.deleteMessages(nodes);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to load offline messages", e);
        }

    }

    /**
     * This second sender check matters for the live listener, which passes any sender. A text
     * message is added at once, and an image or video only starts a download whose handler adds it
     * later. An unknown subject is ignored.
     */
    private void recieveMessage(org.jivesoftware.smack.packet.Message message, Date date, String fromUser, String toUser) {
        if (!fromUser.equals(toUser))
            return;
        String subject = message.getSubject();
        if ("text".equals(subject)) {
            String content = message.getBody();
            int isComeMsg = 1;
            MsgBean chatMessage = new MsgBean(chatingUser, myUserId, 0, content, null, isComeMsg, date);
            addMsg(chatMessage);
        } else if (IMAGE_SEND.equals(subject)) {            //如果对方发送的是图片
            // Only the last path element of the body is kept as the local name, so "dir/pic.jpg"
            // is saved as "pic.jpg", while "", "." or ".." give null and the message is dropped.
            String localName = localFileName(message.getBody());
            if (localName == null) {
                return;
            }
            // The download URL uses the full body, so "dir/pic.jpg" is fetched from the upload
            // base plus "dir/pic.jpg" but stored as "pic.jpg".
            fileUrl = SERVICE_PATH + message.getBody();
            Common.downloadFile(downloadImageHandler, fileUrl, LOCAL_PATH, localName);
        } else if (VIDEO_SEND.equals(subject)) {
            String localName = localFileName(message.getBody());
            if (localName == null) {
                return;
            }
            fileUrl = SERVICE_PATH + message.getBody();
            Common.downloadFile(downloadVideoHandler, fileUrl, LOCAL_PATH, localName);
        }
    }

    private static String localFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            return null;
        }
        return base;
    }

    /**
     * Builds a path named VID_yyyyMMdd_HHmmss.mp4 without creating the file. Only the first branch
     * makes its directory, and it returns null if that fails.
     */
    private File createMediaFile() throws IOException {
        if (Environment.getExternalStorageState() == Environment.MEDIA_REMOVED) {

            File mediaStorageDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    LOCAL_PATH);
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
            File mediaFile = new File(mediaStorageDir + File.separator + "VID"
                    + "_" + timeStamp + ".mp4");
            return mediaFile;
        } else {
            Toast.makeText(this, "请插入SD卡", Toast.LENGTH_SHORT).show();
            String Path = Environment.getExternalStorageDirectory() + "";
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
            String mediaFilepath = Path + "/" + LOCAL_PATH;
            File mediaFile = new File(mediaFilepath + File.separator + "VID"
                    + "_" + timeStamp + ".mp4");

            return mediaFile;
        }
    }

    /**
     * 分享
     */

    public void share() {
        // A "share" extra is sent as an ordinary text message when the chat opens, and is listed
        // only when the send succeeds.
        Intent intent = this.getIntent();
        String attValue = intent.getStringExtra("share");
        if (attValue != null) {
            Date date = new Date(System.currentTimeMillis());
            String content = attValue;
            String filePath = null;
            int isComeMsg = 0;
            MsgBean chatMessage = new MsgBean(chatingUser, myUserId, 0, content, filePath, isComeMsg, date);
            if (Common.sendMessage(connection, userJID, content, TEXT_SEND)) {
                addMsg(chatMessage);
            } else {
                Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks ConnectionManager to remove the connection only while it reports connected, then closes
     * the screen.
     */
    public void reLogin() {
        if (ConnectionManager.isConnected()) {
            ConnectionManager.removeConnection();
        }
        finish();

    }

    /**
     * Asks for one missing permission at a time, in the order camera, write, then read. Because
     * the result only shows a toast, each tap asks at most one, and the camera opens only once all
     * three are granted.
     */
    public void takePicPermission() {
        if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.CAMERA}, TAKE_PIC_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, TAKE_PIC_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, TAKE_PIC_REQUEST_CODE);
        } else {
            takePicture();
        }
    }

    /**
     * Choosing from the gallery checks only the write-storage permission.
     */
    public void choosePicturePermission() {
        if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CHOOSE_PIC_REQUEST_CODE);
        }else {
            choosePicture();
        }
    }

    public void takePicture(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, IMAGE_TAKE);
    }
    public void choosePicture(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ChatActivity.this.startActivityForResult(intent, IMAGE_CODE);
    }

    /**
     * A null intent returns before anything is queried. The picture's Uri is turned into a file
     * path through the MediaStore DATA column. Decoding with inJustDecodeBounds fills only
     * outWidth/outHeight, without allocating pixels, and BitmapFactory sets them to -1 when it
     * cannot read the file.
     */
    public void sendChoosedPic(Intent data){
        if (data == null) {
            return;
        }
        Uri originalUri = data.getData();     //获得图片的uri
        String[] proj = {MediaStore.Images.Media.DATA};

        //获得用户选择的图片的索引值
        Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
        // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA
        // column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        //将光标移至开头
        cursor.moveToFirst();
        //最后根据索引值获取图片路径
        String path = cursor.getString(column_index);//从光标指向的地址中拿到了String
        cursor.close();

        //只读取原图片大小，不解码像素
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        with = options.outWidth;
        height = options.outHeight;
        Date date = new Date(System.currentTimeMillis());//使用日期对象作为message的ID
        MsgBean chatMessage = new MsgBean(chatingUser, myUserId, 1, path, path, 0, date);
        addMsg(chatMessage);
        //上传至服务器
        File sendfile = new File(path);
        Common.uploadFile(uploadFileHandler, sendfile, IMAGE_SEND);
    }

    /**
     * Asks for a single, high-accuracy fix, delivered to onLocationChanged, and sets a 2000 ms
     * interval.
     */
    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置为单次定位
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // The client is stopped and released before super.onDestroy, and then nulled so it is not
        // released twice.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // AMap reports success as error code 0; only then are the coordinates stored and the
            // behavior record sent.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                latitude=amapLocation.getLatitude();//获取纬度
                longitude=amapLocation.getLongitude();//获取经度
                Log.e(TAG,"经纬度,来了"+latitude+","+longitude);
                // This call passes initBehavior's null check, unlike the one made in onCreate.
                initBehavior();
            } else {
                //显示错误码
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        }
        else{
            Log.e(TAG,"经纬度------------------null");
        }
    }

    /**
     * Reads the user id from the "info" preferences (null if it was never stored) and posts the
     * event, purpose, user, client type and coordinates. Coordinates become strings by
     * concatenation, for example 116.4 gives "116.4". Both callbacks are empty, so the result and
     * any failure are ignored.
     */
    private void initBehavior() {
        if (latitude == null || longitude == null) return;
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);
        userid = sp.getString("id", null);
        clienttype = "android";
        url = "http://api.chatserver.example/WebService.asmx/RecordBehavior";
        //请求参数
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        params.put("Longitude", "" + longitude);
        params.put("Latitude", "" + latitude);

        Log.e(TAG, "经纬度chatactivity,来了" + latitude + "," + longitude);
        //发送异步Post请求
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                //请求失败回调

            }

            @Override
            public void requestSuccess(String result) throws Exception {
                //请求成功回调
            }
        });
    }

}
