package net.briribex.jangod.interpret;

/**
 * Raised when a template cannot be interpreted, e.g. a filter called with the wrong arguments.
 */
public class InterpretException extends Exception
{

	private static final long serialVersionUID = 1L;

	public InterpretException(String msg)
	{
		super(msg);
	}
}
