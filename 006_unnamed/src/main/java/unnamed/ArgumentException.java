package unnamed;

public final class ArgumentException extends IllegalArgumentException
{
	public ArgumentException(String message)
	{
		super(message);
	}
}
