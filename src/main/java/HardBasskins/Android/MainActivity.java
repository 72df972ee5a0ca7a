/*
 * Robolectric shadows supply the behaviour of an activity and its helper callbacks. A connection
 * screen takes a server address, a WebView then shows that site, and back navigation walks the web
 * history, then returns to the connection screen, and finally finishes the activity. The nested
 * client and callback shadows reach the activity shadow through Shadow.extract and read or change
 * its shared fields address, diary and pendingRequest. Each lifecycle shadow first runs the real
 * Activity method through the Base reflector, then resumes, pauses or destroys the WebView.
 */
package HardBasskins.Android;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.*;
import org.zenlanor.lifebalance.R;

@Implements (className = "obvivan.MainActivity", isInAndroidSdk = false)
public class MainActivity extends org.robolectric.shadows.ShadowActivity
{
	@RealObject obvivan.MainActivity activity;
	// Null while the connection screen is shown and set while the WebView is the content view,
	// which is how back and the lifecycle methods tell the two screens apart.
	android.webkit.WebView diary;
	java.lang.String address;
	// A web camera request waiting for the runtime permission answer; a newer request replaces an
	// unanswered one.
	android.webkit.PermissionRequest pendingRequest;
	obvivan.MainActivity_BackCallback backCallback;

	// @Direct calls reach the real Activity methods, so the framework's lifecycle bookkeeping
	// still runs without re-entering these shadow methods.
	@ForType (android.app.Activity.class)
	interface Base
	{
		@Direct void onCreate (android.os.Bundle bundle);
		@Direct void onStart ();
		@Direct void onStop ();
		@Direct void onDestroy ();
	}

	@Implementation
	protected void n_onCreate (android.os.Bundle bundle)
	{
		reflector (Base.class, activity).onCreate (bundle);
		// The back dispatcher exists from API 33 (TIRAMISU); on older levels back arrives only
		// through n_onBackPressed.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			backCallback = new obvivan.MainActivity_BackCallback ();
			// Both back routes end in the same back method.
			Shadow.<BackCallback>extract (backCallback).action = this::back;
			activity.getOnBackInvokedDispatcher ().registerOnBackInvokedCallback (android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
		}
		showConnection ("", "");
	}

	void showConnection (java.lang.String serverAddress, java.lang.CharSequence error)
	{
		activity.setContentView (R.layout.connection);
		((android.widget.EditText) activity.findViewById (R.id.server_address)).setText (serverAddress);
		((android.widget.TextView) activity.findViewById (R.id.connection_error)).setText (error);
		activity.findViewById (R.id.connect).setOnClickListener (v -> connect ());
	}

	void connect ()
	{
		java.lang.String text = ((android.widget.EditText) activity.findViewById (R.id.server_address)).getText ().toString ().trim ();
		if (text.isEmpty ()) {
			showConnection (text, "An address is needed.");
			return;
		}
		address = text.contains ("://") ? text : "http://" + text;
		diary = new android.webkit.WebView (activity);
		diary.getSettings ().setJavaScriptEnabled (true);
		diary.getSettings ().setDomStorageEnabled (true);
		diary.setWebViewClient (new obvivan.MainActivity_DiaryClient (activity));
		diary.setWebChromeClient (new obvivan.MainActivity_CameraClient (activity));
		diary.loadUrl (address);
		activity.setContentView (diary);
	}

	void closeDiary ()
	{
		diary.destroy ();
		diary = null;
	}

	void back ()
	{
		// Back first leaves the WebView history, then closes the site, and finishes only when the
		// connection screen already shows.
		if (diary == null) {
			activity.finish ();
		} else if (diary.canGoBack ()) {
			diary.goBack ();
		} else {
			obvivan.MainActivity_ResultCallback callback = new obvivan.MainActivity_ResultCallback ();
			// removeSessionCookies reports whether anything was removed, and the store is flushed
			// only in that case.
			Shadow.<ResultCallback>extract (callback).action = removed -> {
				if ((java.lang.Boolean) removed)
					android.webkit.CookieManager.getInstance ().flush ();
			};
			android.webkit.CookieManager.getInstance ().removeSessionCookies (callback);
			// Clearing diary here means the next back finishes the activity.
			closeDiary ();
			showConnection (address, "");
		}
	}

