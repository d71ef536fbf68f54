/*
 * Static helpers behind the chat feature: server settings, the shared avatar bitmaps, stored
 * credentials, XMPP login through Smack, message sending, offline-message polling, HTTP file
 * transfer and badge updates. Credentials live in one private SharedPreferences file:
 * storeLoginInfo writes them, and imLogin's background loop reads them each second and, while
 * ConnectionManager reports no connection, logs in and registers the result. imLogout clears them,
 * after which the loop stays idle. The polling and transfer methods each start their own thread
 * and report back by posting an android.os.Message, with the result in obj, to the given Handler,
 * so the handler's thread does the UI work.
 */
package com.garviro.cyvod.net.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviro.cyvod.net.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.provided.SASLPlainMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.offline.OfflineMessageHeader;
import org.jivesoftware.smackx.offline.OfflineMessageManager;

public class Common {
    private static final String TAG ="Common";
    // the chat server; the system property im.host points it at another machine (tests: this one)
    private static String HOST=System.getProperty("im.host", "203.0.113.10");
    private static String TAG_ERR	= "Error";
    /**
     * Sent as the XMPP service name, the domain part of account addresses, while HOST only chooses
     * the machine the socket opens to.
     */
    private static String SERVICE_NAME = "im.example";
    /**
     * The usual XMPP client port.
     */
    private static int port = 5222;
    /**
     * Name of the private preferences file that holds the keys account and password; getMyUserId,
     * the login loop, storeLoginInfo and imLogout all go through it.
     */
    private static final String USER_LOGIN_INFO 	= "imLoginInfo";

    /**
     * Last connection built by loginOpenfire, which the login loop also stores here; the polling
     * methods take theirs from ConnectionManager instead.
     */
    private static XMPPTCPConnection conn;

    /**
     * ChatAdapter reads both avatars only in its constructor, so they must be set before an
     * adapter is created if they are to appear in it.
     */
    public static Bitmap getFriendImage() {
        return friendImage;
    }

    public static void setFriendImage(Bitmap friendImage) {
        Common.friendImage = friendImage;
    }

    private static Bitmap friendImage;

    public static Bitmap getMyImage() {
        return myImage;
    }

    public static void setMyImage(Bitmap myImage) {
        Common.myImage = myImage;
    }

    private static Bitmap myImage;
    public static String getHost() {
        return HOST;
    }

    public static String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Returns the stored account, or null when none is stored, as after imLogout. The login loop
     * compares against this to tell whether the account it logged in with is still the current
     * one.
     */
    public static String getMyUserId(Context context) {
        SharedPreferences info	= context.getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
        if (info != null) {
            return info.getString("account", null);
        }
        return null;
    }

    // the newest imLogin's context, which the loop (started by the first call, one per run) reads the chat account from
    private static Context loginContext;

