/*
 * Tests the BriveroException class, whose methods look up functions bound as roots of vars in the
 * brivero.BriveroException namespace and fall back to Throwable's behaviour when no such var is
 * bound. Each test binds roots through bind, and unbindAll clears them after the test, so the next
 * test sees the superclass behaviour again. The cases cover namespace loading, fallback,
 * rebinding, arity-specific printStackTrace names and main.
 */
package brivero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.Namespace;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;

public class BriveroExceptionTest {

  /**
   * Var roots are global, so every var bound here is recorded and unbound after the test, keeping
   * bindings from leaking into other tests.
   */
  private final List<Var> bound = new ArrayList<>();

  private void bind(String name, IFn fn) {
    Var var = RT.var("brivero.BriveroException", name);
    var.bindRoot(fn);
    bound.add(var);
  }

  @After
  public void unbindAll() {
    for (Var var : bound) var.unbindRoot();
  }

  /**
   * Captures the full printStackTrace output, including any Caused by section, as a string.
   */
  private static String printed(Throwable thrown) {
    StringWriter out = new StringWriter();
    thrown.printStackTrace(new PrintWriter(out, true));
    return out.toString();
  }

  /**
   * Gives a function taking (self, writer) that prints fixed text, used as a printStackTrace
   * override; printed passes a PrintWriter, so the cast holds.
   */
  private static AFn writes(final String text) {
    return new AFn() {
      public Object invoke(Object self, Object writer) {
        ((PrintWriter) writer).print(text);
        return null;
      }
    };
  }

  @Test
  public void loadsNamespaceWithClojureCoreReferred() {
    // The assertion below relies on construction having loaded the namespace, and passes only if
    // refer put clojure.core's map var into it.
    new BriveroException();
    Namespace ns = Namespace.find(Symbol.intern("brivero.BriveroException"));
    assertSame(RT.var("clojure.core", "map"), ns.getMapping(Symbol.intern("map")));
  }

  @Test
  public void plainUseFallsBackToTheSuperclass() {
    IllegalStateException cause = new IllegalStateException("timed out");
    BriveroException e = new BriveroException("request failed", cause);
    assertEquals("request failed", e.getMessage());
    assertSame(cause, e.getCause());
    assertEquals("brivero.BriveroException: request failed", e.toString());
    String trace = printed(e);
    assertTrue(trace.startsWith("brivero.BriveroException: request failed"));
    assertTrue(trace.contains("Caused by: java.lang.IllegalStateException: timed out"));
    // Given only a cause, the message is the cause's toString, as in Throwable.
    assertEquals("java.lang.IllegalStateException: timed out", new BriveroException(cause).getMessage());
  }

  @Test
  public void boundFunctionsOverrideTheMethods() throws Exception {
    BriveroException e = new BriveroException("request failed");
    bind("-getMessage", new AFn() {
      public Object invoke(Object self) { return "first"; }
    });
    assertEquals("first", e.getMessage());
    // Rebinding the same var without bind shows each call looks the root up afresh; the var is
    // already in bound, so it is still cleaned up.
    RT.var("brivero.BriveroException", "-getMessage").bindRoot(new AFn() {
      public Object invoke(Object self) { return "second"; }
    });
    assertEquals("second", e.getMessage());
    RT.var("brivero.BriveroException", "-getMessage").unbindRoot();
    assertEquals("request failed", e.getMessage());

    // This function returns a String, not a Boolean, and the test expects equals to fail with
    // ClassCastException.
    bind("-equals", new AFn() {
      public Object invoke(Object self, Object other) { return "yes"; }
    });
    try {
      e.equals(e);
      fail();
    } catch (ClassCastException expected) {
    }

    // No -clone is bound, so clone falls back and must throw CloneNotSupportedException.
    try {
      e.clone();
      fail();
    } catch (Exception expected) {
      assertTrue(expected instanceof CloneNotSupportedException);
    }

    final AtomicInteger filled = new AtomicInteger();
    bind("-fillInStackTrace", new AFn() {
      public Object invoke(Object self) {
        filled.incrementAndGet();
        return self;
      }
    });
    // Construction fills in the stack trace once; the constructor with writableStackTrace false
    // skips it, so the count stays at 1.
    new BriveroException("traced");
    assertEquals(1, filled.get());
    new BriveroException("untraced", null, true, false);
    assertEquals(1, filled.get());
  }

  @Test
  public void printStackTracePrefersTheArityFunction() {
    BriveroException e = new BriveroException("request failed");
    // With both names bound, the PrintWriter-specific one wins, then the shared one, then the
    // superclass.
    bind("-printStackTrace", writes("shared"));
    bind("-printStackTrace-PrintWriter", writes("PrintWriter"));
    assertEquals("PrintWriter", printed(e));
    RT.var("brivero.BriveroException", "-printStackTrace-PrintWriter").unbindRoot();
    assertEquals("shared", printed(e));
    RT.var("brivero.BriveroException", "-printStackTrace").unbindRoot();
    assertTrue(printed(e).startsWith("brivero.BriveroException: request failed"));
  }

  @Test
  public void mainAppliesTheBoundFunction() {
    // Unbound, main throws UnsupportedOperationException naming the var.
    try {
      BriveroException.main(new String[] {"a"});
      fail();
    } catch (UnsupportedOperationException expected) {
      assertEquals("brivero.BriveroException/-main not defined", expected.getMessage());
    }
    final List<Object> received = new ArrayList<>();
    // main spreads the array into arguments: two strings give a two-argument call.
    bind("-main", new AFn() {
      public Object invoke(Object first, Object second) {
        received.add(first);
        received.add(second);
        return null;
      }
    });
    BriveroException.main(new String[] {"a", "b"});
    assertEquals(Arrays.asList("a", "b"), received);
  }
}
