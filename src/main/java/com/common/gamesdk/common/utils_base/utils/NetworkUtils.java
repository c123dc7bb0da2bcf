package com.common.gamesdk.common.utils_base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * <p/>
 * 网络工具类
 */
public class NetworkUtils {
	/**
	 * 2G网络
	 */
	public final static int TYPE_2G = 257;
	/**
	 * 3G网络
	 */
	public final static int TYPE_3G = 258;
	/**
	 * 4G网络
	 */
	public final static int TYPE_4G = 259;
	/**
	 * WiFi
	 */
	public final static int TYPE_WIFI = 260;
	/**
	 * 5G网络
	 */
	public final static int TYPE_5G = 261;
	/**
	 * 没有网络连接
	 */
	public final static int TYPE_DISCONNECTED = 262;
	/**
	 * Current network is GPRS
	 */
	private static final int NETWORK_TYPE_GPRS = 1;
	/**
	 * Current network is EDGE
	 */
	private static final int NETWORK_TYPE_EDGE = 2;
	/**
	 * Current network is UMTS
	 */
	private static final int NETWORK_TYPE_UMTS = 3;
	/**
	 * Current network is CDMA: Either IS95A or IS95B
	 */
	private static final int NETWORK_TYPE_CDMA = 4;
	/**
	 * Current network is EVDO revision 0
	 */
	private static final int NETWORK_TYPE_EVDO_0 = 5;
	/**
	 * Current network is EVDO revision A
	 */
	private static final int NETWORK_TYPE_EVDO_A = 6;
	/**
	 * Current network is 1xRTT
	 */
	private static final int NETWORK_TYPE_1XRTT = 7;
	/**
	 * Current network is HSDPA
	 */
	private static final int NETWORK_TYPE_HSDPA = 8;
	/**
	 * Current network is HSUPA
	 */
	private static final int NETWORK_TYPE_HSUPA = 9;
	/**
	 * Current network is HSPA
	 */
	private static final int NETWORK_TYPE_HSPA = 10;
	/**
	 * Current network is iDen
	 */
	private static final int NETWORK_TYPE_IDEN = 11;
	/**
	 * Current network is EVDO revision B
	 */
	private static final int NETWORK_TYPE_EVDO_B = 12;
	/**
	 * Current network is LTE
	 */
	private static final int NETWORK_TYPE_LTE = 13;
	/**
	 * Current network is EHRPD
	 */
	private static final int NETWORK_TYPE_EHRPD = 14;
	/**
	 * Current network is HSPA+
	 */
	private static final int NETWORK_TYPE_HSPAP = 15;
	/**
	 * The three static fields hold whatever the last getter call fetched. Each getter asks the
	 * context again on every call, so a field is only current right after its getter has run.
	 */
	private static ConnectivityManager connectivityManager;
	private static TelephonyManager telephonyManager;
	private static WifiInfo wifiInfo;