	@Implementation
	protected void n_onBackPressed ()
	{
		back ();
	}

	@Implementation
	protected void n_onRequestPermissionsResult (int requestCode, java.lang.String[] permissions, int[] grantResults)
	{
		// A result that arrives with no held request is ignored, and only the first grant result
		// is checked.
		if (pendingRequest == null)
			return;
		if (grantResults.length > 0 && grantResults [0] == android.content.pm.PackageManager.PERMISSION_GRANTED)
			pendingRequest.grant (pendingRequest.getResources ());
		else
			pendingRequest.deny ();
		pendingRequest = null;
	}

	@Implementation
	protected void n_onStart ()
	{
		reflector (Base.class, activity).onStart ();
		if (diary != null)
			diary.onResume ();
	}

	@Implementation
	protected void n_onStop ()
	{
		reflector (Base.class, activity).onStop ();
		if (diary != null)
			diary.onPause ();
		// Cookies are written out whenever the activity stops, whichever screen is shown.
		android.webkit.CookieManager.getInstance ().flush ();
	}

	@Implementation
	protected void n_onDestroy ()
	{
		reflector (Base.class, activity).onDestroy ();
		// backCallback is set only on API 33 and above.
		if (backCallback != null)
			activity.getOnBackInvokedDispatcher ().unregisterOnBackInvokedCallback (backCallback);
		if (diary != null)
			closeDiary ();
	}

	@Implements (className = "obvivan.MainActivity_CameraClient", isInAndroidSdk = false)
	public static class CameraClient
	{
		MainActivity owner;

		@Implementation
		protected void __constructor__ (obvivan.MainActivity activity)
		{
			owner = Shadow.extract (activity);
		}

		@Implementation
		protected void n_onPermissionRequest (android.webkit.PermissionRequest request)
		{
			// When the permission is already held, every requested resource is granted at once;
			// otherwise the request is held until n_onRequestPermissionsResult answers it under
			// request code 1.
			if (owner.activity.checkSelfPermission (android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
				request.grant (request.getResources ());
			} else {
				owner.pendingRequest = request;
				owner.activity.requestPermissions (new java.lang.String[] { android.Manifest.permission.CAMERA }, 1);
			}
		}

		@Implementation
		protected void n_onPermissionRequestCanceled (android.webkit.PermissionRequest request)
		{
			// Only the held request is dropped, so a later permission result answers nothing.
			if (owner.pendingRequest == request)
				owner.pendingRequest = null;
		}
	}

	@Implements (className = "obvivan.MainActivity_DiaryClient", isInAndroidSdk = false)
	public static class DiaryClient
	{
		MainActivity owner;

		@Implementation
		protected void __constructor__ (obvivan.MainActivity activity)
		{
			owner = Shadow.extract (activity);
		}

		@Implementation
		protected boolean n_shouldOverrideUrlLoading (android.webkit.WebView view, android.webkit.WebResourceRequest request)
		{
			if (java.util.Objects.equals (request.getUrl ().getHost (), android.net.Uri.parse (owner.address).getHost ()))
				return false;
			owner.activity.startActivity (new android.content.Intent (android.content.Intent.ACTION_VIEW, request.getUrl ()));
			return true;
		}

		@Implementation
		protected void n_onReceivedError (android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error)
		{
			// Failed sub-resources such as a stylesheet leave the site open; only a main-frame
			// failure returns to the connection screen with the error description.
			if (request.isForMainFrame ()) {
				owner.closeDiary ();
				owner.showConnection (owner.address, error.getDescription ());
			}
		}
	}

	@Implements (className = "obvivan.MainActivity_BackCallback", isInAndroidSdk = false)
	public static class BackCallback
	{
		// Set by the activity shadow right after construction.
		java.lang.Runnable action;

		@Implementation
		protected void n_onBackInvoked ()
		{
			action.run ();
		}
	}

	@Implements (className = "obvivan.MainActivity_ResultCallback", isInAndroidSdk = false)
	public static class ResultCallback
	{
		// Receives the boolean reported by removeSessionCookies.
		java.util.function.Consumer<java.lang.Object> action;

		@Implementation
		protected void n_onReceiveValue (java.lang.Object value)
		{
			action.accept (value);
		}
	}
}
