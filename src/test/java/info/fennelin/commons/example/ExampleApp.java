/*
 * Example web app: main starts embedded Tomcat and sends every path to a DispatcherServlet whose
 * Spring context is built from Config. Config adds the library's two argument resolvers, so the
 * @ClientIp and @HttpParam parameters of HelloController get filled. It also adds an interceptor
 * that drops the thread's ThreadContext when each request ends. HelloController echoes the
 * resolved values and lists the mapped URLs of its context.
 */
package info.fennelin.commons.example;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import info.fennelin.commons.third.spring.ClientIp;
import info.fennelin.commons.third.spring.ClientIpArgumentResolver;
import info.fennelin.commons.third.spring.HttpParam;
import info.fennelin.commons.third.spring.HttpParamArgumentResolver;
import info.fennelin.commons.third.spring.SpringMvcUtils;
import info.fennelin.commons.utils.ThreadContext;

/**
 * Example app: embedded Tomcat with a DispatcherServlet that joins every part of the library.
 * Start it with {@code mvn -q test-compile exec:java}; the port is the system property port.
 */
public class ExampleApp {
    public static void main(String[] args) throws Exception {
        AnnotationConfigWebApplicationContext appContext = new AnnotationConfigWebApplicationContext();
        // The context is not refreshed here; the DispatcherServlet refreshes it when the servlet
        // is initialised.
        appContext.register(Config.class);

        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir("target/tomcat");
        // Integer.getInteger reads the system property port, so -Dport=9090 gives 9090, and an
        // absent or non-numeric value gives 8080.
        tomcat.setPort(Integer.getInteger("port", 8080));
        tomcat.getConnector();
        Context context = tomcat.addContext("", null);
        // Load on startup 1 initialises the servlet, and with it the Spring context, when Tomcat
        // starts instead of at the first request.
        Tomcat.addServlet(context, "dispatcher", new DispatcherServlet(appContext)).setLoadOnStartup(1);
        context.addServletMappingDecoded("/", "dispatcher");
        tomcat.start();
        // Blocks the main thread until the server is told to shut down, which keeps the process
        // alive.
        tomcat.getServer().await();
    }

    @Configuration
    @EnableWebMvc
    @Import(HelloController.class)
    public static class Config implements WebMvcConfigurer {
        @Override
        public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
            resolvers.add(new ClientIpArgumentResolver());
            resolvers.add(new HttpParamArgumentResolver());
        }

        @Override
        public void addInterceptors(InterceptorRegistry registry) {
            // each request starts with a fresh context id
            registry.addInterceptor(new HandlerInterceptor() {
                @Override
                public void afterCompletion(HttpServletRequest request, HttpServletResponse response,
                                            Object handler, Exception ex) {
                    // afterCompletion runs once the request has finished, also after a handler
                    // exception. Removing the context here means that a pooled thread serving the
                    // next request gets a new ThreadContext and id.
                    ThreadContext.getContext().remove();
                }
            });
        }
    }

    @RestController
    public static class HelloController {
        private static final Logger LOGGER = LoggerFactory.getLogger(HelloController.class);

        @Autowired
        private WebApplicationContext appContext;

        @GetMapping("/hello")
        public String hello(@ClientIp String ip, @HttpParam(value = "h:X-User,p:user", required = true) String user,
                            @HttpParam(defaultValue = "1") int page) {
            LOGGER.info("hello user={} ip={} page={}", user, ip, page);
            return user + ", " + ip + ", " + page;
        }

        @GetMapping("/urls")
        public String urls() {
            return String.join("\n", SpringMvcUtils.getAllMappingUrl(appContext));
        }
    }
}
