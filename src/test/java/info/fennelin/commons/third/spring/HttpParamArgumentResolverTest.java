/*
 * Drives HttpParamArgumentResolver alone through a standalone MockMvc over four small handlers.
 * The tests cover long parsing, an absent boxed value, an unsupported type and a malformed rule.
 */
package info.fennelin.commons.third.spring;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The conversions and bad rules that the example app's handler does not reach.
 */
public class HttpParamArgumentResolverTest {
    /**
     * JUnit makes a new instance for each test, so the MockMvc is rebuilt for each one; only the
     * HttpParam resolver is registered.
     */
    private final MockMvc mockMvc = MockMvcBuilders.standaloneSetup(new Handlers())
            .setCustomArgumentResolvers(new HttpParamArgumentResolver()).build();

    @Test
    public void longConvertsOtherTypesAndRulesWithoutColonFail() throws Exception {
        // 12345678901 is above the int range, so the answer shows that the value was parsed as a
        // long.
        mockMvc.perform(get("/long?id=12345678901")).andExpect(content().string("12345678901"));
        // an absent optional Long with no defaultValue is null
        mockMvc.perform(get("/optional")).andExpect(content().string("null"));
        // double has no conversion, so the request fails with the type named in the reason.
        mockMvc.perform(get("/double?d=1.5"))
                .andExpect(status().reason("unsupport parameter type: double"));
        // The rule's second entry, x, has no colon, which the resolver rejects with this reason.
        mockMvc.perform(get("/bad?x=1"))
                .andExpect(status().reason("invalid rule h:x,x for parameter x"));
    }

    @RestController
    static class Handlers {
        @GetMapping("/long")
        public String readLong(@HttpParam long id) {
            return String.valueOf(id);
        }

        @GetMapping("/optional")
        public String readOptional(@HttpParam Long id) {
            return String.valueOf(id);
        }

        @GetMapping("/double")
        public String readDouble(@HttpParam double d) {
            return String.valueOf(d);
        }

        @GetMapping("/bad")
        public String readBadRule(@HttpParam("h:x,x") String x) {
            return x;
        }
    }
}
