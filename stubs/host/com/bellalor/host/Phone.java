// Stand-in for the phone the app runs on, inside a Robolectric sandbox. It starts the backend
// stand-in and provides what a device has and Robolectric lacks: permissions granted at install, a
// last known location, Bluetooth that announces its state changes, a calendar and a media store, a
// media player that knows each source's length, a Play Store, a web engine for WebViews and a
// screen that draws. It starts the launcher activity and follows every activity the app starts, as
// the screen would. Commands (tap, back, type, ...) and device events (push, beacon, call, ...) come
// one at a time; after each it prints the screen on top.
package com.bellalor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.estimote.sdk.BeaconManager;
import com.facebook.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public final class Phone {
	/** Where the phone is at start: San Francisco, near some of the seed's events. */
	public static final double LATITUDE = 37.7749, LONGITUDE = -122.4194;
	private static final long QUIET_MS = 1500, SETTLE_MS = 30000;

	private final Application _app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> _stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<Activity, String> _states = new HashMap<Activity, String>();
	private final Map<Activity, IntentForResult> _startedFor = new HashMap<Activity, IntentForResult>();
	private final Map<Activity, Activity> _callers = new HashMap<Activity, Activity>();
	private final List<String> _trace = new ArrayList<String>();
	private final List<Intent> _outsideIntents = new ArrayList<Intent>();
	// each WebView's page: what it was loaded from, and its {text, WebView, link or null, printed}
	private final Map<WebView, String> _pageSources = new WeakHashMap<WebView, String>();
	private final Map<WebView, List<Object[]>> _pages = new WeakHashMap<WebView, List<Object[]>>();
	private final Set<Notification> _notificationsSeen = new HashSet<Notification>();
	private int _toastsSeen;
	private int _bluetoothState = BluetoothAdapter.STATE_OFF;
	private long _clock = System.nanoTime();

	public Phone() {
		this(BackendServer.DEFAULT_DATA);
	}

	/** A phone whose backend stand-in serves this data file. */
	public Phone(String dataFile) {
		BackendServer.start(dataFile);
		PackageManager packages = _app.getPackageManager();
		try {
			// an install grants what the app asks for; from target SDK 23 on, dangerous permissions wait for the user
			for (String permission : packages.getPackageInfo(_app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
				if (_app.getApplicationInfo().targetSdkVersion < 23 || packages.getPermissionInfo(permission, 0).getProtection() != PermissionInfo.PROTECTION_DANGEROUS) {
					shadowOf(_app).grantPermissions(permission);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		LocationManager locations = (LocationManager) _app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		location(LATITUDE, LONGITUDE);
		ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(DeviceStore.class, "com.android.calendar"));
		ShadowMediaPlayer.setMediaInfoProvider(source -> media((String) ReflectionHelpers.getField(source, "dataSource")));
		install("com.android.vending");
		// a touch screen: its windows are in touch mode, so no view takes the focus at start
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** Installs the Facebook app, which the accounts screens look for. */
	public void installFacebookApp() {
		install("com.facebook.katana");
	}

	/** The Facebook app is installed and signed in with this account (id and name). */
	public void facebook(String id, String name) {
		installFacebookApp();
		Session.setPhoneAccount(id, name);
		settle();
	}

	/** A package with a launcher activity, as an installed app has. */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(_app.getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
		shadowOf(_app.getPackageManager()).addResolveInfoForIntent(main, launcher);
	}

	// ------------------- What tests read -------------------

	/** The activity on top of the screen, or null. */
	public Activity top() {
		return _stack.isEmpty() ? null : _stack.get(_stack.size() - 1).get();
	}

	/** Each activity started ("start X"), brought back ("new intent X") or finished ("finish X"), in order. */
	public List<String> trace() {
		return Collections.unmodifiableList(_trace);
	}

	/** Intents for other apps, which this phone does not have. */
	public List<Intent> outsideIntents() {
		return Collections.unmodifiableList(_outsideIntents);
	}

	/** The texts on the screen on top now, in order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (Object[] item : items(views())) {
			if ((Boolean) item[3]) {
				texts.add((String) item[0]);
			}
		}
		return texts;
	}

	// ------------------- Commands -------------------

	/** Runs one script line, then prints the screen on top and returns its texts. */
	public List<String> run(String line) {
		String[] w = line.trim().split("\\s+", 2);
		String arg = w.length > 1 ? w[1] : "";
		String[] a = arg.split("\\s+");
		System.out.println("> " + line.trim());
		switch (w[0]) {
		case "launch": launch(); break;
		case "restart": restart(); break;
		case "tap": tap(arg); break;
		case "hold": hold(arg); break;
		case "back": back(); break;
		case "drawer": drawer(); break;
		case "type": type(arg); break;
		case "wait": waitMs(Long.parseLong(arg)); break;
		case "shot": shot(arg); break;
		case "push": push(arg.replaceFirst("\\s*\\{.*", ""), arg.replaceFirst("^[^{]*", "")); break;
		case "open-notification": openNotification(arg); break;
		case "beacon": beacon(a[0], Integer.parseInt(a[1]), Integer.parseInt(a[2]), a[3], Integer.parseInt(a[4]), Integer.parseInt(a[5])); break;
		case "call": call(arg.equals("ringing")); break;
		case "pull": pull(); break;
		case "swipe": swipe(); break;
		case "facebook": facebook(a[0], arg.substring(a[0].length()).trim()); break;
		case "fans": System.out.println("  fans on the backend stand-in: " + BackendServer.getFans()); break;
		case "checkins": System.out.println("  beacon posts on the backend stand-in: " + BackendServer.getCheckins()); break;
		case "tweets": System.out.println("  on the Twitter stand-in: retweets " + TwitterStandIn.getRetweets() + ", statuses " + TwitterStandIn.getStatuses()); break;
		case "scroll": scroll(); break;
		case "location": if (a[0].equals("off")) locationOff(); else location(Double.parseDouble(a[0]), Double.parseDouble(a[1])); settle(); break;
		default: throw new IllegalArgumentException("unknown command: " + line);
		}
		return print();
	}

	/** Starts the launcher activity, as the home screen does, and waits for the screen to settle. */
	public void launch() {
		startIntent(new IntentForResult(_app.getPackageManager().getLaunchIntentForPackage(_app.getPackageName()), -1));
		settle();
	}

	/** The app is reopened: its activities are destroyed and the launcher starts again; the process and its data stay. */
	public void restart() {
		close();
		launch();
	}

	/** The app's activities are destroyed. */
	private void close() {
		while (!_stack.isEmpty()) {
			ActivityController<? extends Activity> controller = _stack.remove(_stack.size() - 1);
			controller.get().finish();
			controller.close();
			_states.remove(controller.get());
			_startedFor.remove(controller.get());
			_callers.remove(controller.get());
			trace("finish " + controller.get().getClass().getSimpleName());
		}
		settle();
	}

	/** The app is installed again at this version code (its data stays): its activities and process end, the new process starts it from the launcher. */
	public void reinstall(int versionCode) {
		close();
		shadowOf(_app.getPackageManager()).getInternalMutablePackageInfo(_app.getPackageName()).versionCode = versionCode;
		// Robolectric's process stays: the platform starts the application in it again
		_app.onCreate();
		launch();
	}

	/** Taps, as a finger does on the window on top, a text shown (equal, else containing it; one out of sight in a list or scroll view is scrolled to), a page link, a menu item by title, or "#name" a view by id. */
	public void tap(String text) {
		Object[] item = reach(text);
		if (item[1] instanceof MenuItem) {
			top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, (MenuItem) item[1]);
		} else if (!(item[1] instanceof WebView)) {
			touch((int[]) item[2], false);
		} else if (item[2] != null) {
			WebView web = (WebView) item[1];
			WebViewClient client = shadowOf(web).getWebViewClient();
			if (client == null || !client.shouldOverrideUrlLoading(web, (String) item[2])) {
				web.loadUrl((String) item[2]);
			}
		}
		settle();
	}

	/** A finger held on a text shown (containing it) for a long press. */
	public void hold(String text) {
		Object[] item = reach(text);
		if (!(item[1] instanceof View) || item[1] instanceof WebView) {
			throw new IllegalArgumentException("nothing to hold at \"" + text + "\" on " + screenName());
		}
		touch((int[]) item[2], true);
		settle();
	}

	/** What a finger reaches for the text or "#name" on the window on top, scrolled to or waited for (art downloading, a page loading) while out of sight. */
	private Object[] reach(String text) {
		Object[] item = find(text);
		if (item == null && (scrollTo(text) || waitFor(() -> find(text) != null, 10000))) {
			item = find(text);
		}
		if (item == null) {
			throw new IllegalArgumentException("nothing shows \"" + text + "\" on " + screenName());
		}
		return item;
	}

	/**
	 * The item a finger reaches now for the text (equal, else containing it) or "#name": an enabled menu item of the
	 * activity's window, a page's link, or a view of the window on top whose point (item[2]) is in sight and reached; else null.
	 */
	private Object[] find(String text) {
		View window = topWindow();
		List<View> views = views();
		int id = text.startsWith("#") ? _app.getResources().getIdentifier(text.substring(1), "id", _app.getPackageName()) : View.NO_ID;
		for (boolean exact : new boolean[] { true, false }) {
			boolean matched = false;
			for (Object[] item : id != View.NO_ID ? ids(id, views) : items(views)) {
				if (!(exact ? item[0].equals(text) : id == View.NO_ID && ((String) item[0]).contains(text))) {
					continue;
				}
				if (item[1] instanceof MenuItem) {
					if (window == top().getWindow().getDecorView() && ((MenuItem) item[1]).isEnabled()) {
						return item;
					}
				} else if (((View) item[1]).getRootView() == window) {
					if (item[1] instanceof WebView) {
						return item;
					}
					matched = true;
					int[] point = point((View) item[1], id == View.NO_ID ? text : null);
					Rect shown = new Rect();
					if (((View) item[1]).getGlobalVisibleRect(shown) && shown.contains(point[0], point[1]) && reached((View) item[1], point, views)) {
						return new Object[] { item[0], item[1], point };
					}
				}
			}
			// an equal text partly out of sight is scrolled to rather than one containing it tapped
			if (matched) {
				return null;
			}
		}
		return null;
	}

	/** Whether a finger at this point touches the view: it is enabled and no other view drawn after it covers the point. */
	private static boolean reached(View view, int[] point, List<View> views) {
		Rect over = new Rect();
		for (View above : views.subList(views.indexOf(view) + 1, views.size())) {
			ViewParent parent = above.getParent();
			while (parent != null && parent != view) {
				parent = parent.getParent();
			}
			if (parent == null && above.getGlobalVisibleRect(over) && over.contains(point[0], point[1])) {
				return false;
			}
		}
		return view.isEnabled();
	}

	/** The views shown with this id, each as an item named by its "#name". */
	private List<Object[]> ids(int id, List<View> views) {
		List<Object[]> found = new ArrayList<Object[]>();
		for (View view : views) {
			if (view.getId() == id) {
				found.add(new Object[] { "#" + _app.getResources().getResourceEntryName(id), view, null, false });
			}
		}
		return found;
	}

	/** Where in its window a finger taps a view: on the text when it shows it, else at its centre. */
	private static int[] point(View view, String text) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		int x = view.getWidth() / 2, y = view.getHeight() / 2;
		Layout layout = view instanceof TextView ? ((TextView) view).getLayout() : null;
		int start = layout == null || text == null ? -1 : ((TextView) view).getText().toString().indexOf(text);
		if (start >= 0) {
			TextView shown = (TextView) view;
			int middle = start + text.length() / 2, line = layout.getLineForOffset(middle);
			x = (int) layout.getPrimaryHorizontal(middle) + shown.getTotalPaddingLeft() - view.getScrollX();
			y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2 + shown.getTotalPaddingTop() - view.getScrollY();
		}
		return new int[] { at[0] + x, at[1] + y };
	}

	/**
	 * A finger drags the lists and scroll views of the window on top, half their height at a time, up and then down,
	 * until the text is in sight; where a drag moves nothing it is tried again nearer an edge. False when it is nowhere.
	 */
	private boolean scrollTo(String text) {
		View window = topWindow();
		for (View view : views()) {
			if ((view instanceof ScrollView || view instanceof AbsListView) && view.getRootView() == window) {
				for (int direction = -1; direction <= 1; direction += 2) {
					for (int i = 0; i < 40 && find(text) == null && view.canScrollVertically(direction); i++) {
						String before = scrollState(view);
						for (float across : new float[] { 0.5f, 0.03f, 0.97f }) {
							int[] at = new int[2];
							view.getLocationInWindow(at);
							float x = at[0] + view.getWidth() * across, y = at[1] + view.getHeight() * (direction < 0 ? 0.25f : 0.75f);
							drag(view, x, y, x, y - direction * view.getHeight() * 0.5f);
							if (!scrollState(view).equals(before)) {
								break;
							}
						}
						if (scrollState(view).equals(before)) {
							break;
						}
					}
					if (find(text) != null) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Where a list or scroll view stands: its first row shown and that row's top, or its scroll position. */
	private static String scrollState(View view) {
		AbsListView list = view instanceof AbsListView ? (AbsListView) view : null;
		return list == null || list.getChildCount() == 0 ? String.valueOf(view.getScrollY()) : list.getFirstVisiblePosition() + " " + list.getChildAt(0).getTop();
	}

	/** A finger down at this point of the window on top, then up: at once for a tap, after a second for a long press. */
	private void touch(int[] point, boolean hold) {
		View window = topWindow();
		long down = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point[0], point[1], 0);
		window.dispatchTouchEvent(event);
		event.recycle();
		if (hold) {
			waitMs(1000);
		}
		event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, point[0], point[1], 0);
		window.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The back key, to the window on top (a dialog, else the activity). */
	public void back() {
		View window = topWindow();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Opens the navigation drawer, when it is closed, with the action bar's home button. */
	public void drawer() {
		DrawerLayout drawer = null;
		for (View view : views()) {
			drawer = view instanceof DrawerLayout ? (DrawerLayout) view : drawer;
		}
		if (drawer == null) {
			throw new IllegalArgumentException("no drawer on " + screenName());
		}
		if (!drawer.isDrawerOpen(Gravity.LEFT)) {
			shadowOf(top()).clickMenuItem(android.R.id.home);
		}
		settle();
	}

	/** Types into the focused text field, else into the first one shown. */
	public void type(String text) {
		EditText field = null;
		for (View view : views()) {
			field = view instanceof EditText && (field == null || view.isFocused()) ? (EditText) view : field;
		}
		if (field == null) {
			throw new IllegalArgumentException("no text field on " + screenName());
		}
		field.requestFocus();
		// The text goes in without key events, so key listeners and the input method see nothing,
		// as they would with a keyboard.
		field.append(text);
		settle();
	}

	/** Lets time pass, as a user waits. */
	public void waitMs(long ms) {
		for (long end = System.nanoTime() + ms * 1000000; System.nanoTime() < end; sleep(10)) {
			step();
		}
		settle();
	}

	/** Writes a PNG of the screen on top. */
	public void shot(String file) {
		View decor = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		draw(decor, new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("shot: " + file);
	}

	/** A push from GCM: the RECEIVE broadcast with the alert text and the extra JSON. */
	public void push(String alert, String extraJson) {
		_app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(_app.getPackageName())
				.putExtra("alert", alert).putExtra("extra", extraJson));
		settle();
	}

	/** Opens the newest notification (its content intent), or one of its action buttons by title. */
	public void openNotification(String actionTitle) {
		NotificationManager manager = (NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification newest = null;
		for (StatusBarNotification posted : manager.getActiveNotifications()) {
			newest = newest == null || posted.getNotification().when >= newest.getNotification().when ? posted : newest;
		}
		Notification notification = newest.getNotification();
		PendingIntent intent = notification.contentIntent;
		for (int i = 0; !actionTitle.isEmpty() && i < notification.actions.length; i++) {
			intent = notification.actions[i].title.toString().equals(actionTitle) ? notification.actions[i].actionIntent : intent;
		}
		try {
			intent.send();
		} catch (PendingIntent.CanceledException e) {
			throw new IllegalStateException(e);
		}
		if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
			manager.cancel(newest.getTag(), newest.getId());
		}
		settle();
	}

	/** A beacon advertising these values is near the phone, which sees it while Bluetooth is on. */
	public void beacon(String uuid, int major, int minor, String mac, int battery, int power) {
		BeaconManager.beaconSeen(uuid, major, minor, mac, battery, power);
		settle();
	}

	/** A call rings (true) or ends (false). */
	public void call(boolean ringing) {
		TelephonyManager telephony = (TelephonyManager) _app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(ringing ? TelephonyManager.CALL_STATE_RINGING : TelephonyManager.CALL_STATE_IDLE, "");
		settle();
	}

	/** The phone's position, from the gps and the network provider alike. */
	public void location(double latitude, double longitude) {
		LocationManager locations = (LocationManager) _app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			// Both providers report the same fix, stamped now, with a fixed 20 m accuracy. On a
			// device, GPS and network fixes differ.
			location.setAccuracy(20);
			location.setTime(System.currentTimeMillis());
			location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(locations).simulateLocation(location);
		}
	}

	/** Location is switched off in the settings. */
	public void locationOff() {
		shadowOf((LocationManager) _app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
	}

	/** A finger drags the pull-to-refresh list on screen down (a list not at its top scrolls up instead). */
	public void pull() {
		View list = null;
		for (View view : views()) {
			list = list == null && view.getParent() instanceof PullToRefreshLayout ? view : list;
		}
		if (list == null) {
			throw new IllegalArgumentException("nothing to pull on " + screenName());
		}
		int[] at = new int[2];
		list.getLocationInWindow(at);
		float x = at[0] + list.getWidth() / 2f, y = at[1] + 5;
		drag(list, x, y, x, y + list.getHeight() * 0.6f);
	}

	/** A finger drags the pager on screen from right to left, to its next page. */
	public void swipe() {
		View pager = null;
		for (View view : views()) {
			pager = pager == null && view instanceof ViewPager ? view : pager;
		}
		if (pager == null) {
			throw new IllegalArgumentException("no pager on " + screenName());
		}
		int[] at = new int[2];
		pager.getLocationInWindow(at);
		float y = at[1] + pager.getHeight() / 2f;
		drag(pager, at[0] + pager.getWidth() * 0.9f, y, at[0] + pager.getWidth() * 0.1f, y);
	}

	/** A finger down on the view at (x0, y0), past the touch slop, on to (x1, y1), resting and up there; then the screen settles. */
	private void drag(View view, float x0, float y0, float x1, float y1) {
		float slop = 2 * ViewConfiguration.get(_app).getScaledTouchSlop() / (float) Math.hypot(x1 - x0, y1 - y0);
		// the finger rests at the end before it lifts, so the view is not flung on
		float[] xs = { x0, x0 + (x1 - x0) * slop, x1, x1, x1 }, ys = { y0, y0 + (y1 - y0) * slop, y1, y1, y1 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			MotionEvent event = MotionEvent.obtain(down, down + new int[] { 0, 50, 100, 400, 450 }[i], actions[i], xs[i], ys[i], 0);
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
		settle();
	}

	/** A fling of the biggest list on screen to its end. */
	public void scroll() {
		AbsListView list = null;
		for (View view : views()) {
			list = view instanceof AbsListView && (list == null || view.getHeight() > list.getHeight()) ? (AbsListView) view : list;
		}
		if (list == null) {
			throw new IllegalArgumentException("no list on " + screenName());
		}
		// The list is scrolled from code, not by touch events, so the app's touch and gesture
		// handlers do not see this fling.
		list.smoothScrollToPosition(list.getCount() - 1);
		settle();
	}

	// ------------------- Time -------------------

	/** Runs the phone until its screen rests: no activity, request or text changes for a while (30 s at most). */
	public void settle() {
		waitFor(null, SETTLE_MS);
	}

	/** Runs the phone until the condition holds (true) or the time is up (false); without a condition, until the screen rests. */
	public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.nanoTime() + timeoutMs * 1000000, quietSince = System.nanoTime();
		String last = null;
		for (;; sleep(10)) {
			step();
			if (condition != null && condition.getAsBoolean()) {
				return true;
			}
			// digits masked: a running clock or progress count does not keep the screen busy
			String state = _trace.size() + " " + BackendServer.getRequests().size() + " " + texts().toString().replaceAll("[0-9]", "#");
			long now = System.nanoTime();
			if (!state.equals(last)) {
				last = state;
				quietSince = now;
			} else if (condition == null && now - quietSince > QUIET_MS * 1000000) {
				return true;
			}
			if (now > end) {
				return false;
			}
		}
	}

	/**
	 * The main thread runs what falls due in the real time passed (the app's threads and the
	 * server run on their own); the screen follows the activities started and finished, draws what
	 * changed (which moves scrollers and drawers on) and loads new pages into its WebViews.
	 */
	private void step() {
		long now = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.max(1000000, now - _clock)));
		_clock = now;
		// the adapter an app turned on or off tells the apps listening
		int bluetooth = BluetoothAdapter.getDefaultAdapter().getState();
		if (bluetooth != _bluetoothState) {
			_app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, bluetooth)
					.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, _bluetoothState));
			_bluetoothState = bluetooth;
		}
		for (boolean changed = true; changed; shadowOf(Looper.getMainLooper()).idle()) {
			ShadowApplication app = shadowOf(_app);
			IntentForResult started = app.getNextStartedActivityForResult();
			changed = started != null;
			if (changed) {
				app.getNextStartedActivity();
				startIntent(started);
			}
			for (int i = _stack.size() - 1; i >= 0; i--) {
				if (i < _stack.size() && _stack.get(i).get().isFinishing()) {
					finish(i);
					changed = true;
				}
			}
		}
		for (View window : windows()) {
			if (window.isDirty() && window.getWidth() > 0 && window.getHeight() > 0) {
				dropFinishedExits(window);
				draw(window, new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
		for (View view : views()) {
			if (view instanceof WebView) {
				load((WebView) view);
			}
		}
	}

	/** Draws a window as a frame does: at the time now, where its views' animations stand. */
	private static void draw(View window, Canvas canvas) {
		ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		window.draw(canvas);
	}

	/** Robolectric runs view animations on its own and clears them at their end, which leaves a removed view's exit animation never finished in its parent's drawing. */
	private static void dropFinishedExits(View view) {
		List<View> exits = view instanceof ViewGroup ? ReflectionHelpers.<List<View>>getField(view, "mDisappearingChildren") : null;
		for (int i = 0; exits != null && i < exits.size(); i++) {
			if (exits.get(i).getAnimation() == null) {
				((ViewGroup) view).clearDisappearingChildren();
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			dropFinishedExits(((ViewGroup) view).getChildAt(i));
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ------------------- Activities -------------------

	/** An app activity is created on top (or given the intent, when single-top); an intent for another app is kept aside. */
	private void startIntent(IntentForResult started) {
		Intent intent = started.intent;
		ResolveInfo resolved = intent.getComponent() != null ? null : _app.getPackageManager().resolveActivity(intent, 0);
		ComponentName component = resolved == null ? intent.getComponent() : new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
		if (component == null || !component.getPackageName().equals(_app.getPackageName())) {
			_outsideIntents.add(intent);
			System.out.println("  outside intent: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
			return;
		}
		Activity top = top();
		ActivityInfo info;
		Class<? extends Activity> type;
		try {
			info = _app.getPackageManager().getActivityInfo(component, 0);
			type = Class.forName(component.getClassName()).asSubclass(Activity.class);
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
		if (top != null && singleTop && top.getClass() == type && !top.isFinishing()) {
			String state = _states.get(top);
			move(top, "paused");
			controller(top).newIntent(intent);
			move(top, state);
			trace("new intent " + type.getSimpleName());
			return;
		}
		if (top != null) {
			move(top, "paused");
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		_stack.add(controller);
		_startedFor.put(controller.get(), started);
		if (started.requestCode >= 0 && top != null) {
			_callers.put(controller.get(), top);
		}
		trace("start " + type.getSimpleName());
		controller.setup();
		_states.put(controller.get(), "resumed");
		if (top != null && !seeThrough(controller.get())) {
			move(top, "stopped");
		}
	}

	/** The activity at index i has finished: it is destroyed, its result goes to its caller, the one below comes back. */
	private void finish(int i) {
		ActivityController<? extends Activity> controller = _stack.get(i);
		Activity activity = controller.get();
		move(activity, "paused");
		_stack.remove(i);
		IntentForResult started = _startedFor.remove(activity);
		Activity caller = _callers.remove(activity);
		if (caller != null && !caller.isDestroyed()) {
			shadowOf(caller).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		}
		if (i == _stack.size() && top() != null && !top().isFinishing()) {
			move(top(), "resumed");
		}
		controller.close();
		_states.remove(activity);
		trace("finish " + activity.getClass().getSimpleName());
	}

	/** Moves an activity on the screen to "resumed", "paused" or "stopped" through the states between. */
	private void move(Activity activity, String state) {
		ActivityController<? extends Activity> controller = controller(activity);
		String now = _states.get(activity);
		if (state.equals("resumed") && now.equals("stopped")) {
			controller.restart();
		}
		if (state.equals("resumed") && !now.equals("resumed")) {
			controller.resume();
		}
		if (!state.equals("resumed") && now.equals("resumed")) {
			controller.pause();
		}
		if (state.equals("stopped") && !now.equals("stopped")) {
			controller.stop();
		}
		_states.put(activity, state.equals("paused") && now.equals("stopped") ? now : state);
	}

	private ActivityController<? extends Activity> controller(Activity activity) {
		for (ActivityController<? extends Activity> controller : _stack) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		throw new IllegalStateException(activity + " is not on the screen");
	}

	private void trace(String entry) {
		_trace.add(entry);
		System.out.println("  (" + entry + ")");
	}

	/** A translucent or floating (dialog) window leaves the activity below it in view. */
	private static boolean seeThrough(Activity activity) {
		TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating });
		boolean seeThrough = theme.getBoolean(0, false) || theme.getBoolean(1, false);
		theme.recycle();
		return seeThrough;
	}

	// ------------------- The screen -------------------

	/** The top activity's window, then the windows shown over it (dialogs, popups). */
	private List<View> windows() {
		List<View> windows = new ArrayList<View>();
		if (top() == null) {
			return windows;
		}
		View decor = top().getWindow().getDecorView();
		windows.add(decor);
		Set<View> activityWindows = new HashSet<View>();
		for (ActivityController<? extends Activity> controller : _stack) {
			activityWindows.add(controller.get().getWindow().getDecorView());
		}
		List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = all.indexOf(decor) + 1; i > 0 && i < all.size(); i++) {
			if (!activityWindows.contains(all.get(i)) && all.get(i).isShown()) {
				windows.add(all.get(i));
			}
		}
		return windows;
	}

	/** The window on top, which a finger and the keys reach, or null. */
	private View topWindow() {
		List<View> windows = windows();
		return windows.isEmpty() ? null : windows.get(windows.size() - 1);
	}

	/** The views on screen in drawing order: shown, with a size, not outside the window (a WebView, which Robolectric leaves unmeasured, when shown). */
	private List<View> views() {
		List<View> views = new ArrayList<View>();
		for (View root : windows()) {
			addShown(root, views);
		}
		return views;
	}

	private static void addShown(View view, List<View> views) {
		if (!view.isShown() || !(view instanceof WebView) && (view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(new Rect()))) {
			return;
		}
		views.add(view);
		for (int i = 0; view instanceof ViewGroup && !(view instanceof WebView) && i < ((ViewGroup) view).getChildCount(); i++) {
			addShown(((ViewGroup) view).getChildAt(i), views);
		}
	}

	/** What the screen shows, each {text, target, link, printed}: texts (or hints; "[ ]" for an empty field) of views, pages with their links, visible menu items. */
	private List<Object[]> items(List<View> views) {
		List<Object[]> items = new ArrayList<Object[]>();
		for (View view : views) {
			if (_pages.containsKey(view)) {
				items.addAll(_pages.get(view));
			} else if (view instanceof TextView) {
				TextView text = (TextView) view;
				CharSequence shown = text.getText().length() > 0 || text.getHint() == null ? text.getText() : text.getHint();
				shown = shown.length() == 0 && view instanceof EditText ? "[ ]" : shown;
				if (shown.toString().trim().length() > 0) {
					items.add(new Object[] { shown.toString(), view, null, true });
				}
			}
		}
		Menu menu = top() == null ? null : shadowOf(top()).getOptionsMenu();
		// Robolectric records the menu only when onCreateOptionsMenu calls super; the window's options panel holds it always
		Object panel = top() == null || menu != null ? null : ReflectionHelpers.callInstanceMethod(top().getWindow(), "getPanelState",
				ReflectionHelpers.ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ReflectionHelpers.ClassParameter.from(boolean.class, false));
		menu = panel == null ? menu : ReflectionHelpers.<Menu>getField(panel, "menu");
		for (int i = 0; menu != null && i < menu.size(); i++) {
			if (menu.getItem(i).isVisible() && menu.getItem(i).getTitle() != null) {
				items.add(new Object[] { menu.getItem(i).getTitle().toString(), menu.getItem(i), null, true });
			}
		}
		return items;
	}

	private String screenName() {
		return top() == null ? "(no activity)" : top().getClass().getSimpleName();
	}

	/** Prints the screen on top: its activity, the notifications and toasts new since the last print, its texts, the field with the cursor. */
	public List<String> print() {
		StringBuilder block = new StringBuilder(screenName()).append('\n');
		for (StatusBarNotification posted : ((NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
			Notification notification = posted.getNotification();
			if (_notificationsSeen.add(notification)) {
				block.append("  notification: ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
						.append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
				for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
					block.append(" [").append(notification.actions[i].title).append(']');
				}
				block.append('\n');
			}
		}
		List<Toast> toasts = shadowOf(_app).getShownToasts();
		for (; _toastsSeen < toasts.size(); _toastsSeen++) {
			block.append("  toast: ").append((String) ReflectionHelpers.getField(shadowOf(toasts.get(_toastsSeen)), "text")).append('\n');
		}
		List<String> texts = texts();
		for (String text : texts) {
			block.append("  ").append(text.replace("\n", "\n  ")).append('\n');
		}
		// the text field with the cursor
		View focus = top() == null ? null : top().getWindow().getDecorView().findFocus();
		if (focus instanceof EditText && focus.getId() != View.NO_ID && focus.getGlobalVisibleRect(new Rect())) {
			block.append("  cursor in: ").append(focus.getResources().getResourceEntryName(focus.getId())).append('\n');
		}
		System.out.print(block);
		return texts;
	}

	// ------------------- The web engine, the player's decoder, the stores -------------------

	/**
	 * A WebView given a new URL or new data, or reloaded: a page from the stand-in's host is fetched (this phone
	 * reaches no other; others fail as an unknown host does) between the client's page started and
	 * finished; data is shown as it is. Its text lines and links are then on the screen.
	 */
	private void load(WebView web) {
		ShadowWebView shadow = shadowOf(web);
		ShadowWebView.LoadDataWithBaseURL based = shadow.getLastLoadDataWithBaseURL();
		Object data = based != null ? based : shadow.getLastLoadData();
		String url = web.getOriginalUrl(), source = url + " " + shadow.getReloadInvocations() + " " + System.identityHashCode(data), old = _pageSources.get(web);
		if (source.equals(old) || url == null && data == null) {
			return;
		}
		_pageSources.put(web, source);
		boolean fetch = old == null ? data == null : old.endsWith(" " + System.identityHashCode(data));
		WebViewClient client = shadow.getWebViewClient();
		String html;
		if (fetch) {
			if (client != null) {
				client.onPageStarted(web, url, null);
			}
			byte[] page = read(url);
			html = page == null ? "" : new String(page, StandardCharsets.UTF_8);
			if (page == null && client != null && !url.startsWith("about:")) {
				client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
			}
			WebHistoryItem current = web.copyBackForwardList().getCurrentItem();
			if (url.equals(shadow.getLastLoadedUrl()) && (current == null || !url.equals(current.getUrl()))) {
				shadow.pushEntryToHistory(url);
			}
		} else {
			html = based != null ? based.data : shadow.getLastLoadData().data;
			url = based != null ? based.baseUrl : null;
		}
		// No JavaScript runs and no CSS applies, unlike a device's web engine. The page is reduced
		// to its text and links, so content that a script writes never appears.
		Spanned text = Html.fromHtml(html.replaceAll("(?is)<(script|style|head)\\b.*?</\\1>", ""));
		List<Object[]> items = new ArrayList<Object[]>();
		for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
			String href = link.getURL();
			try {
				href = url == null ? href : new URL(new URL(url), href).toString();
			} catch (IOException e) {
				// a link the page's address cannot resolve is followed as written
			}
			items.add(new Object[] { text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().trim(), web, href, false });
		}
		for (String line : text.toString().split("\n")) {
			if (line.trim().length() > 0) {
				items.add(new Object[] { line.trim(), web, null, true });
			}
		}
		_pages.put(web, items);
		if (fetch && client != null) {
			client.onPageFinished(web, url);
		}
	}

	/** What an http(s) address on the stand-in's host serves, or null. */
	private static byte[] read(String url) {
		Uri uri = Uri.parse(url);
		if (!BackendServer.HOST.equals(uri.getHost()) || !("https".equals(uri.getScheme()) || "http".equals(uri.getScheme()))) {
			return null;
		}
		// An http address is fetched over https, unlike a device, which sends it as plain http.
		try (InputStream in = new URL(url.replaceFirst("^http:", "https:")).openStream()) {
			return BackendServer.readAll(in);
		} catch (IOException e) {
			return null;
		}
	}

	/** A source as the player decodes it: a WAV (from the stand-in's host or a file) plays for its length; another fails as it starts, as an unreadable stream does. */
	private static ShadowMediaPlayer.MediaInfo media(String source) {
		byte[] wav;
		try {
			wav = source.startsWith("file://") ? Files.readAllBytes(Paths.get(source.substring(7))) : read(source);
		} catch (IOException e) {
			wav = null;
		}
		// Any source that is not a RIFF file of at least 44 bytes fails with an I/O error 1 ms in,
		// where a device would decode MP3, AAC and the like.
		if (wav == null || wav.length < 44 || !new String(wav, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
			ShadowMediaPlayer.MediaInfo unreadable = new ShadowMediaPlayer.MediaInfo(0, 0);
			unreadable.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			return unreadable;
		}
		ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		// Only a canonical 44-byte header is read: the data chunk's size at offset 40 divided by
		// the byte rate at offset 28 gives the length. For example, 1,764,000 data bytes at
		// 176,400 bytes a second (44.1 kHz, 16-bit stereo) play for 10000 ms. The platform player
		// also plays other formats; here only a WAV has a length.
		return new ShadowMediaPlayer.MediaInfo((int) (header.getInt(40) * 1000L / header.getInt(28)), 0);
	}

	/** The device's calendar and media store: tables that hold the rows inserted in them (the media store has none). */
	public static final class DeviceStore extends ContentProvider {
		private SQLiteDatabase _db;

		@Override
		public boolean onCreate() {
			_db = SQLiteDatabase.create(null);
			_db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT)");
			_db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT, album TEXT, duration INTEGER)");
			return true;
		}

		private static String table(Uri uri) {
			return uri.getAuthority().equals("media") ? "audio" : "events";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return _db.query(table(uri), projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, _db.insert(table(uri), null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Only the row whose id ends the URI is deleted, whatever the selection and arguments
			// say. The calendar provider on a device applies the selection.
			return _db.delete(table(uri), "_id = ?", new String[] { String.valueOf(ContentUris.parseId(uri)) });
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return _db.update(table(uri), values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			// Every URI gives a null type here, where the platform's providers report a MIME type.
			return null;
		}
	}
}
