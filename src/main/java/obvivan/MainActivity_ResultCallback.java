package obvivan;

/**
 * Raw ValueCallback, so the value arrives as Object. Its actual type is decided by whichever API
 * invokes the callback.
 */
public class MainActivity_ResultCallback
	implements
		mono.android.IGCUserPeer,
		android.webkit.ValueCallback
{
	public MainActivity_ResultCallback ()
	{
		super ();
		// Create the managed peer only when Java instantiates this exact type
		if (getClass () == MainActivity_ResultCallback.class) {
			mono.android.TypeManager.Activate ("HardBasskins.Android.MainActivity+ResultCallback, HardBasskins.Android", "", this, new java.lang.Object[] {  });
		}
	}

	@Override
	public void onReceiveValue (java.lang.Object value)
	{
		n_onReceiveValue (value);
	}

	private native void n_onReceiveValue (java.lang.Object value);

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
