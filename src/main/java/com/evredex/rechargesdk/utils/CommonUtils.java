/*
 * Static helpers for the SDK. Reflection turns a bean's public getters into name/value pairs.
 * sortParam and toJSONString make a URL-encoded query string or a JSON object from those pairs,
 * and sortParamForSign makes a |-joined value string ending with the md5_key value for signing.
 * The other helpers parse JSON or #key=value text, read streams, format dates, find a local IP
 * address, show dialogs and write to the Android log, with lower levels gated by isPrintLog.
 */
package com.evredex.rechargesdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共方法的返回的类
 */
public class CommonUtils {
	/** 定义一个等号参数的常量 */
	public static final String PARAM_EQUAL = "=";

	/** 定义一个连接符常量 */
	public static final String PARAM_AND = "&";

	/** 分割符常量 */
	public static final String PARAM_SPLIT = "|";

	/**
	 * 是否打印日志的标识
	 */
	private static boolean isPrintLog = false;

	/**
	 * 将指定的Bean对象装换为key-value的参数列表
	 * 
	 * @param bean
	 *            需要转化为key-value参数的Bean对象
	 * @return key-value的参数列表
	 */
	public static List<NameValuePair> bean2Parameters(Object bean) {
		if (bean == null) {
			return null;
		}
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		// getMethods returns every public method, inherited ones included, in no fixed order, so
		// only names starting with get are kept and callers sort the result afterwards. getClass,
		// getMd5_key, getState and getPayTypes are excluded, and so is any getter whose name
		// merely starts with one of them.
		Method[] methods = bean.getClass().getMethods();
		for (Method method : methods) {
			if (method == null
					|| !method.getName().startsWith("get")
					|| (method.getName().startsWith("getClass") || method
							.getName().startsWith("getMd5_key")
							|| method.getName().startsWith("getState") || method
								.getName().startsWith("getPayTypes"))) {
				continue;
			}
			try {
				// The value is chosen by the getter's return type: primitive int, primitive
				// double, String, or an enum (by ordinal, so the second constant gives "1"). A
				// boxed Integer or any other type matches no branch and keeps the empty value, so
				// it is dropped below.
				String returnTypeName = method.getReturnType().getSimpleName();
				String value = "";
				if (returnTypeName.equalsIgnoreCase("int")) {
					try {
						value = String.valueOf((Integer) method.invoke(bean));
					} catch (InvocationTargetException e) {
						log(Log.ERROR, e.getMessage());
						// When the getter itself throws, a numeric field is sent as 0 (or 0.0)
						// instead of being left out.
						value = String.valueOf(0);
					}
				} else if (returnTypeName.equalsIgnoreCase("double")) {
					try {
						// The double goes through its string form, so 10 becomes "10.0" and 12.5
						// stays "12.5".
						value = String.valueOf(new Double(method.invoke(bean)
								.toString()));
					} catch (InvocationTargetException e) {
						log(Log.ERROR, e.getMessage());
						value = String.valueOf(0.0);
					}
				} else if (returnTypeName.equalsIgnoreCase("String")) {
					try {
						value = (String) method.invoke(bean);
					} catch (InvocationTargetException e) {
						log(Log.ERROR, e.getMessage());
					}
				} else if (method.getReturnType().isEnum()) {
					try {
						value = String.valueOf(((Enum) method.invoke(bean))
								.ordinal());
					} catch (InvocationTargetException e) {
						log(Log.ERROR, e.getMessage());
					}
				}
				// Null or empty values add no pair, and that includes a String getter that threw.
				if (value == null || value.isEmpty()) {
					continue;
				}
				// The name is the getter name without its get prefix and with the first letter
				// lowered: getUserName gives userName, and getT_payModes gives t_payModes.
				String name = method.getName().replaceFirst("get", "");
				if (name.length() > 0) {
					name = String.valueOf(name.charAt(0)).toLowerCase()
							+ name.substring(1);
				}
				NameValuePair pair = new BasicNameValuePair(name.toString(),
						value.toString());
				pairList.add(pair);
			} catch (IllegalArgumentException e) {
				log(Log.ERROR, e.getMessage());
			} catch (IllegalAccessException e) {
				log(Log.ERROR, e.getMessage());
			}
		}
		return pairList;
	}

