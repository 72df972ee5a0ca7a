/*
 * Robolectric tests drive the activity through its shadows: each test launches it, connects by
 * typing an address and clicking, and then inspects the shadow of the resulting WebView. Helpers
 * read text fields, find the top back callback, fake a WebResourceRequest with a dynamic proxy and
 * fake a camera PermissionRequest that records its answer. The tests cover address checks, link
 * handling, load errors, camera permission, back navigation with session cookies, and lifecycle
 * forwarding.
 */
package HardBasskins.Android;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.*;
import android.widget.TextView;
import android.window.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.zenlanor.lifebalance.R;

@RunWith (RobolectricTestRunner.class)
public class MainActivityTest
{
	ActivityController<obvivan.MainActivity> controller;
	obvivan.MainActivity activity;

	@Before
	public void launch ()
	{
		var app = RuntimeEnvironment.getApplication ();
		app.getApplicationInfo ().setEnableOnBackInvokedCallback (true);
		// Predictive back is switched on so that registering the callback reaches the window
		// dispatcher, where topBackCallback finds it.
		ReflectionHelpers.setStaticField (WindowOnBackInvokedDispatcher.class, "ENABLE_PREDICTIVE_BACK", true);
		controller = Robolectric.buildActivity (obvivan.MainActivity.class, app.getPackageManager ().getLaunchIntentForPackage (app.getPackageName ())).setup ();
		activity = controller.get ();
	}

	WebView connect (String address)
	{
		((TextView) activity.findViewById (R.id.server_address)).setText (address);
		activity.findViewById (R.id.connect).performClick ();
		// Returns null when the connection screen stays, as it does for a blank address.
		return shadowOf (activity).getContentView () instanceof WebView diary ? diary : null;
	}

	String text (int id)
	{
		return ((TextView) activity.findViewById (id)).getText ().toString ();
	}

	OnBackInvokedCallback topBackCallback ()
	{
		return ((WindowOnBackInvokedDispatcher) activity.getWindow ().getDecorView ().getViewRootImpl ().getOnBackInvokedDispatcher ()).getTopCallback ();
	}

