package net.briribex.jangod.interpret;

import java.util.HashMap;
import java.util.Map;

/**
 * Interprets a template against a context of named variables.
 */
public class JangodInterpreter
{

	private final Map<String, Object> context;

	public JangodInterpreter(Map<String, Object> context)
	{
		this.context = context == null ? new HashMap<String, Object>() : context;
	}

	/**
	 * The value of a variable of the context, or null when there is no such variable.
	 */
	public Object retraceVariable(String variable)
	{
		return context.get(variable);
	}
}