	/**
	 * 将指定的Bean对象装换为key-value的参数列表(用md5签名)
	 * 
	 * @param bean
	 *            需要转化为key-value参数的Bean对象
	 * @param isNull
	 *            是否需要为空的参数false值为空的不需要,true都需要
	 * @return key-value的参数列表
	 */
	public static List<NameValuePair> bean2ParametersForSign(Object bean,
			boolean isNull) {
		if (bean == null) {
			return null;
		}
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		Method[] methods = bean.getClass().getMethods();
		for (Method method : methods) {
			// Same filter as bean2Parameters, except that getMd5_key is kept and getSign (plus
			// anything starting with it) is left out. The key therefore takes part in the
			// signature while the signature itself does not. getMd5_key yields the name md5_key,
			// which is the name sortParamForSign looks for.
			if (method == null
					|| !method.getName().startsWith("get")
					|| (method.getName().startsWith("getClass") || method
							.getName().startsWith("getSign")
							|| method.getName().startsWith("getState") || method
								.getName().startsWith("getPayTypes"))) {
				continue;
			}
			try {
				String returnTypeName = method.getReturnType().getSimpleName();
				String value = "";
				if (returnTypeName.equalsIgnoreCase("int")) {
					try {
						value = String.valueOf((Integer) method.invoke(bean));
					} catch (InvocationTargetException e) {
						log(Log.ERROR, e.getMessage());
						value = String.valueOf(0);
					}
				} else if (returnTypeName.equalsIgnoreCase("double")) {
					try {
						value = String.valueOf(new Double(method.invoke(bean)
								.toString()));
					} catch (InvocationTargetException e) {
						log(Log.ERROR, e.getMessage());
						value = String.valueOf(0.0);
					}
				} else if (returnTypeName.equalsIgnoreCase("String")) {
					try {
						value = (String) method.invoke(bean);
					} catch (InvocationTargetException e) {
						log(Log.ERROR, e.getMessage());
					}
				} else if (method.getReturnType().isEnum()) {
					try {
						value = String.valueOf(((Enum) method.invoke(bean))
								.ordinal());
					} catch (InvocationTargetException e) {
						log(Log.ERROR, e.getMessage());
					}
				}
				String name = method.getName().replaceFirst("get", "");
				if (name.length() > 0) {
					name = String.valueOf(name.charAt(0)).toLowerCase()
							+ name.substring(1);
				}
				// With isNull true, every kept getter adds a pair, with null turned into an empty
				// string, so a blank field still takes its slot in the joined string. With false,
				// null and empty values are dropped as in bean2Parameters.
				if (isNull) {
					if (value == null)
						value = "";
					NameValuePair pair = new BasicNameValuePair(name.toString(),
							value.toString());
					pairList.add(pair);
				} else {
					if (value == null || value.isEmpty()) {
						continue;
					}
					NameValuePair pair = new BasicNameValuePair(name.toString(),
							value.toString());
					pairList.add(pair);
				}
			} catch (IllegalArgumentException e) {
				log(Log.ERROR, e.getMessage());
			} catch (IllegalAccessException e) {
				log(Log.ERROR, e.getMessage());
			}
		}
		return pairList;
	}

	/**
	 * chmod 权限值 文件名，代表给与此 文件执行权限。
	 */
	public static void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			// The command is started but not waited for, and its exit status is not checked; only
			// an IOException from starting it is reported.
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Convert a stream to string
	 * 
	 * @return
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// readLine strips line terminators, so lines are joined with nothing between them:
			// "a\nb" gives "ab". The reader uses the platform default charset. A read error
			// returns what was read so far, and the stream is closed in every case.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 按格式得到日期
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static String format(Date date, String format) {
		// A new formatter is built on every call, and format takes a SimpleDateFormat pattern such
		// as yyyyMMddHHmmss.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}

	/**
	 * Get local IP address, if fail return <b>null</b>
	 * 
	 * @return local IP address
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					/**
					 * 如果地址不是回环地址也不是链路本地地址
					 */
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {

						// Returns the first address, in interface and address enumeration order,
						// that is neither loopback nor link-local; it may be IPv4 or IPv6.
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
		}
		return null;
	}

	/**
	 * 日志记录方法
	 * 
	 * @param logLevel
	 *            日志级别
	 * @param msg
	 *            日志内容
	 */
	public static void log(int logLevel, String msg) {
		// Levels from Log.INFO up always print under Constants.TAG; verbose and debug messages
		// print only while isPrintLog is true.
		if (logLevel >= Log.INFO || isPrintLog) {
			log(logLevel, Constants.TAG, msg);
		}
	}

	/**
	 * @param logLevel
	 *            日志级别（Log.Verbosh Log.debug="调式模式" Log.Info="运行模式"
	 *            Log.warn="警告" Log.error="错误"）
	 * @param tag
	 *            类名（日志标记）
	 * @param msg
	 *            运行内容
	 */
	public static void log(int logLevel, String tag, String msg) {
		Log.println(logLevel, tag, msg);
	}