	/**
	 * 获取网络连接指示器
	 *
	 * @param context 应用程序上下文
	 */
	private static ConnectivityManager getConnectivityManager(Context context) {

		// A cached manager is never reused; the service is always looked up again from the given
		// context.
		if (connectivityManager != null) {
			connectivityManager = null;
		}
		return connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 获取电话管理指示器
	 *
	 * @param context 应用程序上下文
	 */
	private static TelephonyManager getTelephonyManager(Context context) {

		if (telephonyManager != null) {
			telephonyManager = null;
		}
		return telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 是否有网络连接
	 *
	 * @param context 应用程序上下文
	 */
	public static boolean isNetworkConnected(Context context) {
		// The getter also stores into connectivityManager, so the field used below is the instance
		// just fetched.
		if (getConnectivityManager(context) != null) {
			try {
				// Any network in the CONNECTED state counts, not only the active one. A missing
				// manager, a null array or an exception all give false.
				NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
				if (networkInfos != null) {
					for (NetworkInfo networkInfo : networkInfos) {
						if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 当前网络状态是否那个是WiFi
	 *
	 * @param context 应用程序上下文
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 获取当前网络状态是否是连接移动数据网络
	 *
	 * @param context 应用程序上下文
	 */
	public static boolean isMobileConnected(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 获取当前的网络状态
	 *
	 * @param context 应用程序上下文
	 */
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		// Returns null when there is no ConnectivityManager or no active network, so both callers
		// then report false.
		return getConnectivityManager(context) == null ? null : getConnectivityManager(context).getActiveNetworkInfo();
	}

	/**
	 * 获取 WiFi 管理指示器
	 *
	 * @param context 应用程序上下文
	 */
	private static WifiInfo getWifiInfo(Context context) {
		if (wifiInfo != null) {
			wifiInfo = null;
		}
		// The WiFi service is looked up from the application context rather than the given
		// context.
		return wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
	}

	/**
	 * 获取wifi连接速度
	 *
	 * @param context 应用程序上下文
	 */
	public static int getWifiLinkSpeed(Context context) {
		WifiInfo wifiInfo = getWifiInfo(context);
		// The link speed is in Mbps. 0 is returned when no connection info is available.
		return wifiInfo == null ? 0 : wifiInfo.getLinkSpeed();
	}

	/**
	 * get the Current Wifi Signal  Rssi Strength.
	 * 获取当前Wifi信号Rssi强度.
	 *
	 * @param context 应用程序上下文
	 */
	public static int getWifiRssi(Context context) {
		WifiInfo wifiInfo = getWifiInfo(context);
		// The RSSI is in dBm, and real readings are negative, so the 0 fallback cannot be mistaken
		// for a signal.
		return wifiInfo == null ? 0 : wifiInfo.getRssi();
	}

	/**
	 * 获取当前网络类型
	 *
	 * @param context 应用程序上下文
	 * @return int 网络类型
	 */
	public static int getNetworkType(Context context) {
		return getNetworkTypeInternal(context);
	}

	/**
	 * 获取网络类型
	 *
	 * @param context 应用程序上下文
	 * @return int 网络类型
	 */
	private static int getNetworkTypeInternal(Context context) {
		// TYPE_5G is the fallback. It is kept when there is no ConnectivityManager, no
		// TelephonyManager, an exception, or an active type that is neither WiFi nor mobile, such
		// as Ethernet.
		int netType = TYPE_5G;
		try {
			if (getConnectivityManager(context) == null) {
				return netType;
			}
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// A missing, unavailable or unconnected network yields TYPE_DISCONNECTED, which
			// mapNetworkType passes through unchanged.
			if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
				return TYPE_DISCONNECTED;
			}
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = TYPE_WIFI;
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				if (getTelephonyManager(context) == null) {
					return netType;
				}
				// 取原始的网络制式，由 mapNetworkType 统一归类
				netType = telephonyManager.getNetworkType();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// netType now holds either one of the TYPE_* values or a raw TelephonyManager code, and
		// both kinds go through the same mapping.
		return mapNetworkType(netType);
	}

	/**
	 * 将网络类型转化成预定好的类型
	 *
	 * @param netType 网络类型
	 */
	private static int mapNetworkType(int netType) {
		// The TYPE_* values start at 257 so they never collide with the raw telephony codes 1 to
		// 15 that share this switch. Any code not listed, such as 0 for unknown, becomes TYPE_5G.
		int type;
		switch (netType) {
			case NETWORK_TYPE_1XRTT:
			case NETWORK_TYPE_CDMA:
			case NETWORK_TYPE_EDGE:
			case NETWORK_TYPE_GPRS:
			case NETWORK_TYPE_IDEN:
				type = TYPE_2G;
				break;
			case NETWORK_TYPE_UMTS:
			case NETWORK_TYPE_EVDO_0:
			case NETWORK_TYPE_EVDO_A:
			case NETWORK_TYPE_HSDPA:
			case NETWORK_TYPE_HSUPA:
			case NETWORK_TYPE_HSPA:
			case NETWORK_TYPE_EVDO_B:
			case NETWORK_TYPE_EHRPD:
			case NETWORK_TYPE_HSPAP:
				type = TYPE_3G;
				break;
			case NETWORK_TYPE_LTE:
				type = TYPE_4G;
				break;
			case TYPE_WIFI:
				type = TYPE_WIFI;
				break;
			case TYPE_DISCONNECTED:
				type = TYPE_DISCONNECTED;
				break;
			default:
				type = TYPE_5G;
				break;
		}
		return type;
	}

	/**
	 *
	 * @param context 应用程序上下文
	 * @return 返回网络状态
	 */
	public static String getNetworkTypeName(Context context) {
		// 判断READ_PHONE_STATE权限是否存在，不存在则默认为5G网
		if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			// Reading the telephony network type needs READ_PHONE_STATE, so without it no lookup
			// is attempted.
			return "5G";
		}
		int type = getNetworkType(context);
		// Only 2G, 3G, 4G and WIFI get their own names. Every other value, including
		// TYPE_DISCONNECTED, is reported as "5G".
		switch (type) {
			case TYPE_2G:
				return "2G";
			case TYPE_3G:
				return "3G";
			case TYPE_4G:
				return "4G";
			case TYPE_WIFI:
				return "WIFI";
			case TYPE_5G:
				return "5G";
			case TYPE_DISCONNECTED:
				return "5G";
			default:
				return "5G";
		}
	}

	/**
	 * 判断当前应用是否有指定的权限
	 * @param context 应用程序上下文
	 * @param permission 权限
	 * @return 是否已授予该权限
	 */
	private static boolean hasPermission(Context context, String permission) {
		// The permission is checked against this app's own package name.
		return context.getPackageManager().checkPermission(permission,
																													context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
}
