/*
 * Robolectric tests drive the FunnyCamera activity end to end: each test launches it, pins its
 * random source and opens a W×H surface, then sends it frames, taps, clicks, keys and lifecycle
 * calls and checks views, dialogs, intents, notifications, saved files and media-store rows.
 * Helpers build NV21 frames, read private fields by reflection, and join the decoding thread and
 * idle the main looper so results are settled before any assertion. A local HTTP server, set as
 * the JVM's HTTP proxy for the whole class, answers the ad feed and its image, and two latches let
 * one test delay that answer. Snap tests create /sdcard and an @After method removes it.
 */
package org.meldevex.FunnyCameraNokia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunnyCameraTest
{
	/**
	 * Preview frame size; nv21 frames and lens calls use it so every buffer matches width*height
	 * in DecodeThread.
	 */
	static final int W = 320, H = 240;
	static final File SDCARD = new File("/sdcard");
	/**
	 * Intents the activity starts for ad clicks are compared with this string exactly.
	 */
	static final String AD_LINK = "http://click.buzzcity.net/click.php?partnerid=0&browser=app_android";
	static HttpServer adServer;
	static String feed;//what the ad feed serves
	static CountDownLatch arrived, hold;//when set, the feed answers only once hold is released, and fails after 3 s
	ActivityController<FunnyCamera> controller;
	FunnyCamera a;
	boolean madeStorage;

	// the ad feed is an outside server: a local one plays it, reached through the JVM's proxy setting
	@BeforeClass
	public static void startAdServer() throws Exception {
		// A real PNG from the resources, so the notification test can check the decoded width of
		// the served image.
		byte[] image = Files.readAllBytes(new File("src/main/res/drawable/i_out.png").toPath());
		// Port 0 lets the OS pick a free port; the proxy port property is read back from
		// getAddress below.
		adServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		adServer.createContext("/", ex -> {
			// Through a proxy the request carries the absolute URL, so taking only the path makes
			// any host match.
			String path = ex.getRequestURI().getPath();
			if( path.equals("/newAD.php") && hold != null ) {
				arrived.countDown();
				// If hold is not released within 3 s the path turns into one with no body, giving
				// a 404 so the test cannot hang; on interruption the path stays as it was.
				try { if( !hold.await(3, TimeUnit.SECONDS) ) path = "/late"; } catch(InterruptedException e) {}
			}//if
			// Only the feed path and /ad.png have bodies; anything else, such as /missing.png, is
			// answered 404.
			byte[] body = path.equals("/newAD.php") ? feed.getBytes() : path.equals("/ad.png") ? image : null;
			// A length of -1 tells the server there is no response body.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if( body != null )
				ex.getResponseBody().write(body);
			ex.close();
		});
		adServer.start();
		// Empty until a test sets it, so an early feed request gets an empty 200 body.
		feed = "";
		// http.proxyHost and http.proxyPort are the standard Java proxy properties, so
		// HttpURLConnection requests to any http host reach this server without DNS.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + adServer.getAddress().getPort());
	}//startAdServer

	@AfterClass
	public static void stopAdServer() {
		// Clearing them lets later test classes in the same JVM connect directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		adServer.stop(0);
	}//stopAdServer

	@Before
	public void launch() throws Exception {
		// setup runs create, start and resume; pinRandom then replaces rand on this instance with
		// one drawing 0, so ordinary clicks never take the ad branch.
		controller = Robolectric.buildActivity(FunnyCamera.class).setup();
		a = controller.get();
		pinRandom(0);
		openSurface(a);
	}//launch

	// the system's part: the surface is created, then sized
	static void openSurface(FunnyCamera a) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView)a.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Same order as the system: created first, then changed with format 0 and the W×H size.
		a.surfaceCreated(holder);
		holder.emitSurfaceChanged(0, W, H);
	}//openSurface

	// NV21: a black-and-white grid of 20 pixel squares, or a grey ramp that grows to the right
	static byte[] nv21(boolean grid) {
		// NV21 holds W*H luma bytes and W*H/2 chroma bytes: 320*240*3/2 = 115200.
		byte[] f = new byte[W*H*3/2];
		// 128 makes every chroma byte neutral (u = v = 0 after DecodeThread subtracts 128), so the
		// picture is grey; the luma part is overwritten below.
		java.util.Arrays.fill(f, (byte)128);
		for( int y=0; y<H; y++ )
			for( int x=0; x<W; x++ )
				f[y*W+x] = (byte)(grid ? ((x/20 + y/20)%2 == 0 ? 235 : 16) : 16 + x*219/(W-1));
		return f;
	}//nv21

	// feeds one preview frame through the shadow camera and waits until imgView shows it
	static Bitmap showFrame(FunnyCamera a, byte[] frame) throws Exception {
		// Triggers the activity's preview callback, which starts dThread; joining it and idling
		// the main looper lets imgView hold the decoded bitmap before it is read.
		shadowOf((Camera)get(a, "camera")).invokePreviewCallback(frame);
		((Thread)get(a, "dThread")).join();
		shadowOf(Looper.getMainLooper()).idle();
		return ((BitmapDrawable)((ImageView)a.findViewById(R.id.imgView)).getDrawable()).getBitmap();
	}//showFrame

	static Object get(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared by the object's own class, not its
		// superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}//get

	// bClickListener opens the ad link on 1 click in 19 (r == 9): pin what it draws
	void pinRandom(int r) throws Exception {
		Field f = FunnyCamera.class.getDeclaredField("rand");
		f.setAccessible(true);
		// Only nextInt(int) is overridden, so every bounded draw returns r whatever the bound.
		f.set(a, new Random() {
			public int nextInt(int bound) { return r; }
		});
	}//pinRandom

	Camera camera() throws Exception {
		return (Camera)get(a, "camera");
	}//camera

	AlertDialog latestAlert() {
		// Idling first lets pending main-thread work show its dialog before the latest one is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}//latestAlert

	int modeColour() {
		ImageButton mode = a.findViewById(R.id.mode);
		// Alpha is masked off so the top-left pixel compares as 0xRRGGBB.
		return ((BitmapDrawable)mode.getDrawable()).getBitmap().getPixel(0, 0) & 0xFFFFFF;
	}//modeColour

	static int red(Bitmap bm, int x, int y) {
		return Color.red(bm.getPixel(x, y));
	}//red

	@Test
	public void launchShowsFullScreenLayoutWithPinchMode() {
		assertNotNull(a.findViewById(R.id.main_layout));
		assertNotNull(a.findViewById(R.id.preview_view));
		assertEquals(0x1E60D0, modeColour());
		assertNotNull(((ImageButton)a.findViewById(R.id.snap)).getDrawable());
		assertTrue((a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}//launchShowsFullScreenLayoutWithPinchMode

	@Test
	public void previewFrameIsShownThroughTheLensAtSurfaceSize() throws Exception {
		assertTrue(shadowOf(camera()).isPreviewing());
		assertEquals(W, camera().getParameters().getPreviewSize().width);
		SurfaceView sv = a.findViewById(R.id.preview_view);
		Bitmap shown = showFrame(a, nv21(true));
		assertEquals(sv.getWidth(), shown.getWidth());
		assertEquals(sv.getHeight(), shown.getHeight());
		// The image is scaled to the view, so frame rows map to view rows through sy; the sampled
		// points lie far outside the lens radius of 120 around (160, 120), where 20-pixel squares
		// alternate white, black, white.
		float sy = sv.getHeight()/(float)H;//outside the lens the grid is as the camera saw it
		// Luma 235 gives y = 219, and 1192*219 >> 10 is 254 red, hence > 240; luma 16 decodes to
		// 0, hence < 15.
		assertTrue(red(shown, 10, (int)(10*sy)) > 240);
		assertTrue(red(shown, 30, (int)(10*sy)) < 15);
		assertTrue(red(shown, 30, (int)(30*sy)) > 240);
	}//previewFrameIsShownThroughTheLensAtSurfaceSize

	// the lens alone: a grey ramp through DecodeThread at the frame's own size
	Bitmap lens(int bulge, int offsetX, int offsetY) throws Exception {
		// run() is called on the test thread instead of start(), so the lens runs synchronously;
		// view size equal to frame size keeps pixels aligned for comparison.
		new DecodeThread(a, W, H, nv21(false), W, H, bulge, offsetX, offsetY).run();
		return (Bitmap)get(a, "scaleImg");
	}//lens

	@Test
	public void lensLeavesOutsideOfRadiusUnchanged() throws Exception {
		Bitmap plain = lens(0, 0, 0), bulged = lens(110, 0, 0);
		// The corners and a point 121 pixels right of centre, just past r = 120, where d < r fails
		// and the source is the pixel itself.
		for( int[] p : new int[][]{{0, 0}, {W-1, H-1}, {W/2+121, H/2}} )
			assertEquals(plain.getPixel(p[0], p[1]), bulged.getPixel(p[0], p[1]));
	}//lensLeavesOutsideOfRadiusUnchanged

	@Test
	public void bulgeMagnifiesAndPinchShrinksTheCentre() throws Exception {
		// At d = 40, t = 2/3; bulge 110 gives k = 1 - 110*(4/9)/120 ≈ 0.593, sampling x ≈ 184
		// instead of 200 (darker); bulge -200 gives k ≈ 1.741, sampling x ≈ 230 (brighter), about
		// 11 luma per 16 pixels on the ramp.
		int plain = red(lens(0, 0, 0), W/2+40, H/2);
		assertTrue(red(lens(110, 0, 0), W/2+40, H/2) < plain - 5);//source nearer the centre
		assertTrue(red(lens(-200, 0, 0), W/2+40, H/2) > plain + 5);//source further out
	}//bulgeMagnifiesAndPinchShrinksTheCentre

	@Test
	public void lensCentreFollowsOffsets() throws Exception {
		// Offsets move the centre to (220, 150); there d = 0 so sx = cx and the pixel is
		// unchanged, while at (200, 150) k ≈ 0.363 samples x ≈ 213 instead of 200.
		Bitmap plain = lens(0, 0, 0), moved = lens(110, 60, 30);
		assertEquals(plain.getPixel(W/2+60, H/2+30), moved.getPixel(W/2+60, H/2+30));
		assertNotEquals(plain.getPixel(W/2+40, H/2+30), moved.getPixel(W/2+40, H/2+30));
	}//lensCentreFollowsOffsets

	@Test
	public void tapMovesLensCentreAndStartsAutofocus() throws Exception {
		SurfaceView sv = a.findViewById(R.id.preview_view);
		// The assertions expect the tap relative to the view centre in frame pixels: 3/4 across
		// gives +W/4 = 80, 1/4 down gives -H/4 = -60, each within 1.
		float x = sv.getWidth()*3/4f, y = sv.getHeight()/4f;
		// A down followed by an up makes one tap.
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(W/4f, (float)get(a, "offsetX"), 1);
		assertEquals(-H/4f, (float)get(a, "offsetY"), 1);
		assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
	}//tapMovesLensCentreAndStartsAutofocus

	@Test
	public void modeTogglesBulgeAndPinch() throws Exception {
		ImageButton mode = a.findViewById(R.id.mode);
		mode.performClick();
		assertEquals(110, get(a, "bulge"));
		assertEquals(0xE08010, modeColour());
		mode.performClick();
		assertEquals(-200, get(a, "bulge"));
		assertEquals(0x1E60D0, modeColour());
	}//modeTogglesBulgeAndPinch

	@Test
	public void oneClickInNineteenOpensTheAdLink() throws Exception {
		// With every draw pinned to 9 the click takes the ad branch: bulge stays at -200 instead
		// of the 110 an ordinary first click gives, and a VIEW intent for AD_LINK is started.
		pinRandom(9);
		a.findViewById(R.id.mode).performClick();
		assertEquals(-200, get(a, "bulge"));
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(AD_LINK, opened.getDataString());
	}//oneClickInNineteenOpensTheAdLink

	// /sdcard is the device's storage: the snap tests make it, with a file where DCIM/Camera goes when asked
	AlertDialog snapOnStorage(boolean cameraIsFile) throws Exception {
		// /sdcard must not already exist, so removeStorage only deletes storage this test made;
		// madeStorage is set before mkdirs so a partial tree is removed too.
		assertFalse(SDCARD.exists());
		madeStorage = true;
		assertTrue(new File(SDCARD, "DCIM").mkdirs());
		if( cameraIsFile )
			assertTrue(new File(SDCARD, "DCIM/Camera").createNewFile());
		a.findViewById(R.id.snap).performClick();
		return latestAlert();
	}//snapOnStorage

	@After
	public void removeStorage() {
		if( madeStorage )
			delete(SDCARD);
	}//removeStorage

	@Test
	public void snapSavesShownImageAndAddsItToMediaStore() throws Exception {
		Bitmap shown = showFrame(a, nv21(true));
		assertEquals("Save Success:", shadowOf(snapOnStorage(false)).getTitle());
		File[] saved = new File(SDCARD, "DCIM/Camera").listFiles();
		assertEquals(1, saved.length);
		// The saved name must be digits followed by .jpg, and only its width is compared after
		// JPEG decoding.
		assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
		assertEquals(shown.getWidth(), decode(saved[0]).getWidth());
		// The first media-store insert must record the saved file's path in its DATA column.
		assertEquals(saved[0].getPath(), shadowOf(a.getContentResolver()).getInsertStatements().get(0)
			.getContentValues().getAsString(MediaStore.Images.Media.DATA));
	}//snapSavesShownImageAndAddsItToMediaStore

	@Test
	public void snapTellsWhyItCannotSave() throws Exception {
		AlertDialog alert = snapOnStorage(true);
		assertEquals("Save Failure:", shadowOf(alert).getTitle());
		assertEquals("/sdcard/DCIM/Camera exists but is not a directory", shadowOf(alert).getMessage());
	}//snapTellsWhyItCannotSave

	static Bitmap decode(File f) throws Exception {
		byte[] jpeg = Files.readAllBytes(f.toPath());
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}//decode

	static void delete(File f) {
		// listFiles returns null for a plain file, ending the recursion; children go first because
		// File.delete fails on a non-empty directory.
		File[] in = f.listFiles();
		if( in != null )
			for( File c : in )
				delete(c);
		f.delete();
	}//delete

	@Test
	public void focusKeyStartsAutofocusWhichRestartsDecoding() throws Exception {
		Camera camera = camera();
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_FOCUS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FOCUS)));
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		assertTrue(a.onKeyUp(KeyEvent.KEYCODE_FOCUS, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_FOCUS)));
		// Otherwise the old callback would still be set and the final showFrame would pass even if
		// focusing restored nothing.
		camera.setPreviewCallback(null);//a successful focus hands the preview callback back
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertNotNull(showFrame(a, nv21(true)));
	}//focusKeyStartsAutofocusWhichRestartsDecoding

	@Test
	public void brokenFrameShowsInformationAlertWhoseOkCloses() throws Exception {
		// A null frame makes decoding fail; the alert's message must start with the
		// RuntimeException wrapping a NullPointerException.
		shadowOf(camera()).invokePreviewCallback(null);
		AlertDialog alert = latestAlert();
		assertEquals("Information:", shadowOf(alert).getTitle());
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("RuntimeException: java.lang.NullPointerException"));
		// Clicking the alert's content opens AD_LINK; the positive button then finishes the
		// activity once the looper runs.
		shadowOf(alert).getView().performClick();
		assertEquals(AD_LINK, shadowOf(a).getNextStartedActivity().getDataString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}//brokenFrameShowsInformationAlertWhoseOkCloses

	// CountDownAD, as the ad timer runs it
	Notification notifyFromFeed(String image) throws Exception {
		// Three fields separated by '#': the URL the notification opens, its ticker text and the
		// image URL, which reaches the local server through the proxy.
		feed = "http://app.example/get#Funny text#http://www.ad-feed.example/" + image;
		// The nested task is found by its binary name with '$', and its constructor takes the
		// FunnyCamera instance; running it directly instead of through a timer means the
		// notification exists when run returns.
		Class<?> task = Class.forName(FunnyCamera.class.getName() + "$CountDownAD");
		java.lang.reflect.Constructor<?> c = task.getDeclaredConstructor(FunnyCamera.class);
		c.setAccessible(true);
		((TimerTask)c.newInstance(a)).run();
		return shadowOf((NotificationManager)a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}//notifyFromFeed

	static int notifiedImageWidth(Notification n, Context context) {
		// apply inflates the notification's RemoteViews so the drawable's intrinsic width shows
		// which image was set.
		ImageView iv = n.contentView.apply(context, null).findViewById(R.id.imageView);
		return iv.getDrawable().getIntrinsicWidth();
	}//notifiedImageWidth

	@Test
	public void adFeedBecomesNotificationOpeningItsUrl() throws Exception {
		Notification n = notifyFromFeed("ad.png");
		assertEquals("Funny text", n.tickerText);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://app.example/get", open.getDataString());
		assertEquals(48, notifiedImageWidth(n, a));//the feed's image
		// missing.png gets a 404, so the icon is used instead of a feed image.
		assertEquals(32, notifiedImageWidth(notifyFromFeed("missing.png"), a));//notify_icon
	}//adFeedBecomesNotificationOpeningItsUrl

	// loadAD_ asks the feed 1 time in 5: click mode until it asks, and let the feed answer only after the click
	@Test
	public void adFeedAskedOnModeClickAnswersAfterTheClick() throws Exception {
		feed = "http://app.example/get#Funny text#http://www.ad-feed.example/ad.png";
		arrived = new CountDownLatch(1);
		hold = new CountDownLatch(1);
		// Up to 100 clicks, each waiting 50 ms for a feed request; the server then blocks on hold,
		// so the click has returned before the feed answers.
		for( int i=0; i<100 && arrived.getCount() > 0; i++ ) {
			a.findViewById(R.id.mode).performClick();
			arrived.await(50, TimeUnit.MILLISECONDS);
		}//for
		hold.countDown();
		NotificationManager nm = (NotificationManager)a.getSystemService(Context.NOTIFICATION_SERVICE);
		// The answer is handled on another thread, so poll up to 100 * 50 ms = 5 s for the
		// notification.
		for( int i=0; i<100 && shadowOf(nm).size() == 0; i++ )
			Thread.sleep(50);
		assertEquals(1, shadowOf(nm).size());
		assertEquals("Funny text", shadowOf(nm).getNotification(0).tickerText);
	}//adFeedAskedOnModeClickAnswersAfterTheClick

	@Test
	public void leavingReleasesCameraAndReturningDecodesAgain() throws Exception {
		Camera first = camera();
		// Called directly with a null holder, as when the system tears the surface down.
		a.surfaceDestroyed(null);
		assertTrue(shadowOf(first).isReleased());
		// Pause, resume and a fresh surface must open a different camera instance that decodes
		// frames again.
		controller.pause().resume();
		openSurface(a);
		assertNotSame(first, camera());
		assertNotNull(showFrame(a, nv21(true)));
	}//leavingReleasesCameraAndReturningDecodesAgain
}//FunnyCameraTest