	/**
	 * 显示消息提示框
	 * 
	 * @param activity
	 *            上下文
	 * @param title
	 *            提示框标题
	 * @param message
	 *            提示信息
	 */
	public static void showDialog(Activity activity, String title,
			String message, int icon, DialogInterface.OnClickListener listener) {
		int index = icon;
		// An icon of -1 means using the drawable named ic_launcher from the activity's own
		// package; getIdentifier gives 0 when no such drawable exists.
		if (index == -1) {
			index = activity.getResources().getIdentifier("ic_launcher",
					"drawable", activity.getPackageName());
		}
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setIcon(index);
			builder.setMessage(message);
			builder.setPositiveButton("确定", listener);
			// Any exception while building or showing the dialog is swallowed, so nothing is shown
			// and the caller is not told.
			builder.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 显示进度
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param message
	 *            进度显示信息
	 * @param indeterminate
	 * @param cancelable
	 *            未使用，进度框始终不可取消
	 * @return
	 */
	public static ProgressDialog showProgress(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 将指定的Bean对象转换为排序后key-value形式的参数字符串
	 */
	public static String sortParam(Object bean) {
		return sortParam(bean2Parameters(bean));
	}

	/**
	 * 将key-value的参数列表转换成排序后key-value的参数字符串
	 */
	public static String sortParam(List<NameValuePair> params) {
		if (params == null) {
			return null;
		}
		// Sorts the caller's own list in place before joining.
		Collections.sort(params, new NameValuePairComparator());
		StringBuffer datas = new StringBuffer();
		for (NameValuePair param : params) {
			if (param.getValue() == null || "".equals(param.getValue())) {
				continue;
			}

			datas.append(param.getName()).append(PARAM_EQUAL);

			// Values are URL-encoded and empty ones are skipped. For instance, pairs a=1 and b=x y
			// in sorted order give a=1&b=x+y once the trailing & is cut off below.
			datas.append(URLEncoder.encode(param.getValue())).append(PARAM_AND);
		}
		String str = datas.toString();
		if (datas.toString().endsWith(PARAM_AND)) {
			str = datas.substring(0, datas.length() - 1);
		}
		return str;
	}

	/**
	 * 将指定的Bean对象转换为用于签名的参数字符串
	 */
	public static String sortParamForSign(Object bean, boolean isNull) {
		return sortParamForSign(bean2ParametersForSign(bean, isNull));
	}

	/** 排序参数，值以分割符连接，md5_key 追加在末尾 **/
	public static String sortParamForSign(List<NameValuePair> params) {
		if (params == null) {
			return null;
		}
		Collections.sort(params, new NameValuePairComparator());
		StringBuffer datas = new StringBuffer();
		String md5Key = null;
		for (NameValuePair param : params) {
			if (param.getValue() == null) {
				continue;
			}

			// The md5_key value is held back and appended after the last separator, so values 1
			// and abc plus md5_key k give 1|abc|k. Empty values still add a separator, giving 1||k
			// when the second value is empty. If no other value was appended, the result is an
			// empty string.
			if (param.getName().equals("md5_key")) {
				md5Key = param.getValue();
			} else {
				datas.append(param.getValue()).append(PARAM_SPLIT);
			}
		}
		if (datas.toString().endsWith(PARAM_SPLIT)) {
			datas.append(md5Key);
		}
		return datas.toString();
	}

	/** 字符转josnobject **/
	public static JSONObject string2JSON(String src) {
		try {
			return new JSONObject(src);
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed input gives an empty object, so callers cannot tell it apart from a parsed
			// {}.
			return new JSONObject();
		}
	}

	/**
	 * 把#key1=val1#key2=val2#....#keyn=valn
	 * 类似格式的字符转为JSONObject对象(key:value,val:value....n:value)
	 * 
	 * @param src
	 *            字符串
	 * @param spacesplit
	 *            分割字符串
	 * @return JSONObject
	 */
	public static JSONObject string2JSON(String src, String spacesplit) {
		JSONObject json = new JSONObject();
		try {
			// "#key1=val1#key2=val2#...keyn=valn"以#分割为key=value格式
			String[] ss = src.split(spacesplit);
			for (int k = 0; k < ss.length; ++k) {
				// 开头的分隔符前是空串，不是key=value
				if (ss[k].isEmpty()) {
					continue;
				}
				// 分隔key=value
				String[] s = ss[k].split("=");
				// 以 key:value 形式存放
				json.put(s[0], ss[k].substring(s[0].length() + 1));
			}
		} catch (Exception e) { // ss出错就返回空
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 将指定的Bean对象转换为JSON字符串
	 * 
	 * @param bean
	 * @return
	 */
	public static String toJSONString(Object bean) {
		JSONObject json = new JSONObject();

		try {
			// Reuses the getter filtering of bean2Parameters, so the JSON holds only non-empty
			// values, all as strings. The bean must not be null, because the returned list is
			// iterated without a check.
			List<NameValuePair> params = bean2Parameters(bean);

			for (NameValuePair param : params) {
				json.put(param.getName(), param.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}
}
