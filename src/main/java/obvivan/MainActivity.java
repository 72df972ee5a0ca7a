/*
 * Activity whose lifecycle callbacks (create, start, stop, destroy, back press, permission
 * results) are each forwarded unchanged to a native method, so all behaviour lives in the managed
 * peer the constructor activates. refList keeps Java objects reachable on the peer's behalf until
 * the peer clears them.
 */
package obvivan;

public class MainActivity
	extends android.app.Activity
	implements
		mono.android.IGCUserPeer
{
	public MainActivity ()
	{
		super ();
		// Create the managed peer only when Java instantiates this exact type
		if (getClass () == MainActivity.class) {
			// The empty signature string and empty argument array select the managed type's
			// parameterless constructor.
			mono.android.TypeManager.Activate ("HardBasskins.Android.MainActivity, HardBasskins.Android", "", this, new java.lang.Object[] {  });
		}
	}

	@Override
	public void onCreate (android.os.Bundle bundle)
	{
		// The bundle is forwarded as is; it is null on a first launch and non-null only when
		// restoring saved state.
		n_onCreate (bundle);
    }

    private native void n_onCreate (android.os.Bundle bundle);

    @Override
    public void onRequestPermissionsResult (int requestCode, java.lang.String[] permissions, int[] grantResults)
    {
        // grantResults is parallel to permissions, and both may be empty if the request was
        // interrupted.
        n_onRequestPermissionsResult (requestCode, permissions, grantResults);
    }

    private native void n_onRequestPermissionsResult (int requestCode, java.lang.String[] permissions, int[] grantResults);

    @Override
    public void onBackPressed ()
    {
        n_onBackPressed ();
    }

    private native void n_onBackPressed ();

    @Override
    public void onStop ()
    {
        n_onStop ();
    }

    private native void n_onStop ();

    @Override
    public void onStart ()
    {
        n_onStart ();
    }

    private native void n_onStart ();

    @Override
    public void onDestroy ()
    {
        n_onDestroy ();
    }

    private native void n_onDestroy ();

	// Java-side references kept alive on behalf of the managed peer
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily, so a peer that never adds references allocates nothing.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// clear keeps the list for reuse, and is a no-op if nothing was ever added.
		if (refList != null)
			refList.clear ();
	}
}
