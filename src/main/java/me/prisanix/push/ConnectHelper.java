/*
 * Abstract base for a push-server connection: the constructor loads the app token, passwords,
 * certificate file name, host and port from the application's manifest meta-data, and subclasses
 * use those fields to implement connect, send, close and release.
 */
package me.prisanix.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public abstract class ConnectHelper {

    protected Context mContext;
    /** app token(推送token) */
    protected String appToken;
    /** app password(推送密码) */
    protected String appPassword;
    /** 证书文件名称 */
    protected String certFilename;
    /** 证书文件密码 */
    protected String certPassword;
    /** 连接推送服务器的host */
    protected String host;
    /** 连接推送服务器的端口 */
    protected int port;
    /** 用户token */
    protected String userToken;

    public ConnectHelper(Context ctx) {
        this.mContext = ctx;

        try {
            // GET_META_DATA is needed for metaData to be filled with the manifest entries.
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            this.appToken = appInfo.metaData.getString("app_token");
            this.appPassword = appInfo.metaData.getString("app_password");
            this.certFilename = appInfo.metaData.getString("cert_filename");
            this.certPassword = appInfo.metaData.getString("cert_password");
            // Only host and port have fallbacks (port 9999); the four string keys read as null
            // when absent.
            this.host = appInfo.metaData.getString("server_host", "203.0.113.10");
            this.port = appInfo.metaData.getInt("server_port", 9999);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only printed, leaving every field at null and port at 0.
            e.printStackTrace();
        }
    }

    /** 连接推送服务器 */
    abstract public void connect(String userToken);
    /** 发送数据到服务器 */
    abstract public void send(Object obj);
    /** 关闭服务器连接 */
    abstract public void close();
    /** 关闭连接并释放线程, 之后不再重连 */
    abstract public void release();

}
