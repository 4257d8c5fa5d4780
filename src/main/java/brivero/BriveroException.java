/*
 * An Exception subclass whose behaviour beyond construction comes from functions in a Clojure
 * namespace. The namespace is loaded while the class initializes, so its definitions can bind the
 * interned Vars before any instance method runs. Every override reads its Var again on each call,
 * so redefining a function takes effect without reloading the class. The three printStackTrace
 * overloads try an overload-specific Var first and only then the shared -printStackTrace one.
 */
package brivero;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

import java.io.PrintStream;
import java.io.PrintWriter;

// Each overridden method calls the matching "-name" function of the
// brivero.BriveroException namespace when it is bound, else the superclass.
public class BriveroException extends Exception {

/**
 * Static field initializers run in textual order before the static block, so these Vars exist,
 * possibly unbound, before the namespace loads; any name the namespace never defines stays unbound
 * and its method uses the superclass.
 */
private static final Var mainVar = Var.internPrivate("brivero.BriveroException", "-main");
private static final Var getLocalizedMessageVar = Var.internPrivate("brivero.BriveroException", "-getLocalizedMessage");
private static final Var fillInStackTraceVar = Var.internPrivate("brivero.BriveroException", "-fillInStackTrace");
private static final Var printStackTraceVar = Var.internPrivate("brivero.BriveroException", "-printStackTrace");
private static final Var toStringVar = Var.internPrivate("brivero.BriveroException", "-toString");
private static final Var getMessageVar = Var.internPrivate("brivero.BriveroException", "-getMessage");
private static final Var getCauseVar = Var.internPrivate("brivero.BriveroException", "-getCause");
private static final Var getStackTraceVar = Var.internPrivate("brivero.BriveroException", "-getStackTrace");
private static final Var initCauseVar = Var.internPrivate("brivero.BriveroException", "-initCause");
private static final Var hashCodeVar = Var.internPrivate("brivero.BriveroException", "-hashCode");
private static final Var cloneVar = Var.internPrivate("brivero.BriveroException", "-clone");
private static final Var setStackTraceVar = Var.internPrivate("brivero.BriveroException", "-setStackTrace");
private static final Var equalsVar = Var.internPrivate("brivero.BriveroException", "-equals");
private static final Var printStackTraceVoidVar = Var.internPrivate("brivero.BriveroException", "-printStackTrace-void");
private static final Var printStackTracePrintStreamVar = Var.internPrivate("brivero.BriveroException", "-printStackTrace-PrintStream");
private static final Var printStackTracePrintWriterVar = Var.internPrivate("brivero.BriveroException", "-printStackTrace-PrintWriter");
static {
	// loads the Clojure namespace that implements the methods
	RT.var("clojure.core", "load").invoke("/brivero/BriveroException");
}

/**
 * Constructors go straight to Exception with no Clojure call, so message and cause are stored by
 * Throwable itself.
 */
public BriveroException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace){
	super(message, cause, enableSuppression, writableStackTrace);
	
}

public BriveroException(Throwable cause){
	super(cause);
	
}

public BriveroException(String message, Throwable cause){
	super(message, cause);
	
}

public BriveroException(String message){
	super(message);
	
}



public BriveroException(){
	super();
	
}

public void printStackTrace(){
  // Lookup order is -printStackTrace-void, then -printStackTrace, then Throwable's own output.
  IFn fn = printStackTraceVoidVar.isBound() ? (IFn) printStackTraceVoidVar.get() : null;
  if(fn == null){
    fn = printStackTraceVar.isBound() ? (IFn) printStackTraceVar.get() : null;
    if(fn == null){
      super.printStackTrace();
      return;
    }
  }
  // Whichever Var supplied fn, it receives only the exception, so a shared -printStackTrace
  // function is called here with one argument.
  fn.invoke(this);
}

public void printStackTrace(PrintStream stream){
  IFn fn = printStackTracePrintStreamVar.isBound() ? (IFn) printStackTracePrintStreamVar.get() : null;
  if(fn == null){
    fn = printStackTraceVar.isBound() ? (IFn) printStackTraceVar.get() : null;
    if(fn == null){
      super.printStackTrace(stream);
      return;
    }
  }
  // Here a shared -printStackTrace function gets two arguments, the exception and the stream, so
  // it must accept both arities if it serves every overload.
  fn.invoke(this, stream);
}

