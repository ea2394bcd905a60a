/*
 * Drives the brand street page of MainActivity through real touch drags and clicks, with SHOPLIST
 * and NEWBRAND replies set on Shop.SERVER. start loads the first page and opens the activity, and
 * drag and scrollToEnd move the list while holding the lock on Shop.SERVER.received, so each
 * answer lands after the UI has settled. Assertions then read back the rows, header slots, picture
 * widths and which SHOPLIST requests were sent. openedStore follows a click into HomeStoreActivity
 * by parcelling the started Intent, so the extras must survive the round trip.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mx.talbetia.lord.Shop;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store55964.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The brand street page as MainActivity hosts it, against the stand-in shop server. Pictures are
 * told apart by width: no_picture is 64 px wide, brand.png 48 and banner.png 96.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentBrandTest {
	/**
	 * The first-page request: action and uid empty, type "0".
	 */
	private static final String FIRST = "{\"type\":\"0\",\"action\":\"\",\"uid\":\"\"}";
	/**
	 * The next-page request after a page whose last uid is 6.
	 */
	private static final String DOWN_6 = "{\"type\":\"0\",\"action\":\"DOWN\",\"uid\":\"6\"}";
	private MainActivity activity;
	private ListView list;

	@Before
	public void reset() {
		// The page reads USER_MAP, so a value left by an earlier test would change what it shows.
		Database.USER_MAP = null;
	}

	@Test
	public void listFillsRowsAndHeaderSlots() throws Exception {
		// Seven brands: 店1 has its own pic and a threegood banner, 店2 has neither, and 店3 to 店7
		// use brand.png.
		start(entry(FIRST, ok("[{\"uid\":\"1\",\"app_name\":\"店1\",\"pic\":\"${base}/files/brand.png\","
				+ "\"threegood\":[{\"picture\":\"${base}/files/banner.png\"}]},{\"uid\":\"2\",\"app_name\":\"店2\"},"
				+ items(3, 7, true).substring(1))));
		// Slot 1 shows the threegood picture (96), slot 2 falls back to no_picture (64), and the
		// rest show pic (48).
		int[] slotPictures = {96, 64, 48, 48, 48, 48};	// threegood first, no picture, then pic
		for (int i = 0; i < 6; i++) {
			assertEquals("店" + (i + 1), text(activity, id("brand_recommended_name" + (i + 1))));
			assertEquals(slotPictures[i], width(activity.findViewById(id("brand_recommended_imag" + (i + 1)))));
		}
		// 9 = one header + seven rows + one footer.
		assertEquals(9, list.getCount());	// header, 7 rows, footer

		drag(300, 0);	// the rows come into view
		Shop.settle();
		// Only four rows fit on screen after the drag; 店2 has no pic, so its row shows no_picture
		// (64).
		assertEquals("[店1 48, 店2 64, 店3 48, 店4 48]", shownRows().toString());
		assertFalse(activity.findViewById(R.id.noGoods).isShown());
	}

	@Test
	public void emptyPageOr1001ShowsNoGoods() throws Exception {
		for (String reply : new String[] {ok("[]"), "{\"code\":1001}"}) {
			start(entry(FIRST, reply));
			drag(300, 0);
			Shop.settle();
			assertEquals(2, list.getCount());	// header and footer only
			assertTrue(activity.findViewById(R.id.noGoods).isShown());
		}
	}

	@Test
	public void scrollingToLastRowAppendsNextPage() throws Exception {
		// Two replies: the first page with uids 1 to 6, and a DOWN 6 page with 7 and 8.
		start(entry(FIRST, ok(items(1, 6, false))) + "," + entry(DOWN_6, ok(items(7, 8, false))));
		scrollToEnd();
		Shop.settle();
		// Entry 1 is the paging request, since entry 0 was the first page.
		assertEquals("DOWN 6", shopListsSent().get(1));
		// 10 = header + eight rows + footer.
		assertEquals(10, list.getCount());
		scrollToEnd();
		Shop.settle();
		assertTrue(shownRows().toString().endsWith("店6 64, 店7 64, 店8 64]"));
	}

	@Test
	public void pagingSkipsARepeatedPageAndStopsAt1001() throws Exception {
		// The DOWN 6 reply holds uids 5 and 6, so it ends at the uid the list already ends at.
		start(entry(FIRST, ok(items(1, 6, false))) + "," + entry(DOWN_6, ok(items(5, 6, false))));
		scrollToEnd();
		Shop.settle();
		assertEquals("DOWN 6", shopListsSent().get(1));
		assertEquals(8, list.getCount());	// the page ending at the list's last uid is not appended

		Shop.SERVER.setData("{}");	// every request answers 1001
		scrollToEnd();
		Shop.settle();
		// Only one request, and it is DOWN 6 again: the page retried the same next page and, once
		// answered 1001, stopped paging.
		assertEquals("[DOWN 6]", shopListsSent().toString());
		Shop.SERVER.setData("{}");
		scrollToEnd();	// brings the "no goods" text into view, and asks nothing more
		Shop.settle();
		assertTrue(activity.findViewById(R.id.noGoods).isShown());
		// After the 1001 reply, scrolling to the end sends nothing.
		assertEquals("[]", shopListsSent().toString());
		assertEquals(8, list.getCount());
	}

	@Test
	public void pullingDownReloadsFirstPage() throws Exception {
		start(entry(FIRST, ok(items(1, 3, false))));
		// The reload reply holds different brands, so the header text shows whether the first page
		// was really fetched again.
		Shop.SERVER.setData("{\"SHOPLIST\":[" + entry(FIRST, ok(items(4, 5, false))) + "]}");
		drag(10, 250);
		Shop.settle();
		// Both action and uid are empty, so the request prints as a single space.
		assertEquals("[ ]", shopListsSent().toString());	// the first page again
		assertEquals(4, list.getCount());	// header, 2 rows, footer
		assertEquals("店4", text(activity, R.id.brand_recommended_name1));
		assertEquals("店5", text(activity, R.id.brand_recommended_name2));
	}

	@Test
	public void failedRequestToastsAndKeepsTheList() throws Exception {
		start(entry(FIRST, ok(items(1, 3, false))));
		// An empty body makes the task fail, which the page reports with a toast.
		Shop.SERVER.setData("{\"SHOPLIST\":[" + entry(FIRST, "\"\"") + "]}");	// an empty body
		drag(10, 250);
		Shop.settle();
		assertEquals(activity.getString(R.string.failure), ShadowToast.getTextOfLatestToast());
		// 5 = header + the three rows already shown + footer; the failure does not clear them.
		assertEquals(5, list.getCount());
		assertEquals("店1", text(activity, R.id.brand_recommended_name1));
	}

	@Test
	public void bannerShowsNewBrandAndOpensItsStore() throws Exception {
		Shop.SERVER.setData("{\"NEWBRAND\":[{\"reply\":{\"code\":1000,\"result\":{\"uid\":\"9\",\"app_name\":\"新馆\","
				+ "\"pic\":\"${base}/files/banner.png\"}}}]}");
		// Holding the lock keeps the server from answering until 1000 ms of main-looper time have
		// passed, so the page first shows its default picture.
		synchronized (Shop.SERVER.received) {	// the reply comes after the page's first look at 800 ms
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
		ImageView banner = (ImageView) activity.findViewById(R.id.mall_brand_recommended_imag);
		assertEquals(64, width(banner));
		// The request is sent from a background thread, so the test polls until it is recorded.
		while (requests("NEWBRAND").isEmpty()) {
			Thread.sleep(20);
		}
		Thread.sleep(500);	// the answer has arrived
		Shop.settle();
		assertEquals(96, width(banner));

		banner.performClick();
		HomeStoreActivity store = openedStore();
		assertEquals("新馆", text(store, R.id.title_name));
		assertEquals(96, width(store.findViewById(R.id.home_store_pic)));
	}

	@Test
	public void headerSlotOpensStoreAtItsPosition() throws Exception {
		start(entry(FIRST, ok(items(1, 6, true))));
		activity.findViewById(R.id.brand_recommended_lay3).performClick();
		HomeStoreActivity store = openedStore();
		assertEquals("店3", text(store, R.id.title_name));
		assertEquals(48, width(store.findViewById(R.id.home_store_pic)));
	}

	private void start(String shopList) throws Exception {
		Shop.SERVER.setData("{\"SHOPLIST\":[" + shopList + "]}");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Shop.settle();
		list = (ListView) activity.findViewById(R.id.mall_brand_list_shops);
	}

	/** The HomeStoreActivity the last click asked for, its extras parcelled as on a device. */
	private HomeStoreActivity openedStore() throws Exception {
		// getNextStartedActivity hands back the Intent the last click started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeStoreActivity.class.getName(), intent.getComponent().getClassName());
		Parcel parcel = Parcel.obtain();
		// Writing the Intent to a parcel and reading it back makes extras that cannot be parcelled
		// fail here.
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		HomeStoreActivity store = Robolectric.buildActivity(HomeStoreActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
		Shop.settle();
		return store;
	}

	private void scrollToEnd() {
		// One drag may not reach the bottom, so it is repeated until the footer is the last
		// visible item.
		do {
			drag(list.getHeight() - 1, 1);
		} while (list.getLastVisiblePosition() != list.getCount() - 1);
	}

	/**
	 * A slow touch drag over the page's list, ending without a fling. Frames are drawn between the
	 * moves, and the server's answer waits for the frame after the release, as a network is slower
	 * than a frame (the task changes the adapter's list off the UI thread); the stand-in records
	 * each request in its synchronized list before it answers.
	 */
	private void drag(float fromY, float toY) {
		View view = activity.findViewById(R.id.mallbrand_PullToRefreshView);
		// Drags run down the middle of the view so they land on the list and not on an edge.
		float x = view.getWidth() / 2f;
		long down = SystemClock.uptimeMillis();
		synchronized (Shop.SERVER.received) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
			// Ten moves 20 ms apart, then an 11th at the end point after 200 ms, so the speed at
			// release is near zero and the list does not fling.
			for (int i = 1; i <= 11; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i <= 10 ? 20 : 200));
				// The y position steps a tenth of the way each time; for example, from 300 to 0
				// the fifth move is at 150, and the 11th repeats the end point.
				view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * Math.min(i, 10) / 10, 0));
			}
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
			// One more frame after the release, still inside the lock, so the page's request is
			// sent before the server may answer it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Each row on screen as its name and picture width. */
	private List<String> shownRows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.shop_item_name);
			// Header and footer children lack shop_item_name and are skipped.
			if (name != null) {
				rows.add(name.getText() + " " + width(list.getChildAt(i).findViewById(R.id.shop_item_pic)));
			}
		}
		return rows;
	}

	/** The SHOPLIST requests the page sent since the data was set, each as "action uid". */
	private static List<String> shopListsSent() {
		List<String> sent = new ArrayList<String>();
		for (JsonObject param : requests("SHOPLIST")) {
			sent.add(param.get("action").getAsString() + " " + param.get("uid").getAsString());
		}
		return sent;
	}

	private static List<JsonObject> requests(String name) {
		List<JsonObject> params = new ArrayList<JsonObject>();
		synchronized (Shop.SERVER.received) {
			for (JsonObject request : Shop.SERVER.received) {
				if (request.has("request") && request.get("request").getAsString().equals(name)) {
					params.add(request.getAsJsonObject("param"));
				}
			}
		}
		return params;
	}

	private int id(String name) {
		// Looks up an id by name so the numbered header views can be reached in a loop.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static int width(View picture) {
		// Assumes the image is a BitmapDrawable; any other drawable fails with ClassCastException.
		return ((BitmapDrawable) ((ImageView) picture).getDrawable()).getBitmap().getWidth();
	}

	private static String entry(String when, String reply) {
		return "{\"when\":" + when + ",\"reply\":" + reply + "}";
	}

	private static String ok(String result) {
		return "{\"code\":1000,\"result\":" + result + "}";
	}

	/** Brands with uids from..to, named 店uid, with brand.png as pic or none. */
	private static String items(int from, int to, boolean pic) {
		StringBuilder s = new StringBuilder();
		// Builds uids from to to inclusive; items(3, 7, true) gives 店3 to 店7, each with brand.png.
		for (int i = from; i <= to; i++) {
			s.append(i == from ? "" : ",").append("{\"uid\":\"" + i + "\",\"app_name\":\"店" + i + "\""
					+ (pic ? ",\"pic\":\"${base}/files/brand.png\"}" : "}"));
		}
		return "[" + s + "]";
	}
}
