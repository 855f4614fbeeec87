/*
 * Checks EqualFilter's handling of its one argument against a small interpreter context: quoted
 * text, a variable name, a name the context lacks and a null input, and that passing two arguments
 * throws InterpretException.
 */
package net.briribex.jangod.lib.filter;

import static org.junit.Assert.assertEquals;

import net.briribex.jangod.interpret.InterpretException;
import net.briribex.jangod.interpret.JangodInterpreter;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class EqualFilterTest
{

	private final JangodInterpreter interpreter;

	public EqualFilterTest()
	{
		Map<String, Object> context = new HashMap<>();
		context.put("user", "ann");
		context.put("count", 3);
		interpreter = new JangodInterpreter(context);
	}

	@Test
	public void comparesWithQuotedLiteralVariableOrUnknownNameAsLiteral() throws Exception
	{
		EqualFilter equal = new EqualFilter();
		assertEquals(true, equal.filter("user", interpreter, "'user'"));
		// The bare name user resolves to its variable, so the input "user" is compared with "ann"
		// and does not match.
		assertEquals(false, equal.filter("user", interpreter, "user"));
		assertEquals(true, equal.filter("ann", interpreter, "user"));
		// The Integer 3 in the context matches the input string "3", so the comparison does not
		// require equal types.
		assertEquals(true, equal.filter("3", interpreter, "count"));
		assertEquals(true, equal.filter("bob", interpreter, "bob"));
		assertEquals(true, equal.filter(null, interpreter, "bob"));
		assertEquals(false, equal.filter(null, interpreter, "user"));
	}

	@Test(expected = InterpretException.class)
	public void wrongArgumentCountThrows() throws Exception
	{
		new EqualFilter().filter("a", interpreter, "'a'", "'b'");
	}
}
