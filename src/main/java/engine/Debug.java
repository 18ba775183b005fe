package engine;

public final class Debug
{
	/** Reports a failure: the message and the exception. */
	public static void error(String message, Exception e)
	{
		System.err.println(message + ": " + e);
	}
}
