/*
 * Adapts a WebService to a no-argument callback that returns its value field on each call.
 */
package ir.caldenix.data;

public final class ValueSupplier implements Kc.a_2
{
	public final WebService owner;

	public ValueSupplier(WebService owner)
	{
		this.owner = owner;
	}

	@Override
	public Object invoke()
	{
		return owner.value;
	}
}
