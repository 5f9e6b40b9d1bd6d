package info.fennelin.commons.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class OSUtil {
    /**
     * This machine's host name, or null where it can't be found.
     */
    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
