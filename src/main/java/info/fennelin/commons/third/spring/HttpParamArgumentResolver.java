/*
 * Resolves @HttpParam handler parameters. resolveArgument splits the rule into comma-separated h:
 * (header) or p: (request parameter) lookups and tries them in order until one yields non-blank
 * text. It then applies required and defaultValue, and convertType turns the text into a String,
 * Integer/int or Long/long.
 */
package info.fennelin.commons.third.spring;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class HttpParamArgumentResolver implements HandlerMethodArgumentResolver{
    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(HttpParam.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        HttpParam annotation = parameter.getParameterAnnotation(HttpParam.class);
        String ruleDef = annotation.rule();
        // Without a rule, the parameter's own name is looked up as a request parameter; for
        // example, a parameter named page becomes "p:page".
        if (StringUtils.isBlank(ruleDef)) {
            ruleDef = "p:" + parameter.getParameterName();
        }

        // A rule made only of commas, such as ",,", splits into an empty array and is rejected.
        String[] rules = StringUtils.split(ruleDef, ",");
        if (rules == null || rules.length == 0) {
            throw new ServletRequestBindingException(String.format("invalid rule %s for parameter %s", ruleDef,
                    parameter.getParameterName()));
        }

        String value = null;
        for (String rule : rules) {
            // Adjacent colons collapse, so "h::X" reads as header X, and any text after a second
            // colon is ignored. A fragment without a colon is rejected.
            String[] frag = StringUtils.split(rule, ':');
            if (frag == null || frag.length < 2) {
                throw new ServletRequestBindingException(String.format("invalid rule %s for parameter %s", ruleDef,
                        parameter.getParameterName()));
            }

            // An unknown prefix leaves value as the previous lookup left it, which is null or
            // blank.
            if ("h".equals(frag[0])) {
                value = webRequest.getHeader(frag[1]);
            } else if ("p".equals(frag[0])) {
                value = webRequest.getParameter(frag[1]);
            }

            if (annotation.trim()) {
                value = StringUtils.trim(value);
            }

            // The first non-blank result wins: for "h:X-Token,p:token" the parameter is read only
            // when the header is absent or blank.
            if (StringUtils.isNotBlank(value)) {
                break;
            }
        }

        if (annotation.required() && StringUtils.isBlank(value)) {
            throw new ServletRequestBindingException(String.format("missing value for required parameter %s",
                    parameter.getParameterName()));
        }
        // With the empty default, a non-required Integer or Long is null; int or long still need a
        // numeric defaultValue, since null cannot be passed as a primitive.
        if (!annotation.required() && StringUtils.isBlank(value)) {
            // defaultValue is used untrimmed and only for blank input; a required parameter never
            // reaches this point blank.
            value = annotation.defaultValue();
        }

        return convertType(value, parameter.getParameterType());
    }

    private Object convertType(String value, Class<?> clazz) throws ServletRequestBindingException {
        if (clazz == String.class) {
            return value;
        } else if (clazz == Integer.class || clazz == int.class) {
            // Empty text gives null; any other text must parse as a number, or valueOf throws
            // NumberFormatException.
            return StringUtils.isEmpty(value) ? null : Integer.valueOf(value);
        } else if (clazz == Long.class || clazz == long.class) {
            return StringUtils.isEmpty(value) ? null : Long.valueOf(value);
        }
        throw new ServletRequestBindingException("unsupport parameter type: " + clazz.getName());
    }
}
