/*
 * Collects the URL patterns of all request-mapped handler methods held by
 * RequestMappingHandlerMapping beans in the given context and its ancestor contexts.
 */
package info.fennelin.commons.third.spring;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

public class SpringMvcUtils {

    public static Set<String> getAllMappingUrl(WebApplicationContext appContext) {
        // Non-singleton beans are included, but allowEagerInit is false, so lazy beans and
        // FactoryBean products are not created just for this lookup.
        Map<String, HandlerMapping> handlerMappings = BeanFactoryUtils.beansOfTypeIncludingAncestors(
                appContext, HandlerMapping.class, true, false);

        Set<String> urls = new HashSet<>();
        for (HandlerMapping handlerMapping : handlerMappings.values()) {

            // Other mapping kinds, such as bean-name or simple URL mappings, are skipped.
            if (!(handlerMapping instanceof RequestMappingHandlerMapping)) {
                continue;
            }
            RequestMappingHandlerMapping requestMappingHandlerMapping = (RequestMappingHandlerMapping) handlerMapping;

            for (RequestMappingInfo requestMappingInfo : requestMappingHandlerMapping.getHandlerMethods().keySet()) {
                // One handler method can declare several patterns, and the HashSet drops patterns
                // repeated across methods and mappings.
                urls.addAll(requestMappingInfo.getPatternsCondition().getPatterns());
            }
        }
        return urls;
    }
}
