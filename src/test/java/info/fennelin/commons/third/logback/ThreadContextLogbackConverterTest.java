/*
 * Captures console output while one line is logged and checks that the line holds the current
 * thread's ThreadContext id in brackets.
 */
package info.fennelin.commons.third.logback;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.slf4j.LoggerFactory;

import info.fennelin.commons.utils.ThreadContext;

public class ThreadContextLogbackConverterTest {
    @Test
    public void logLineCarriesContextId() {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            // the console pattern of logback.xml puts the id in brackets
            LoggerFactory.getLogger(getClass()).info("hello");
        } finally {
            // Restored in finally, so later tests print to the real console even if logging
            // throws.
            System.setOut(console);
        }
        // The failure message is the captured output.
        assertTrue(out.toString(), out.toString().contains("[" + ThreadContext.getContext().getId() + "]"));
    }
}
