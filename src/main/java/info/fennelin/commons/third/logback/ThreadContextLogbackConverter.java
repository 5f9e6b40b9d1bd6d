/*
 * Writes the calling thread's ThreadContext id into each Logback event, so all lines logged by one
 * thread share one id.
 */
package info.fennelin.commons.third.logback;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import info.fennelin.commons.utils.ThreadContext;

public class ThreadContextLogbackConverter extends ClassicConverter {
    public String convert(ILoggingEvent loggingEvent) {
        return ThreadContext.getContext().getId();
    }
}