	WebResourceRequest request (String url, boolean mainFrame)
	{
		// getUrl answers with the parsed url and every other method with mainFrame, which is
		// enough for isForMainFrame.
		return (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance (getClass ().getClassLoader (), new Class<?>[] { WebResourceRequest.class },
			(proxy, method, args) -> method.getName ().equals ("getUrl") ? android.net.Uri.parse (url) : mainFrame);
	}

	// answer stays null until the request is granted (first resource) or denied ("denied").
	static class Camera extends PermissionRequest
	{
		String answer;
		public android.net.Uri getOrigin () { return null; }
		public String[] getResources () { return new String[] { RESOURCE_VIDEO_CAPTURE }; }
		public void grant (String[] resources) { answer = resources [0]; }
		public void deny () { answer = "denied"; }
	}

	@Test
	public void launchShowsConnectionScreen ()
	{
		assertTrue (controller.getIntent ().hasCategory (android.content.Intent.CATEGORY_LAUNCHER));
		// An empty concatenation proves both fields start empty.
		assertEquals ("", text (R.id.server_address) + text (R.id.connection_error));
		assertNotNull (activity.findViewById (R.id.connect));
		assertEquals ("Life Balance", activity.getTitle ());
	}

	@Test
	public void connectOpensDiaryAtAddress ()
	{
		// Blank input trims to empty, so the error text appears and no WebView is made.
		connect ("  ");
		assertEquals ("An address is needed.", text (R.id.connection_error));
		WebView diary = connect (" diary:8080 ");
		assertEquals ("http://diary:8080", shadowOf (diary).getLastLoadedUrl ());
		assertTrue (diary.getSettings ().getJavaScriptEnabled () && diary.getSettings ().getDomStorageEnabled ());
	}

	@Test
	public void diaryKeepsItsLinksAndClosesOnLoadError ()
	{
		WebView diary = connect ("https://diary");
		var client = shadowOf (diary).getWebViewClient ();
		assertFalse (client.shouldOverrideUrlLoading (diary, request ("https://diary/day/2", true)));
		assertTrue (client.shouldOverrideUrlLoading (diary, request ("https://example.org/", true)));
		assertEquals ("https://example.org/", shadowOf (activity).getNextStartedActivity ().getDataString ());
		var error = new WebResourceError () {
			public int getErrorCode () { return WebViewClient.ERROR_HOST_LOOKUP; }
			public CharSequence getDescription () { return "unreachable"; }
		};
		// The stylesheet failure is not main-frame, so the WebView survives; the main-frame
		// failure destroys it and refills the address with the error.
		client.onReceivedError (diary, request ("https://diary/style.css", false), error);
		assertFalse (shadowOf (diary).wasDestroyCalled ());
		client.onReceivedError (diary, request ("https://diary/", true), error);
		assertTrue (shadowOf (diary).wasDestroyCalled ());
		assertEquals ("https://diary unreachable", text (R.id.server_address) + " " + text (R.id.connection_error));
	}

	void answer (int result)
	{
		assertEquals (CAMERA, shadowOf (activity).getLastRequestedPermission ().requestedPermissions [0]);
		activity.onRequestPermissionsResult (1, new String[] { CAMERA }, new int[] { result });
		// Calling onRequestPermissionsResult directly leaves this flag set, so it is cleared for
		// the next request to be recorded afresh.
		ReflectionHelpers.setField (android.app.Activity.class, activity, "mHasCurrentPermissionsRequest", false);
	}

	@Test
	public void cameraRequestsFollowThePermission ()
	{
		var chrome = shadowOf (connect ("diary")).getWebChromeClient ();
		Camera denied = new Camera (), allowed = new Camera (), withdrawn = new Camera (), held = new Camera ();
		// Each request is answered in turn: denied, granted, withdrawn before the answer so it
		// stays unanswered, and finally made while the permission is already held, which grants it
		// without asking.
		chrome.onPermissionRequest (denied);
		answer (PERMISSION_DENIED);
		chrome.onPermissionRequest (allowed);
		answer (PERMISSION_GRANTED);
		chrome.onPermissionRequest (withdrawn);
		chrome.onPermissionRequestCanceled (withdrawn);
		answer (PERMISSION_GRANTED);
		shadowOf (activity.getApplication ()).grantPermissions (CAMERA);
		chrome.onPermissionRequest (held);
		assertEquals ("denied", denied.answer);
		assertEquals (PermissionRequest.RESOURCE_VIDEO_CAPTURE, allowed.answer);
		assertNull (withdrawn.answer);
		assertEquals (allowed.answer, held.answer);
	}

	@Test
	public void backWalksTheDiaryThenEndsItsSessionThenFinishes ()
	{
		var callback = topBackCallback ();
		var cookies = CookieManager.getInstance ();
		// The same walk runs once through onBackPressed and once through the registered callback.
		for (Runnable back : new Runnable[] { activity::onBackPressed, callback::onBackInvoked }) {
			cookies.setCookie ("http://diary", "session=1");
			// The cookie without Expires is a session cookie and is removed on leaving; the dated
			// one must remain.
			cookies.setCookie ("http://diary", "keep=1; Expires=Fri, 01 Jan 2100 00:00:00 GMT");
			WebView diary = connect ("diary");
			shadowOf (diary).pushEntryToHistory ("http://diary");
			shadowOf (diary).pushEntryToHistory ("http://diary/day/2");
			// With two history entries the first back goes back once, and the second finds no
			// earlier entry and closes the site.
			back.run ();
			assertEquals (1, shadowOf (diary).getGoBackInvocations ());
			back.run ();
			assertTrue (shadowOf (diary).wasDestroyCalled ());
			assertEquals ("http://diary", text (R.id.server_address));
			assertEquals ("keep=1", cookies.getCookie ("http://diary"));
		}
		// After the loop the connection screen shows, so back finishes the activity.
		callback.onBackInvoked ();
		assertTrue (activity.isFinishing ());
	}

	@Test
	public void lifecycleResumesPausesAndDestroysTheDiary ()
	{
		WebView diary = connect ("diary");
		// Stopping pauses the WebView, and starting again resumes it.
		controller.pause ().stop ();
		assertTrue (shadowOf (diary).wasOnPauseCalled ());
		controller.start ();
		assertTrue (shadowOf (diary).wasOnResumeCalled ());
		activity.onDestroy ();
		assertTrue (shadowOf (diary).wasDestroyCalled ());
		// Destroying unregisters the callback, so it is no longer on top.
		assertFalse (topBackCallback () instanceof obvivan.MainActivity_BackCallback);
	}
}