public String getLocalizedMessage(){
  IFn fn = getLocalizedMessageVar.isBound() ? (IFn) getLocalizedMessageVar.get() : null;
  // The result is cast to String, so a non-String value throws ClassCastException, while nil gives
  // null.
  if(fn != null) return (String) fn.invoke(this);
  else return super.getLocalizedMessage();
}

public Throwable fillInStackTrace(){
  IFn fn = fillInStackTraceVar.isBound() ? (IFn) fillInStackTraceVar.get() : null;
  if(fn != null) return (Throwable) fn.invoke(this);
  else return super.fillInStackTrace();
}

public int hashCode(){
  IFn fn = hashCodeVar.isBound() ? (IFn) hashCodeVar.get() : null;
  // The function may return any Number; intValue keeps only the low 32 bits, so a long 4294967297
  // yields 1.
  if(fn != null) return ((Number) fn.invoke(this)).intValue();
  else return super.hashCode();
}

public Object clone(){
  try {
    // Both branches sit in the try because the method declares no checked exceptions, and anything
    // thrown here is handed to rethrow.
    IFn fn = cloneVar.isBound() ? (IFn) cloneVar.get() : null;
    if(fn != null) return fn.invoke(this);
    else return super.clone();
  } catch (Throwable thrown) {
    // rethrow never returns; the throw keyword only tells the compiler this path ends.
    throw rethrow(thrown);
  }
}

public void setStackTrace(StackTraceElement[] elements){
  IFn fn = setStackTraceVar.isBound() ? (IFn) setStackTraceVar.get() : null;
  if(fn != null){
    fn.invoke(this, elements);
  } else {
    super.setStackTrace(elements);
  }
}

public String toString(){
  IFn fn = toStringVar.isBound() ? (IFn) toStringVar.get() : null;
  if(fn != null) return (String) fn.invoke(this);
  else return super.toString();
}

public void printStackTrace(PrintWriter writer){
  IFn fn = printStackTracePrintWriterVar.isBound() ? (IFn) printStackTracePrintWriterVar.get() : null;
  if(fn == null){
    fn = printStackTraceVar.isBound() ? (IFn) printStackTraceVar.get() : null;
    if(fn == null){
      super.printStackTrace(writer);
      return;
    }
  }
  fn.invoke(this, writer);
}

public String getMessage(){
  IFn fn = getMessageVar.isBound() ? (IFn) getMessageVar.get() : null;
  if(fn != null) return (String) fn.invoke(this);
  else return super.getMessage();
}

public boolean equals(Object other){
  IFn fn = equalsVar.isBound() ? (IFn) equalsVar.get() : null;
  // The function must return a Boolean; the cast and unboxing reject other values.
  if(fn != null) return ((Boolean) fn.invoke(this, other)).booleanValue();
  else return super.equals(other);
}

public Throwable getCause(){
  IFn fn = getCauseVar.isBound() ? (IFn) getCauseVar.get() : null;
  if(fn != null) return (Throwable) fn.invoke(this);
  else return super.getCause();
}

public Throwable initCause(Throwable cause){
  IFn fn = initCauseVar.isBound() ? (IFn) initCauseVar.get() : null;
  if(fn != null) return (Throwable) fn.invoke(this, cause);
  else return super.initCause(cause);
}

public StackTraceElement[] getStackTrace(){
  IFn fn = getStackTraceVar.isBound() ? (IFn) getStackTraceVar.get() : null;
  if(fn != null) return (StackTraceElement[]) fn.invoke(this);
  else return super.getStackTrace();
}

public static void main(String[] args) {
IFn fn = mainVar.isBound() ? (IFn) mainVar.get() : null;
if(fn != null) {
	// The argument array becomes a seq and each element becomes a separate argument; an empty
	// array gives a null seq, so the function is called with no arguments.
	fn.applyTo(RT.seq(args));
} else {
  throw new UnsupportedOperationException("brivero.BriveroException/-main not defined");
}
}

// throws any throwable, checked or not, without declaring it
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
  // T is inferred at the call site, and the unchecked cast is erased, so the original throwable,
  // checked or not, propagates unchanged without a throws clause.
  throw (T) thrown;
}
}
