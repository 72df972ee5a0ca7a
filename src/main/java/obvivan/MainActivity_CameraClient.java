/*
 * WebChromeClient that hands the WebView's permission requests, and their cancellations, straight
 * to native methods so managed code decides them. Its two constructors differ only in whether the
 * owning MainActivity is passed to the managed peer's constructor.
 */
package obvivan;

public class MainActivity_CameraClient
	extends android.webkit.WebChromeClient
	implements
		mono.android.IGCUserPeer
{
	public MainActivity_CameraClient ()
	{
		super ();
		// Create the managed peer only when Java instantiates this exact type
		if (getClass () == MainActivity_CameraClient.class) {
			mono.android.TypeManager.Activate ("HardBasskins.Android.MainActivity+CameraClient, HardBasskins.Android", "", this, new java.lang.Object[] {  });
		}
	}

	public MainActivity_CameraClient (obvivan.MainActivity activity)
	{
		super ();
		// The exact-type check stops a subclass from activating a second peer for the same object.
		if (getClass () == MainActivity_CameraClient.class) {
			// The second string is the managed constructor's parameter type list, so the peer
			// receives the activity as its one argument.
			mono.android.TypeManager.Activate ("HardBasskins.Android.MainActivity+CameraClient, HardBasskins.Android", "HardBasskins.Android.MainActivity, HardBasskins.Android", this, new java.lang.Object[] { activity });
		}
	}

	@Override
	public void onPermissionRequest (android.webkit.PermissionRequest request)
	{
		// The page's request stays pending until grant or deny is called on it, which only the
		// managed handler can do.
		n_onPermissionRequest (request);
	}

	private native void n_onPermissionRequest (android.webkit.PermissionRequest request);


	@Override
	public void onPermissionRequestCanceled (android.webkit.PermissionRequest request)
	{
		// After cancellation the request should no longer be granted or denied.
		n_onPermissionRequestCanceled (request);
	}

	private native void n_onPermissionRequestCanceled (android.webkit.PermissionRequest request);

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
		// The list stays allocated after clearing for reuse.
		if (refList != null)
			refList.clear ();
	}
}
