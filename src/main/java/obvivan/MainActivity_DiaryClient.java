/*
 * WebViewClient that lets managed code decide each navigation and react to load errors, both
 * forwarded unchanged to native methods. Like the camera client, it can be built with or without
 * the owning MainActivity, which is passed to the managed peer's constructor when given.
 */
package obvivan;

public class MainActivity_DiaryClient
	extends android.webkit.WebViewClient
	implements
		mono.android.IGCUserPeer
{
	public MainActivity_DiaryClient ()
	{
		super ();
		// Create the managed peer only when Java instantiates this exact type
		if (getClass () == MainActivity_DiaryClient.class) {
			mono.android.TypeManager.Activate ("HardBasskins.Android.MainActivity+DiaryClient, HardBasskins.Android", "", this, new java.lang.Object[] {  });
		}
	}

	public MainActivity_DiaryClient (obvivan.MainActivity activity)
	{
		super ();
		if (getClass () == MainActivity_DiaryClient.class) {
			// The signature string names the MainActivity type so the matching managed constructor
			// receives the activity.
			mono.android.TypeManager.Activate ("HardBasskins.Android.MainActivity+DiaryClient, HardBasskins.Android", "HardBasskins.Android.MainActivity, HardBasskins.Android", this, new java.lang.Object[] { activity });
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading (android.webkit.WebView view, android.webkit.WebResourceRequest request)
	{
		// Returning true cancels the WebView's own load of the URL, and false lets it proceed; the
		// choice comes entirely from the native result.
		return n_shouldOverrideUrlLoading (view, request);
	}

	private native boolean n_shouldOverrideUrlLoading (android.webkit.WebView view, android.webkit.WebResourceRequest request);


	@Override
	public void onReceivedError (android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error)
	{
		// This fires for subresources too; request.isForMainFrame tells whether the page itself
		// failed.
		n_onReceivedError (view, request, error);
	}

	private native void n_onReceivedError (android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error);

	// Java-side references kept alive on behalf of the managed peer
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily on the first added reference.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Clearing releases the held objects but keeps the list for later additions.
		if (refList != null)
			refList.clear ();
	}
}
