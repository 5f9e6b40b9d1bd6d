package info.fennelin.commons.third.spring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;

/**
 * 从http请求中解析数据
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface HttpParam {
    // rule:
    // h:headname,p:paramname  headname与paramname都没有的话返回defaultValue
    @AliasFor("rule")
    String value() default "";

    // 规则
    @AliasFor("value")
    String rule() default "";

    // 当取不到值时的默认值
    String defaultValue() default "";

    // 是否进行trim
    boolean trim() default true;

    // 是否必须,默认为非必须
    boolean required() default false;
}