    public static void imLogin(final Context context){
        // Read before the assignment so only the first call, seeing null, starts the thread; later
        // calls just give the loop a newer context.
        boolean running = loginContext != null;
        loginContext = context;
        if (running) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs for the life of the process and checks once a second; while disconnected it
                // retries the login on every pass.
                while (true) {
                    if (!ConnectionManager.isConnected()) {
                        Log.e(TAG_ERR, "您已掉线，正在重新连接");
                        SharedPreferences info = loginContext.getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
                        String account = null;
                        String password = null;
                        if (info != null) {
                            account = info.getString("account", null);
                            password = info.getString("password", null);
                            Log.e(TAG, "account:" + account);
                        }

                        // After imLogout both values are null, so the loop only sleeps until
                        // storeLoginInfo writes new ones; storing them before or after imLogin
                        // both work, within about a second.
                        if ((account != null) && (password != null)) {
                            Log.e(TAG, "小明来了；；；；");
                            conn = loginOpenfire(account, password);
                            Log.e(TAG, "登录提示：您已重新登录");

                            if (conn != null) {
                                // imLogout clears the preferences and removes the connection under
                                // this same lock. Either it runs first and the check below finds
                                // no matching account and disconnects, or it runs after and
                                // removes the connection just added.
                                synchronized (ConnectionManager.class) {
                                    // a logout or another login while this one ran keeps it out
                                    if (account.equals(getMyUserId(loginContext))) {
                                        ConnectionManager.addConnection(conn);
                                    } else {
                                        conn.disconnect();
                                    }
                                }
                            }
                        }
                    }
                    try {
                        // An interrupt is only logged; the loop keeps going.
                        Thread.currentThread().sleep(1000);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "InterruptedException:"+e.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Builds a new connection, connects, logs in and returns it whatever happened, also storing it
     * in the static conn. A failure in connect or login is only logged, so a non-null result may
     * not be logged in.
     */
    public static XMPPTCPConnection loginOpenfire(String account, String passwd) {
        Log.e(TAG, "小明来了1111；；；；");
        Log.e(TAG, "account:" + account);
        XMPPTCPConnectionConfiguration.Builder customBuilder = XMPPTCPConnectionConfiguration.builder();

        // TLS is required, so connecting fails if the server does not offer it.
        customBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);

        customBuilder.setCompressionEnabled(false);
        customBuilder.setDebuggerEnabled(false);
        customBuilder.setSendPresence(true);

        // Characters special in XML, such as & or <, are escaped in the user name; escapeForXML
        // returns a CharSequence, hence the toString.
        String acc = StringUtils.escapeForXML(account).toString();
        Log.e(TAG, "acc:" + acc);
        customBuilder.setUsernameAndPassword(acc, passwd);
        customBuilder.setServiceName(SERVICE_NAME);
        customBuilder.setHost(HOST);
        customBuilder.setPort(port);
        customBuilder.setConnectTimeout(60000);
        // This later call overrides the true set above, so login sends no available presence.
        customBuilder.setSendPresence(false);

        // These settings are static and apply to every Smack connection in the process.
        // Subscription requests are accepted automatically, and with DIGEST-MD5 barred and PLAIN
        // registered, authentication can use PLAIN, which sends the password inside the TLS
        // session.
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
        SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");

        Log.e(TAG, "小明来了；；；；222");
        SASLAuthentication.registerSASLMechanism(new SASLPlainMechanism());

        conn = new XMPPTCPConnection(customBuilder.build());
        Log.e(TAG, "IM***************" + conn.getUser());

        try {
            conn.disconnect();
            conn.connect();
            Log.e(TAG, "IM,Successfully connected");
            conn.login();
            Log.e(TAG, "IM,Successfully logined");
        } catch (SmackException e) {
            Log.e(TAG_ERR, e.toString());
        } catch (IOException e) {
            Log.e(TAG_ERR,e.toString());
        } catch (XMPPException e) {
            Log.e(TAG_ERR,e.toString());
        }
        return conn;
    }

    /**
     * Logout: forgets the stored chat account and closes the connection; imLogin's loop then stays idle.
     */
    public static void imLogout(Context context) {
        // commit writes to disk before returning, so the loop's next read finds no account.
        synchronized (ConnectionManager.class) {
            context.getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE).edit().clear().commit();
            ConnectionManager.removeConnection();
        }
    }

    /**
     * Returns true whatever commit reports; the login loop picks up the new values on its next
     * pass.
     */
    public static boolean storeLoginInfo(String account, String password, Context context) {
        SharedPreferences login_info = context.getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = login_info.edit();
        editor.putString("account", account);
        editor.putString("password", password);
        editor.commit();
        return true;
    }


    /**
     * 发送消息
     * @param conn 连接成功的connection
     * @param friendId openfire中保存的用户id
     * @param message 要发送的消息
     * @param time 消息发送时间
     * @return false when the connection has dropped and the message was not sent
     */
    public static boolean sendMessage(XMPPConnection conn,String friendId,String message,String time) {
        // A new Chat is created on every send, with friendId as the address; the send time travels
        // in the subject field, and the type is normal rather than chat. false comes only from
        // NotConnectedException.
        ChatManager chatmanager = ChatManager.getInstanceFor(conn);
        Chat chat = chatmanager.createChat(friendId);
        Message msg = new Message();
        msg.setBody(message);
        msg.setSubject(time);
        msg.setType(Message.Type.normal);
        try {
            chat.sendMessage(msg);
            return true;
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves webUrl under external storage at localPath/fileName and posts the file's path to
     * handler. Example: localPath chat and fileName a.mp4 give the external storage root, then
     * chat/a.mp4. An existing file is reported at once without reading the response body. That
     * case and a finished download both post a message with what 0 and the path in obj, so the
     * handler cannot tell them apart.
     */
    public static void downloadFile(final Handler handler, final String webUrl, final String localPath, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                OutputStream out= null;
                File file = null;
                try {
                    URL url = new URL(webUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    String filepath = Environment.getExternalStorageDirectory()+"/"+localPath+"/"+fileName;
                    file = new File(filepath);
                    // 获取输入流对象
                    InputStream in=connection.getInputStream();
                    if(file.exists()){
                        if(out!=null){
                            out.close();
                        }
                        handler.sendMessage(handler.obtainMessage(0, file.getPath()));
                        return;
                    }
                    String filedir = Environment.getExternalStorageDirectory()+"/"+localPath;
                    File dir=new File(filedir);
                    // mkdir creates only the last directory, so the parents of localPath must
                    // already exist; when the directory is already there it does nothing.
                    dir.mkdir();
                    file.createNewFile();
                    out = new FileOutputStream(file);
                    // Copied in 1 KB chunks until read returns -1 at the end of the stream.
                    byte[] b=new byte[1024];
                    int len;
                    while((len=in.read(b))!=-1){
                        out.write(b, 0, len);
                    }
                    out.flush();
                } catch (MalformedURLException e) {
                    Log.e("MalformedURLException", e.getMessage());
                }catch (IOException e) {
                    // a partial file would be taken as downloaded next time; the handler is not told
                    if (out != null) file.delete();
                    return;
                }finally{
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {}
                }

                android.os.Message message =new android.os.Message();
                message.obj=file.getPath();
                handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Posts userImge as a single multipart/form-data part named MyHeadPicture, then sends the
     * server's reply to handler as uploadDir, a bar and the reply text. For example, uploadDir
     * head and reply ok give head|ok. On an IOException only a log line is written and the handler
     * gets nothing.
     */
    public static void uploadFile(final Handler handler, final File userImge, final String uploadDir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = "http://203.0.113.10/uploadport.ashx";
                final String newLine = "\r\n";
                final String boundaryPrefix = "--";
                final String boundary = "***********";
                try {
                    URL neturl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection)neturl.openConnection();
                    conn.setDoInput(true);//允许输入流
                    conn.setDoOutput(true);//允许输出流
                    conn.setUseCaches(false);  //不允许使用缓存
                    conn.setRequestMethod("POST");//请求方式
                    conn.setRequestProperty("Connection", "keep-Alive");//维持长连接
                    conn.setRequestProperty("Charset", "utf-8");
                    // The boundary named here must match the delimiter lines written below, which
                    // put two hyphens in front of it; the last one also ends with two hyphens to
                    // close the body.
                    conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

                    DataOutputStream dos=new DataOutputStream(conn.getOutputStream());

                    String fileName = userImge.getName();
                    StringBuilder sb=new StringBuilder();

                    // 添加分隔符和换行符
                    sb.append(boundaryPrefix);
                    sb.append(boundary);
                    sb.append(newLine);
                    dos.writeBytes(sb.toString());
                    dos.writeBytes("Content-Disposition: form-data; name=\"MyHeadPicture\";filename=\"" + fileName + "\"" + "\r\n");

                    // This empty line ends the part headers; no Content-Type is sent for the part.
                    dos.writeBytes(newLine);
                    FileInputStream inStream = new FileInputStream(userImge);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while((len=inStream.read(buffer))!=-1){
                        dos.write(buffer, 0, len);
                    }
                    // 添加分隔符
                    dos.writeBytes(newLine);
                    dos.writeBytes(boundaryPrefix + boundary + boundaryPrefix + newLine);
                    inStream.close();
                    dos.flush();
                    InputStream is = conn.getInputStream();//返回值

                    StringBuffer response =  new StringBuffer();
                    int ch;
                    // Each byte becomes one char, so only single-byte text comes through
                    // unchanged.
                    while((ch = is.read()) != -1){
                        response.append((char)ch);
                    }
                    dos.close();

                    android.os.Message msg=new android.os.Message();
                    msg.obj=uploadDir+"|"+response.toString();
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    Log.e("IOException", e.toString());
                }
            }
        }).start();
    }

    //检查离线消息
    public static void checkOffLineMessage(final Handler handler) {
        // Each second, while connected, asks the server how many offline messages are waiting and
        // posts the number as an Integer in obj. A failed query leaves the count at 0, which is
        // posted the same as a real zero; while disconnected nothing is posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(true){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.e("InterruptedException",e.toString());
                    }
                    if(!ConnectionManager.isConnected()){
                        continue;
                    }
                    // A new manager is made on each pass, over whatever connection
                    // ConnectionManager holds at that moment.
                    OfflineMessageManager offlineMessageManager = new OfflineMessageManager(ConnectionManager.getConnection());
                    int count=0;
                    try {
                        count=offlineMessageManager.getMessageCount();
                    } catch (SmackException.NoResponseException e) {
                        Log.e("NoResponseException", e.toString());
                    } catch (XMPPException.XMPPErrorException e) {
                        Log.e("XMPPErrorException", e.toString());
                    } catch (SmackException.NotConnectedException e) {
                    }
                    android.os.Message msg= new android.os.Message();
                    msg.obj=count;
                    handler.sendMessage(msg);
                }

            }
        }).start();
    }

    /*
 * 查询好友是否有离线消息
 * */
    public static void checkEveryContactChatMessage(final Handler handler) {
        // Every 1.5 seconds posts getOfflineMessage's map. obj is null when disconnected or when
        // no messages are waiting, and setMessagesCount treats a null map by hiding every badge.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(true){
                    Map<String,String> map=getOfflineMessage();
                    android.os.Message msg= new android.os.Message();
                    msg.obj=map;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "InterruptedException"+e.toString());
                    }
                }

            }
        }).start();
    }

    /**
     * Keys come out in HashMap iteration order, not sorted.
     */
    public static List<String> getUserIdListByMap(Map<String,String> map){
        List<String> userIdList = new ArrayList<>();
        for (String key : map.keySet()) {
            userIdList.add(key);
        }
        return userIdList;
    }

    /**
     * Returns null when disconnected or when no offline messages are waiting; otherwise returns a
     * map from each sender's user part to its message count as a decimal string.
     */
    public static Map<String, String> getOfflineMessage() {
        if (!ConnectionManager.isConnected()) {
            return null;
        }
        XMPPTCPConnection conn = ConnectionManager.getConnection();
        OfflineMessageManager offlineMessageManager = new OfflineMessageManager(conn);
        // Counting needs only the headers (one per stored message, named by its sender); a fetch
        // sends the messages themselves, and before available presence the chat server (ejabberd)
        // delivers none of them.
        List<OfflineMessageHeader> list=new ArrayList<OfflineMessageHeader>();
        try {
            if (offlineMessageManager.getMessageCount() > 0) {
                list=offlineMessageManager.getHeaders();
            } else {
                return null;
            }
        } catch (SmackException.NoResponseException e) {
            Log.e(TAG, "NoResponseException" + e.toString());
        } catch (XMPPException.XMPPErrorException e) {
            Log.e(TAG, "XMPPErrorException"+e.toString());
        }catch (SmackException.NotConnectedException e) {
            Log.e(TAG, "NotConnectedException" + e.toString());
        }
        List<String> userList = new ArrayList<>();
        for (OfflineMessageHeader message : list) {
            // Keeps the part before the first @, so senders on different domains with the same
            // user name are counted together; an address without @ is kept whole.
            String[] s=message.getJid().split("\\@");
            userList.add(s[0]);
        }
        // Sorting puts equal ids next to each other so one pass can count runs. Example: headers
        // from u2, u1, u1 sort to u1, u1, u2; the loop counts u1 up to 2, stores it when u2
        // starts, and the put after the loop stores u2 as 1.
        Collections.sort(userList);
        String temp=null;
        int count=1;
        Map<String,String> map =new HashMap<>();
        for (String s : userList) {
            if (s.equals(temp)) {
                count++;
            }else {
                if(temp!=null){
                map.put(temp,""+count);
                count = 1;}
            }
            temp = s;
        }
        map.put(temp,""+count);
        return map;
    }

    /**
     * count must be a decimal integer string, because Integer.parseInt throws
     * NumberFormatException otherwise. Zero or less hides the badge and anything above 99 shows
     * 99+, so 150 shows 99+ and 7 shows 7, both at text size 12.
     */
    public static void setMessageCount(BadgeView messageBadge, String count) {
        int countNum = Integer.parseInt(count);
        if (countNum <= 0) {
            messageBadge.hide();
        } else {
            if (countNum > 99) {
                messageBadge.setText("99+");
                messageBadge.setTextSize(12);
                messageBadge.show();
            } else {
                messageBadge.setText(count);
                messageBadge.setTextSize(12);
                messageBadge.show();
            }
        }
    }

    /**
     * Visits only the rows currently attached to the RecyclerView. Each row must be a LinearLayout
     * whose tv_my_id text is the user id and whose tag is its BadgeView. A row whose id is not in
     * the map, or any row when the map is null, has its badge hidden.
     */
    public static void setMessagesCount(Context context,RecyclerView recyclerView, Map<String, String> map) {
        List<BadgeView> badgeViewList=BadgeManager.getBadgeViewList();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout)recyclerView.getChildAt(i);
            String userId= ((TextView)linearLayout.findViewById(R.id.tv_my_id)).getText().toString();
            if((map!=null)&&(map.containsKey(userId))){
                if((map!=null)&&(map.containsKey(userId))){
                    setMessageCount((BadgeView) linearLayout.getTag(),map.get(userId));
                }
            }else {
                ((BadgeView) linearLayout.getTag()).hide();
            }
        }
    }
    /**
     * Fetches both avatars on one thread and posts a two-element list, friend first and then self;
     * either entry is null when its download or decoding failed.
     */
    public static void getUserImage(final Handler handler, final String friendId, final String myId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> bitmapList = new ArrayList<>();
                Bitmap bitmap1 = getPicBitmapFromURL(friendId);
                Bitmap bitmap2 = getPicBitmapFromURL(myId);
                bitmapList.add(bitmap1);
                bitmapList.add(bitmap2);
                android.os.Message message = new android.os.Message();
                message.obj = bitmapList;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 通过后台动态获取用户图片
     * @param userId 用户id
     */
    public static Bitmap getPicBitmapFromURL(String userId) {
        // Checks the .jpg address and then the .png address by response code, each check its own
        // request, and falls back to def.jpg; the chosen address is then opened again to read the
        // image, so one avatar costs up to three requests. Any exception gives null, and
        // decodeStream also returns null for data it cannot decode.
        HttpURLConnection connection;
        Bitmap bitmap ;
        try {
            if(((HttpURLConnection) new URL("http://www.video-site.example/UserImge/"+userId+".jpg").openConnection()).getResponseCode()==HttpURLConnection.HTTP_OK) {
                connection = (HttpURLConnection) new URL("http://www.video-site.example/UserImge/" + userId + ".jpg").openConnection();
            }else if(((HttpURLConnection) new URL("http://www.video-site.example/UserImge/"+userId+".png").openConnection()).getResponseCode()==HttpURLConnection.HTTP_OK){
                connection = (HttpURLConnection) new URL("http://www.video-site.example/UserImge/" + userId + ".png").openConnection();
            }else{
                connection = (HttpURLConnection) new URL("http://www.video-site.example/UserImge/" + "def.jpg").openConnection();
            }
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            if( inputStream  == null) {
                Log.e(TAG_ERR,"没有数据流！");
            } else {
                Log.e(TAG_ERR,inputStream.toString());
            }

            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales each axis separately to reach exactly newWidth by newHeight with filtering on, so the
     * aspect ratio is kept only when the caller's sizes keep it. Example: 800x600 resized to
     * 200x150 scales both axes by 0.25.
     */
    public static Bitmap imageResize(Bitmap bitmap, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,true);
    }

}
