/*
 * Holds, in two package-visible final fields, whether a condition matched and an int length that
 * goes with that outcome.
 */
package xy177.farmersfuturedelight.common.command;

final class ConditionResult
{
	final boolean matches;
	final int length;

	ConditionResult(final boolean matches, final int length)
	{
		this.matches = matches;
		this.length = length;
	}
}
