// Stand-in for the Mono runtime's TypeManager: here the managed peers are Robolectric shadows, so nothing is activated.
package mono.android;

public class TypeManager
{
	public static void Activate (java.lang.String typeName, java.lang.String sig, java.lang.Object instance, java.lang.Object[] parameterList)
	{
	}
}
