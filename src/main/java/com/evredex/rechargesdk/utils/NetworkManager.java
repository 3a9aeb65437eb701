/*
 * Wraps HTTP access for the SDK. sendRequest posts a query-style parameter string as a UTF-8 form
 * body through a fresh Apache HttpClient and hands back the unread response stream.
 * urlDownloadToFile copies a URL's body into a local file with HttpURLConnection. Building an
 * instance installs a process-wide default hostname verifier for HttpsURLConnection.
 */
package com.evredex.rechargesdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 网络管理器 封装网络请求
 */
public class NetworkManager {

	/** 代理 */
	Proxy proxy = null;

	/** 连接超时时间 */
	private int connectTimeout;

	/** 读取超时时间 */
	private int readTimeout;

	/**
	 * 构造函数，设置超时时间与默认的主机名校验器
	 */
	public NetworkManager() {
		// These 30-second timeouts, in milliseconds, apply only to urlDownloadToFile; the POST
		// path sets its own 20-second limits.
		connectTimeout = 30000;
		readTimeout = 30000;
		setDefaultHostnameVerifier();
	}

	/**
	 * 设置默认的主机名校验器
	 */
	private void setDefaultHostnameVerifier() {
		// The verifier is static on HttpsURLConnection, so each new NetworkManager replaces it for
		// every HTTPS connection in the process.
		HttpsURLConnection.setDefaultHostnameVerifier(new PlatformHostnameVerifier(this));
	}

/**
 * 通过http 的post（HttpPost）的请求来得到一个InputStream 的输入流
 * @param parameters  传入的参数
 * @param url  url 的链接
 * @return InputStream
 */
public InputStream SendAndWaitResponse(String parameters,String url) {
	InputStream inputStream = null;
	try{
		
		//注册 http 与 https 协议
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", new TlsSocketFactory(), 443));
		
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		
		HttpClientParams.setRedirecting(httpParams, true);
		
		// The scheme registry, connection manager and client are built anew on every call, so
		// nothing is shared between requests.
		ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		
		HttpClient httpClient = new DefaultHttpClient(connManager,httpParams);
		//发起post请求
		HttpPost httpPost = new HttpPost(url);
		
		//设置请求的一些参数
		httpPost.addHeader("User-Agent", Constants.SW_APP_VERSION+" (Android "+Build.VERSION.RELEASE+"; "+Build.BRAND+")");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if(parameters != null) {
			// Splits a string such as a=1&b=x%20y back into pairs and URL-decodes each value
			// before the form entity re-encodes it. A piece with no = or with more than one, such
			// as k=a=b, is dropped.
			String[] temp = parameters.split("&");
			for(int i = 0; i < temp.length; i++) {
				String[] value = temp[i].split("=");
				if(value.length == 2) {
					params.add(new BasicNameValuePair(value[0], URLDecoder.decode(value[1])));
				}
			}
		}
		//设置请求参数
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		HttpResponse httpResponse = httpClient.execute(httpPost);
		HttpEntity httpEntity  = httpResponse.getEntity();
		// The body stream is returned unread, and the caller must read and close it; on an
		// IOException the result is null.
		inputStream = httpEntity.getContent();
	}catch(IOException e){
		e.printStackTrace();
	}
	return inputStream;
}

	/**
	 * 发送请求并获取服务器返回数据流
	 * 
	 * @param url
	 *            目标地址
	 * @param parameters
	 *            名值对请求参数
	 * @return InputStream 服务器返回数据流
	 */
	public InputStream sendRequest(String url, String parameters) {
		InputStream inputStream = null;
		try {
			// Locking on this lets only one request per manager run at a time.
			synchronized (this) {
				inputStream = SendAndWaitResponse(parameters, url);
			}
		} catch (Exception e) {
			CommonUtils.log(Log.ERROR, e.toString());
		}
		return inputStream;
	}

	/**
	 * 下载文件到指定目录
	 * 
	 * @param urlString
	 *            源文件
	 * @param filename
	 *            下载后文件路径
	 * @return 是否下载成功
	 */
	public boolean urlDownloadToFile(Context context, String urlString,
			String filename) {
		try {
			URL url = new URL(urlString);
			HttpURLConnection con;
			// proxy stays null unless other code in the package sets it, and only this download
			// path uses it.
			if (proxy != null) {
				con = (HttpURLConnection) url.openConnection(proxy);
			} else {
				con = (HttpURLConnection) url.openConnection();
			}
			con.setConnectTimeout(connectTimeout);
			con.setReadTimeout(readTimeout);
			con.setDoInput(true);
			con.connect();// 尝试连接
			InputStream is = con.getInputStream();
			File file = new File(filename);
			// createNewFile does nothing for an existing file, and FileOutputStream then truncates
			// it, so a download always replaces the old contents.
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte buf[] = new byte[1024];
			try {
				do {
					// 循环读取
					int numread = is.read(buf);
					// read returns -1 at the end of the stream, which ends the loop.
					if (numread <= 0) {
						break;
					}
					fos.write(buf, 0, numread);
				} while (true);
			} finally {
				// 出错时也关闭
				fos.close();
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException gives false, and a partly written file is left in place.
			return false;
		}
		return true;
	}

}
