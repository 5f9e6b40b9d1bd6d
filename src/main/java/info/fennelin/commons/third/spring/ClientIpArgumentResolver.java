/*
 * Fills Spring MVC handler parameters annotated with @ClientIp. Spring first asks
 * supportsParameter, and calls resolveArgument only when that returns true. resolveArgument then
 * unwraps the servlet request and hands it to IpUtils.getClientIp.
 */
package info.fennelin.commons.third.spring;

import info.fennelin.commons.utils.IpUtils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class ClientIpArgumentResolver implements HandlerMethodArgumentResolver {
    @Override
    public boolean supportsParameter(MethodParameter methodParameter) {
        // Only the annotation decides here; the parameter's declared type is not checked.
        return methodParameter.hasParameterAnnotation(ClientIp.class);
    }

    @Override
    public Object resolveArgument(MethodParameter methodParameter,
                                  ModelAndViewContainer modelAndViewContainer,
                                  NativeWebRequest nativeWebRequest,
                                  WebDataBinderFactory webDataBinderFactory) throws Exception {
        // IpUtils works on the servlet request, so the underlying HttpServletRequest is unwrapped
        // from the Spring wrapper.
        HttpServletRequest httpServletRequest = nativeWebRequest.getNativeRequest(HttpServletRequest.class);
        return IpUtils.getClientIp(httpServletRequest);
    }
}
