package info.fennelin.commons.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class IpUtils {
    /**
     * The caller's IP: the first address of X-Forwarded-For where a proxy set it, else the
     * request's remote address.
     */
    public static String getClientIp(HttpServletRequest request) {
        String forwardedFor = request.getHeader("X-Forwarded-For");
        if (StringUtils.isBlank(forwardedFor)) {
            return request.getRemoteAddr();
        }
        return StringUtils.substringBefore(forwardedFor, ",").trim();
    }
}
