package obvivan;

/**
 * Implements OnBackInvokedCallback, which exists only on API 33 and later. Registering an instance
 * needs that level, while older devices use onBackPressed instead.
 */
public class MainActivity_BackCallback
	implements
		mono.android.IGCUserPeer,
		android.window.OnBackInvokedCallback
{
	public MainActivity_BackCallback ()
	{
		super ();
		// Create the managed peer only when Java instantiates this exact type
		if (getClass () == MainActivity_BackCallback.class) {
			mono.android.TypeManager.Activate ("HardBasskins.Android.MainActivity+BackCallback, HardBasskins.Android", "", this, new java.lang.Object[] {  });
		}
	}

	@Override
	public void onBackInvoked ()
	{
		n_onBackInvoked ();
	}

	private native void n_onBackInvoked ();

	// Java-side references kept alive on behalf of the managed peer
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
