package brivero;

import clojure.lang.AFunction;
import clojure.lang.Compiler;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

/**
 * The function that the namespace's ns form runs while it loads:
 * (with-loading-context (refer 'clojure.core)).
 */
public class BriveroException__loading extends AFunction {

public static final Var referVar = RT.var("clojure.core","refer");
public static final Symbol clojureCoreSymbol = Symbol.create(null, "clojure.core");

public Object invoke(){
	Var.pushThreadBindings(RT.mapUniqueKeys(Compiler.LOADER, getClass().getClassLoader()));
	try
	{
		return ((IFn) referVar.getRawRoot()).invoke(clojureCoreSymbol);
	}
	finally
	{
		Var.popThreadBindings();
	}
}

}
