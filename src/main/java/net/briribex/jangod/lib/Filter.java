package net.briribex.jangod.lib;

import net.briribex.jangod.interpret.InterpretException;
import net.briribex.jangod.interpret.JangodInterpreter;

/**
 * A template filter: turns a value into another, with the filter's arguments as written in the
 * template.
 */
public interface Filter
{

	Object filter(Object object, JangodInterpreter interpreter, String... params) throws InterpretException;

	String getName();
}
