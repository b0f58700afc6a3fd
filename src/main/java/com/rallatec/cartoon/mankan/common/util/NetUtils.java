/*
 * Reads the active network from the system connectivity service and classifies it. The boolean
 * checks share getActiveNetworkInfo, and each one requires a connected network of the right type.
 * getNetConnectType and getNetWorkClass are built on those checks and test Wi-Fi first, so a Wi-Fi
 * connection is never reported as mobile. getLocalIp instead walks the device's network interfaces
 * directly. Every call asks the system again; nothing is cached.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.rallatec.cartoon.mankan.app.constants.Constants;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network state. getNetConnectType answers -1 (no network), 0 (Wi-Fi) or 1 (mobile data): the
 * codes of NetStatus (NONET, MOBILE) and of DownloadBean.net_status that its callers compare with;
 * getNetWorkClass answers the Constants network classes: NETWORK_WIFI, NETWORK_CLASS_2_G/3_G/4_G
 * or NETWORK_CLASS_UNKNOWN.
 */
public class NetUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // The system service is looked up through the application context, and a missing manager
        // is treated the same as no active network.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network that is still connecting does not count as available.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Connected through mobile data (2G/3G/4G).
     */
    public static boolean is3gConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static int getNetConnectType(Context context) {
        // Wi-Fi is tested before general availability, so any other connected type, mobile or not,
        // falls through to 1.
        if (isWifiConnected(context)) {
            return 0;
        }
        return isNetworkAvailable(context) ? 1 : -1;
    }

    public static int getNetWorkClass(Context context) {
        if (isWifiConnected(context)) {
            return Constants.NETWORK_WIFI;
        }
        // Both no connection and a connection that is neither Wi-Fi nor mobile end up here as
        // unknown.
        if (!is3gConnected(context)) {
            return Constants.NETWORK_CLASS_UNKNOWN;
        }
        // The subtype names the radio technology: for example, NETWORK_TYPE_HSPA maps to 3G and
        // NETWORK_TYPE_LTE to 4G. Any subtype not listed falls to the default and counts as
        // unknown.
        switch (getActiveNetworkInfo(context).getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return Constants.NETWORK_CLASS_2_G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return Constants.NETWORK_CLASS_3_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return Constants.NETWORK_CLASS_4_G;
            default:
                return Constants.NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * The device's first non-loopback IPv4 address, "127.0.0.1" when it has none.
     */
    public static String getLocalIp(Context context) {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, so
            // with several interfaces up the first IPv4 match wins; IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no address qualifies or when listing the interfaces throws.
        return "127.0.0.1";
    }
}
