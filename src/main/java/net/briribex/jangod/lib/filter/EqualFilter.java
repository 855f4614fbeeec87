/*
 * Implements the template filter named "equal", which compares the piped value with one argument.
 * The argument is taken as a quoted string, as a variable the interpreter resolves, or as its bare
 * text when no variable resolves.
 */
package net.briribex.jangod.lib.filter;

import net.briribex.jangod.interpret.InterpretException;
import net.briribex.jangod.interpret.JangodInterpreter;
import net.briribex.jangod.lib.Filter;
import net.briribex.jangod.util.ObjectStringEqual;

public class EqualFilter implements Filter
{

	@Override
	public Object filter(Object object, JangodInterpreter interpreter,
	        String... params) throws InterpretException
	{
		if (params.length != 1) {
			throw new InterpretException("filter equal expects 1 arg >>> " + params.length);
		}
		Object oM;
		boolean isLiteral = false;
		// Quotes are stripped by dropping the first and last characters, so 'abc' becomes abc.
		if (params[0].startsWith("'") || params[0].startsWith("\"")) {
			oM = params[0].substring(1, params[0].length() - 1);
		} else {
			oM = interpreter.retraceVariable(params[0]);
			if (null != oM) {
				isLiteral = false;
			} else {
				oM = params[0];
				isLiteral = true;
			}
		}
		// A null input gives true only when the argument fell back to bare text; a quoted argument
		// leaves isLiteral false.
		if (object == null)
			return isLiteral;
		return ObjectStringEqual.evaluate(object, oM);
	}

	@Override
	public String getName()
	{
		return "equal";
	}
}
