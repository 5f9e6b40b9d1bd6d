/*
 * Checks that ThreadContext gives one instance per thread until remove is called, and that
 * attributes are read back with a type and a default.
 */
package info.fennelin.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ThreadContextTest {
    @Test
    public void oneContextPerThreadUntilRemoved() throws Exception {
        ThreadContext context = ThreadContext.getContext();
        assertSame(context, ThreadContext.getContext());

        AtomicReference<String> otherId = new AtomicReference<>();
        // The id crosses threads through an AtomicReference, and join makes the other thread's
        // write visible before it is read.
        Thread other = new Thread(() -> otherId.set(ThreadContext.getContext().getId()));
        other.start();
        other.join();
        assertNotEquals(context.getId(), otherId.get());

        context.remove();
        // After remove, getContext makes a new context with a different id.
        assertNotEquals(context.getId(), ThreadContext.getContext().getId());
    }

    @Test
    public void attributeIsReadBackAndMissingKeyGivesDefault() {
        ThreadContext context = ThreadContext.getContext();
        context.setAttribute("user", "ann");
        assertEquals("ann", context.getAttribute("user", String.class));
        // page was never set, so the default is returned.
        assertEquals("none", context.getAttribute("page", String.class, "none"));
    }
}
