/*
 * Loads Config into a mock servlet context and sends requests through MockMvc, so the example's
 * resolvers and controller answer as they would under Tomcat. The first two tests check how
 * @ClientIp and @HttpParam fill the arguments of hello. The third builds a child context under the
 * test context and checks that SpringMvcUtils.getAllMappingUrl gathers the URLs of both.
 */
package info.fennelin.commons.example;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

import info.fennelin.commons.third.spring.SpringMvcUtils;

/**
 * The library's MVC parts as the example app joins them.
 */
@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = ExampleApp.Config.class)
public class ExampleAppTest {
    @Autowired
    private WebApplicationContext appContext;

    private MockMvc mockMvc;

    @Before
    public void setUp() {
        // Built before each test from the shared context, so every test starts with a fresh
        // MockMvc on the same beans.
        mockMvc = MockMvcBuilders.webAppContextSetup(appContext).build();
    }

    @Test
    public void clientIpIsFirstForwardedAddressElseRemoteAddress() throws Exception {
        mockMvc.perform(get("/hello?user=ann").header("X-Forwarded-For", " 203.0.113.7 , 10.0.0.1"))
                .andExpect(content().string("ann, 203.0.113.7, 1"));
        mockMvc.perform(get("/hello?user=ann")).andExpect(content().string("ann, 127.0.0.1, 1"));
    }

    @Test
    public void httpParamFollowsRuleOrderTrimsAndDefaults() throws Exception {
        // header before parameter, trimmed; with no rule, page is read from parameter "page"
        mockMvc.perform(get("/hello?user=ann&page=2").header("X-User", "  bob "))
                .andExpect(content().string("bob, 127.0.0.1, 2"));
        // a blank page takes its defaultValue
        mockMvc.perform(get("/hello?user=ann&page= ")).andExpect(content().string("ann, 127.0.0.1, 1"));
        // A blank parameter and an empty header both count as missing, so the required user fails
        // with 400 and this reason.
        mockMvc.perform(get("/hello?user= ").header("X-User", ""))
                .andExpect(status().isBadRequest())
                .andExpect(status().reason("missing value for required parameter user"));
    }

    @Test
    public void getAllMappingUrlReadsEveryMappingUpToTheAncestors() {
        GenericWebApplicationContext child = new GenericWebApplicationContext();
        child.setParent(appContext);
        // The child has no @EnableWebMvc, so it needs its own handler mapping to pick up the
        // /child route of ChildController.
        child.registerBean("childMapping", RequestMappingHandlerMapping.class);
        child.registerBean(ChildController.class);
        // Refresh creates the child's beans, and the mapping only detects /child once this has
        // run.
        child.refresh();
        // The parent's /hello and /urls join the child's /child, so the expected URLs come from
        // both contexts.
        assertEquals(new HashSet<>(Arrays.asList("/hello", "/urls", "/child")), SpringMvcUtils.getAllMappingUrl(child));
    }

    @RestController
    static class ChildController {
        @GetMapping("/child")
        public void child() {
        }
    }
}
