/*
 * Finds the device's first non-loopback IPv4 address by walking every network interface and each
 * of its addresses, in the order the platform returns them. Returns null when the interfaces
 * cannot be listed or no such address exists.
 */
package app.utils;

import androidx.annotation.Nullable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class IpUtil {

    @SuppressWarnings("WeakerAccess")
    public static final String TAG = "NetStats";

    @Nullable
    public static String getIpAddress() {
        // 获取所有网络接口
        Enumeration<NetworkInterface> interfaces;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException ex) {
            LogUtil.e(TAG, "unable to get network interface", ex);
            return null;
        }
        // getNetworkInterfaces can return null when no interfaces are found, so null is treated as
        // an empty list.
        while (interfaces != null && interfaces.hasMoreElements()) {
            // 获取该接口下的所有网络地址
            Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
            // 遍历所有网络地址, 查找ipv4类型的地址且不是环回地址, 该地址就是机器的ip
            while (addresses.hasMoreElements()) {
                InetAddress inetAddress = addresses.nextElement();
                // When logging is on, logs every address it examines, including IPv6 and loopback
                // ones it skips.
                LogUtil.d(TAG, "inetAddress=" + inetAddress.getHostAddress());
                // The first match wins, so on a device with several interfaces the result depends
                // on enumeration order.
                if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                    return inetAddress.getHostAddress();
                }
            }
        }
        return null;
    }

}
