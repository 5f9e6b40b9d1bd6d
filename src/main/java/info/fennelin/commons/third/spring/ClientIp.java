/*
 * Runtime-retained parameter marker that tells ClientIpArgumentResolver to fill that Spring MVC
 * handler argument with the caller's IP.
 */
package info.fennelin.commons.third.spring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ClientIp {
}
