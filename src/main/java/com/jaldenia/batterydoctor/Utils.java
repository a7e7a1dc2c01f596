/*
 * Static helpers for formatting bytes and reading device data: hex strings, the first non-loopback
 * IP address, an interface's MAC address, UTF-8 encoding and reading a whole file into a String.
 * The network helpers walk the NetworkInterface enumeration and return "Unavailable" when nothing
 * matches or a lookup throws. No state is kept between calls.
 */
package com.jaldenia.batterydoctor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class Utils {

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, and one-digit results get a
            // leading zero, so each byte gives two upper-case digits: bytes {-1, 10} give "FF0A".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() < 2) hexString.append("0");
            hexString.append(hex.toUpperCase());
        }
        return hexString.toString();
    }

    /**
     * Get IP address from first non-localhost interface
     *
     * @param ipv4 true=return ipv4, false=return ipv6
     * @return address or "Unavailable"
     */
    public static String getIPAddress(boolean ipv4) {
        try {
            // Interfaces and their addresses are scanned in enumeration order, and the first
            // non-loopback address of the requested family is returned.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // A colon in the text form marks IPv6; dotted IPv4 text never contains
                        // one.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (ipv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // Example: "fe80::1%wlan0" has '%' at index 7, so it becomes
                                // "FE80::1".
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        } // for now eat exceptions

        return "Unavailable";
    }

    /**
     * Get MAC address of the named interface, or of the first interface if the name is null
     *
     * @return MAC address, empty string if the interface has none, or "Unavailable"
     */
    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    // The name match ignores case; with a null name the loop stops at the first
                    // interface in enumeration order.
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // An interface with no hardware address gives an empty string, not "Unavailable".
                if (mac == null)
                    return "";
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two upper-case hex digits and a colon, then the trailing colon
                // is removed: bytes {0, 26, -1} give "00:1A:FF".
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ignored) {
        } // for now eat exceptions

        return "Unavailable";
    }

    public static byte[] getUTF8Bytes(String str) {
        try {
            // A null str throws inside the try and so also returns null.
            return str.getBytes("UTF-8");
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String loadFileAsString(String filePath) throws java.io.IOException {
        // Opened before the try, so a missing file throws to the caller; once it is open, the
        // finally block closes the stream.
        InputStream inputStream = new BufferedInputStream(new FileInputStream(filePath), 1024);

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);

            byte[] buffer = new byte[1024];
            int length = 0;
            int res;
            boolean isUTF8 = false;

            while (true) {
                res = inputStream.read(buffer);
                if (res == -1) break;

                // skip the UTF-8 byte order mark at the start of the file
                if (length == 0 && buffer[0] == (byte) 239 && buffer[1] == (byte) 187 && buffer[2] == (byte) 191) {
                    // Checked only while length is still 0, that is, on the first chunk; the three
                    // marker bytes are dropped and the rest of that chunk is kept.
                    byteArrayOutputStream.write(buffer, 3, res - 3);
                    isUTF8 = true;
                } else
                    byteArrayOutputStream.write(buffer, 0, res);

                // Counts raw bytes read, marker included; it only serves to tell the first chunk
                // from later ones.
                length += res;
            }

            String str = "";
            // With the marker the bytes decode as UTF-8; without it they use the platform default
            // charset.
            if (isUTF8)
                str = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
            else
                str = new String(byteArrayOutputStream.toByteArray());

            return str;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
    }

}
