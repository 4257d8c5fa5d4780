/*
 * Loads the brivero.BriveroException namespace when this class initializes, popping the namespace
 * binding pushed by pushNS in finally so the caller's namespace returns even if loading throws.
 */
package brivero;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

public class BriveroException__init  {

public static final Var nsVar = RT.var("clojure.core","ns");
public static final Var inNsVar = RT.var("clojure.core","in-ns");
public static final Symbol namespaceSymbol = Symbol.create(null, "brivero.BriveroException");
public static final Var withLoadingContextVar = RT.var("clojure.core","with-loading-context");
public static final Var fnVar = RT.var("clojure.core","fn");

static{
	clojure.lang.Compiler.pushNS();
	try
	{
		load();
	}
	finally
	{
		Var.popThreadBindings();
	}
}

/**
 * Switches to brivero.BriveroException with in-ns before running the namespace body.
 */
public static void load(){
((IFn) inNsVar.get()).invoke(namespaceSymbol);
// in-ns runs first so the body's definitions land in brivero.BriveroException.
new BriveroException__loading().invoke();
}

}
