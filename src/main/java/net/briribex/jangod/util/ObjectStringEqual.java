package net.briribex.jangod.util;

/**
 * Equality as a template sees it: two values are equal when they are equal objects or when they
 * print the same, so 3 equals "3".
 */
public class ObjectStringEqual
{

	public static Boolean evaluate(Object obj1, Object obj2)
	{
		if (obj1 == obj2) {
			return true;
		}
		if (obj1 == null || obj2 == null) {
			return false;
		}
		return obj1.equals(obj2) || obj1.toString().equals(obj2.toString());
	}
}
