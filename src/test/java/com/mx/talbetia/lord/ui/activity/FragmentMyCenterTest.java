/*
 * Drives the my-center tab of MainActivity under Robolectric against the server in Shop.SERVER,
 * whose replies each test gives as JSON keyed by request name. A test optionally seeds a login
 * with loggedIn(), sets replies and starts the page with openMyCenter(), then acts through
 * click(), open() and logIn(). It checks the page, the screens it starts and, through sent(), the
 * params the server received. Database's static fields are shared across tests, so reset() clears
 * them first. Replies must be set before openMyCenter() or restart(), since the page sends its
 * requests while starting, and Shop.settle() follows every action before anything is read.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.Shop;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store55964.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My center as MainActivity hosts it, and the screens it opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyCenterTest {
	/**
	 * Replies for the three requests the logged-in page sends; none has a 'when', so any params
	 * match. Traced through the tests: unpay '2.9' shows as "2", wait 3 as "3", the empty road as
	 * "0" with its button only toasting, qmjifen '120' after the points label, total '88.5' as
	 * "88.50", and paytype '2' reaches the recharge screen as pay_type.
	 */
	private static final String COUNTS = "'ORDERSTATUS':[{'reply':{'code':1000,'result':{'unpay':'2.9','wait':3,'road':''}}}],"
			+ "'QMJF':[{'reply':{'code':1000,'result':{'qmjifen':'120'}}}],"
			+ "'MONEY':[{'reply':{'code':1000,'result':{'total':'88.5','paytype':'2'}}}]";
	/**
	 * Kept so restart() can take the same MainActivity through another stop and start.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void reset() {
		// These fields are static and outlive each test. A null USER_MAP is the logged-out state
		// every test starts from, and loggedIn() fills it when a test needs a login.
		Database.USER_MAP = null;
		Database.MALL_SERVICE_MAP = null;
		Database.UniversalService_LIST = null;
		Database.IR_GOODS_LIST = null;
		Database.QMJF = "";
	}

	@Test
	public void m1LoggedOutShowsLoginAndEntriesOpenLogin() throws Exception {
		// With "{}" no request has a reply, so the page shows only its logged-out defaults.
		openMyCenter("{}");
		assertEquals(main.getString(R.string.the_login), text(R.id.mycenter_editor_btn));
		assertEquals(main.getString(R.string.tourists), text(R.id.mall_myaccount_num));
		// The default avatar must be the drawable built from R.drawable.head, not a fetched image.
		assertEquals(R.drawable.head, shadowOf(((ImageView) view(R.id.mall_mycenter_head_image)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, view(R.id.the_gold_lay).getVisibility());
		// While logged out, each of these entries and the login button itself start LoginActivity
		// instead of their own screens.
		for (int id : new int[] { R.id.mycenter_editor_btn, R.id.mall_mycenter_head_image, R.id.mall_myaddress,
				R.id.mall_myorder, R.id.mall_mystore, R.id.mall_myproduct, R.id.my_indiana_records }) {
			assertEquals(LoginActivity.class.getName(), click(id).getComponent().getClassName());
		}
	}

	@Test
	public void m2LoginShowsAccountAvatarCountsPointsAndWallet() throws Exception {
		// The LOGIN entry answers only a post that carries these mid, account and password values,
		// so a successful login also proves what the login screen sends. The logo URL points at a
		// file the server serves.
		openMyCenter("{'LOGIN':[{'when':{'mid':'55964','account':'13800000000','password':'123456'},"
				+ "'reply':{'code':1000,'result':{'token':'tk','cid':'c1','logo':'${base}/files/logo.png'}}}]," + COUNTS + "}");
		LoginActivity login = (LoginActivity) open(click(R.id.mycenter_editor_btn));
		logIn(login, "13800000000", "123456");
		assertTrue(login.isFinishing());
		assertEquals("tk", Database.USER_MAP.get("token"));
		assertEquals("13800000000", PreferenceHelper.getMyPreference().getSetting().getString("phone_account", ""));

		// Coming back to MainActivity reruns the page's onStart, which now reads the stored login
		// and sends the count, points and wallet requests.
		restart();
		assertEquals(main.getString(R.string.set_up), text(R.id.mycenter_editor_btn));
		assertEquals("13800000000", text(R.id.mall_myaccount_num));
		// The avatar is now a bitmap fetched from the logo URL rather than the resource drawable,
		// so it is checked through its bitmap.
		assertEquals(48, ((BitmapDrawable) ((ImageView) view(R.id.mall_mycenter_head_image)).getDrawable()).getBitmap().getWidth());
		assertEquals("2", text(R.id.mycenter_state_nopay_num));
		assertEquals(main.getString(R.string.integral_sum) + "120", text(R.id.my_qmjf));
		assertEquals(View.VISIBLE, view(R.id.the_gold_lay).getVisibility());
		assertEquals("88.50", text(R.id.the_gold));
	}

	@Test
	public void m2LoginFailureToastsAndStays() throws Exception {
		// The first entry matches only password '123456'. 'wrong' matches nothing and gets the
		// no-entry reply, while 'down' gets the second entry, an empty body.
		openMyCenter("{'LOGIN':[{'when':{'password':'123456'},'reply':{'code':1000,'result':{'token':'tk'}}},"
				+ "{'when':{'password':'down'},'reply':''}]}");
		LoginActivity login = (LoginActivity) open(click(R.id.mycenter_editor_btn));
		// Both a password with no matching entry and an empty body must toast failure and leave
		// the login screen open. ShadowToast is reset so each pass sees only its own toast.
		for (String password : new String[] { "wrong", "down" }) {
			ShadowToast.reset();
			logIn(login, "13800000000", password);
			assertEquals(main.getString(R.string.failure), ShadowToast.getTextOfLatestToast());
			assertFalse(login.isFinishing());
		}
		// Neither failure may save the account to preferences.
		assertEquals("", PreferenceHelper.getMyPreference().getSetting().getString("phone_account", ""));
	}

	@Test
	public void m3CountsAreTruncatedAndStateButtonsOpenOrders() throws Exception {
		loggedIn();
		// ORDERLIST answers only a post with status '1'. The unpay intent carries from=home_unpay
		// and no status, so the two rows at the end show that the order screen posted status '1'
		// for it.
		openMyCenter("{" + COUNTS + ",'ORDERLIST':[{'when':{'status':'1'},'reply':{'code':1000,'result':"
				+ "[{'ordercode':'DD1'},{'ordercode':'DD2'}]}}]}");
		// unpay '2.9' is cut to "2" and wait 3 gives "3"; the empty road and the two counts the
		// reply lacks give "0".
		assertEquals(Arrays.asList("2", "3", "0", "0", "0"), Arrays.asList(text(R.id.mycenter_state_nopay_num),
				text(R.id.mycenter_state_nodelivery_num), text(R.id.mycenter_state_nogoods_num),
				text(R.id.mycenter_state_noevaluation_num), text(R.id.mycenter_state_norefund_num)));
		// Kept and opened only later, because click() takes each started intent off the queue.
		Intent unpay = click(R.id.mycenter_state_nopay);
		assertEquals("home_unpay", unpay.getStringExtra("from"));
		assertEquals("2", click(R.id.mycenter_state_nodelivery).getStringExtra("status"));
		// "road" is empty: a toast, no order list
		assertNull(click(R.id.mycenter_state_nogoods));
		assertEquals(main.getString(R.string.toast_reminder_colourful8), ShadowToast.getTextOfLatestToast());

		// The order list is requested with the token that loggedIn() put in USER_MAP.
		Activity orders = open(unpay);
		assertEquals(MyOrderActivity.class, orders.getClass());
		assertEquals("tk", sent("ORDERLIST").get("token").getAsString());
		assertEquals(Arrays.asList("DD1", "DD2"), rows(orders));
	}

	@Test
	public void m3WithoutCountsStateButtonsOnlyToast() throws Exception {
		loggedIn();
		openMyCenter("{}");
		// With no replies every count stays "0", and each of these state buttons then starts
		// nothing and only toasts.
		for (int id : new int[] { R.id.mycenter_state_nopay, R.id.mycenter_state_nodelivery, R.id.mycenter_state_nogoods }) {
			ShadowToast.reset();
			assertNull(click(id));
			assertEquals(main.getString(R.string.toast_reminder_colourful8), ShadowToast.getTextOfLatestToast());
		}
		assertEquals("0", text(R.id.mycenter_state_nopay_num));
	}

	@Test
	public void m4PointsShowAfterLabelAndFailureToasts() throws Exception {
		loggedIn();
		openMyCenter("{" + COUNTS + "}");
		// The points request carries the cid from USER_MAP.
		assertEquals("c1", sent("QMJF").get("cid").getAsString());
		assertTrue(view(R.id.my_qmjf).isShown());
		assertEquals(main.getString(R.string.integral_sum) + "120", text(R.id.my_qmjf));

		// An empty-body QMJF reply, picked up by the page's next onStart, must toast failure.
		data("{'QMJF':[{'reply':''}]}");
		ShadowToast.reset();
		restart();
		assertEquals(main.getString(R.string.failure), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void m5WalletShowsTotalAndRechargeOpensItsScreens() throws Exception {
		loggedIn();
		openMyCenter("{" + COUNTS + "}");
		// The wallet request carries the token, and total '88.5' is shown with two decimals.
		assertEquals("tk", sent("MONEY").get("token").getAsString());
		assertEquals("88.50", text(R.id.the_gold));
		assertTrue(view(R.id.goto_recharge).isShown());
		Intent recharge = click(R.id.goto_recharge);
		assertEquals(GotoRechargeActivity.class.getName(), recharge.getComponent().getClassName());
		// paytype from the MONEY reply is passed on unchanged as the pay_type extra.
		assertEquals("2", recharge.getStringExtra("pay_type"));
		assertEquals(IRechargeRecordListActivity.class.getName(), click(R.id.recharge_record).getComponent().getClassName());
	}

	@Test
	public void m5PaytypeOneHidesRecharge() throws Exception {
		loggedIn();
		// total is a JSON number here rather than a string and still shows as "12.00". paytype '1'
		// hides the recharge button as INVISIBLE, which keeps its space, and not as GONE.
		openMyCenter("{'MONEY':[{'reply':{'code':1000,'result':{'total':12,'paytype':'1'}}}]}");
		assertEquals("12.00", text(R.id.the_gold));
		assertEquals(View.INVISIBLE, view(R.id.goto_recharge).getVisibility());
	}

	@Test
	public void m6UniversalServiceEntryShownWithItemsAndListsThem() throws Exception {
		// There is no loggedIn() here: the universal service entry depends only on the JUMP reply,
		// which answers only a post with mid 55964 and type 1.
		openMyCenter("{'JUMP':[{'when':{'mid':'55964','type':'1'},'reply':{'code':1000,'result':"
				+ "[{'id':'1','name':'家政服务'},{'id':'2','name':'维修服务'}]}}]}");
		// The divider line7 is shown and hidden together with the entry.
		assertTrue(view(R.id.line7).isShown());
		assertTrue(view(R.id.mall_universal_service).isShown());
		Activity services = open(click(R.id.mall_universal_service));
		assertEquals(UniversalServiceListActivtiy.class, services.getClass());
		assertEquals(Arrays.asList("家政服务", "维修服务"), rows(services));
	}

	@Test
	public void m6UniversalServiceHiddenAgainWithoutItems() throws Exception {
		String items = "{'JUMP':[{'reply':{'code':1000,'result':[{'id':'1','name':'家政服务'}]}}]}";
		openMyCenter(items);
		// Three failing JUMP replies are tried: an empty list, a code other than 1000, and an
		// empty body.
		for (String jump : new String[] { "{'code':1000,'result':[]}", "{'code':1001}", "''" }) {
			// Each pass first brings the entry back with the good reply. The GONE that follows is
			// then caused by the failing reply and not left over from the pass before.
			data(items);
			restart();
			assertTrue(view(R.id.mall_universal_service).isShown());
			data("{'JUMP':[{'reply':" + jump + "}]}");
			restart();
			// The reply text is the assertion message, naming the case that failed.
			assertEquals(jump, View.GONE, view(R.id.line7).getVisibility());
			assertEquals(jump, View.GONE, view(R.id.mall_universal_service).getVisibility());
		}
	}

	@Test
	public void m7LogOutReturnsPageToLoggedOutState() throws Exception {
		loggedIn();
		openMyCenter("{" + COUNTS + "}");
		assertEquals("2", text(R.id.mycenter_state_nopay_num));
		// When logged in, the editor button opens a popup instead of a screen. Its logout item
		// must close the popup and return every part of the page to its logged-out state.
		click(R.id.mycenter_editor_btn);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.popup_logout).performClick();
		Shop.settle();
		assertFalse(popup.isShowing());
		assertEquals(main.getString(R.string.the_login), text(R.id.mycenter_editor_btn));
		assertEquals(main.getString(R.string.tourists), text(R.id.mall_myaccount_num));
		assertEquals("0", text(R.id.mycenter_state_nopay_num));
		assertEquals("0", text(R.id.mycenter_state_nodelivery_num));
		assertFalse(view(R.id.my_qmjf).isShown());
		assertEquals(View.GONE, view(R.id.the_gold_lay).getVisibility());
		// Entries go back to opening the login screen.
		assertEquals(LoginActivity.class.getName(), click(R.id.mall_myaddress).getComponent().getClassName());
	}

	@Test
	public void m8AvatarDialogOpensCameraOrPhotoPicture() throws Exception {
		loggedIn();
		openMyCenter("{}");
		// The photo the camera result hands back in the "data" extra; the crop screen must show
		// this same bitmap.
		Bitmap camera = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		// The dialog's negative button leads to the camera and the positive one to the gallery,
		// each as ShearPicturesActivity with a type extra.
		Activity screen = open(avatarChoice(DialogInterface.BUTTON_NEGATIVE, "Camera"));
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		// receiveResult feeds the capture result back to the screen as if the camera had answered.
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("data", camera));
		assertEquals(camera, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.shear_picture)).getDrawable()).getBitmap());

		screen = open(avatarChoice(DialogInterface.BUTTON_POSITIVE, "Photo"));
		asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
		// a picture the resolver gives without a file descriptor (not open to reflection on this JVM)
		Uri picture = Uri.parse("android.resource://" + screen.getPackageName() + "/" + R.drawable.no_picture);
		// The picked picture comes back as the result's data URI, and the shown drawable must
		// trace back to that resource.
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(R.drawable.no_picture,
				shadowOf(((ImageView) screen.findViewById(R.id.shear_picture)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void m9EntriesOpenTheirScreens() throws Exception {
		loggedIn();
		// SERVICE supplies the URLs for the two HTML entries, with ${base} replaced by the
		// server's address.
		openMyCenter("{'SERVICE':[{'reply':{'code':1000,'result':{'news':'${base}/files/news.html','movie':'${base}/files/movie.html'}}}]}");
		// Each row holds the view to click, the activity expected, the extra name to check (null
		// skips the check) and its expected value. The order row expects a null status, unlike the
		// state buttons.
		Object[][] entries = { { R.id.mall_myaddress, AddressActivity.class, null, null },
				{ R.id.mall_myorder, MyOrderActivity.class, "status", null },
				{ R.id.mall_mystore, MyCollectionActivity.class, "from", "StoreCollection" },
				{ R.id.mall_myproduct, MyCollectionActivity.class, "from", "GoodsCollection" },
				{ R.id.mall_mymessage_box, MessageBoxActivity.class, "FROM_LAY", "shop_message" },
				{ R.id.mall_mythefood, HtmlActivity.class, "addressUrl", Shop.SERVER.base() + "/files/news.html" },
				{ R.id.mall_mylatest_movie, HtmlActivity.class, "addressUrl", Shop.SERVER.base() + "/files/movie.html" },
				{ R.id.mall_myafter_service, AfterServiceActivity.class, null, null },
				{ R.id.mall_myabout_our, AboutOurActivity.class, null, null },
				{ R.id.my_indiana_records, IndianaRecordsListActivity.class, null, null } };
		for (Object[] entry : entries) {
			// click() takes each started intent off the queue, so every row sees only its own.
			Intent intent = click((Integer) entry[0]);
			assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
			if (entry[2] != null) {
				assertEquals(entry[3], intent.getStringExtra((String) entry[2]));
			}
		}
		// The news screen must load the URL it was given into its WebView.
		Activity news = open(click(R.id.mall_mythefood));
		assertEquals(Shop.SERVER.base() + "/files/news.html",
				shadowOf((WebView) news.findViewById(R.id.html_webview)).getLastLoadedUrl());
	}

	@Test
	public void entryListScreensShowOneRowPerItem() throws Exception {
		loggedIn();
		// ORDERLIST matches only an empty status, so the plain order entry must post status ''.
		// The collection replies are told apart by type, and the message and record replies answer
		// only the token.
		openMyCenter("{'ORDERLIST':[{'when':{'status':''},'reply':{'code':1000,'result':[{'ordercode':'DD1'},{'ordercode':'DD3'}]}}],"
				+ "'ADDRESS':[{'reply':{'code':1000,'result':[{'address':'北京市朝阳区建国路88号'}]}}],"
				+ "'COLLECTION':[{'when':{'type':'StoreCollection'},'reply':{'code':1000,'result':[{'name':'优品家居'}]}},"
				+ "{'when':{'type':'GoodsCollection'},'reply':{'code':1000,'result':[{'name':'实木餐桌'},{'name':'有机苹果'}]}}],"
				+ "'MESSAGE':[{'when':{'token':'tk'},'reply':{'code':1000,'mine':1000,'all':[{'title':'周年庆'}],'my':[{'title':'已发货'}]}}],"
				+ "'IRLIST':[{'when':{'token':'tk'},'reply':{'code':1000,'result':[{'id':'7','name':'智能手机 第12期'}]}}]}");
		assertEquals(Arrays.asList("DD1", "DD3"), rows(open(click(R.id.mall_myorder))));
		assertEquals(Arrays.asList("北京市朝阳区建国路88号"), rows(open(click(R.id.mall_myaddress))));
		Activity stores = open(click(R.id.mall_mystore));
		// The store entry's screen is titled for shops; it is the same class as the goods one and
		// differs only by its from extra.
		assertEquals(main.getString(R.string.collection_shops), ((TextView) stores.findViewById(R.id.title_name)).getText().toString());
		assertEquals(Arrays.asList("优品家居"), rows(stores));
		assertEquals(Arrays.asList("实木餐桌", "有机苹果"), rows(open(click(R.id.mall_myproduct))));
		// Messages come from the reply's 'all' and 'my' lists rather than 'result', with the 'all'
		// rows first.
		assertEquals(Arrays.asList("周年庆", "已发货"), rows(open(click(R.id.mall_mymessage_box))));
		assertEquals(Arrays.asList("智能手机 第12期"), rows(open(click(R.id.my_indiana_records))));
	}

	@Test
	public void listScreensToastFailureWhenServerFails() throws Exception {
		loggedIn();
		// JUMP has items at start so the universal service entry is visible to click. The data is
		// then replaced before any list screen opens.
		openMyCenter("{'JUMP':[{'reply':{'code':1000,'result':[{'id':'1','name':'家政服务'}]}}]}");
		data("{'ORDERLIST':[{'reply':''}],'ADDRESS':[{'reply':''}],'COLLECTION':[{'reply':''}],'MESSAGE':[{'reply':''}],"
				+ "'IRLIST':[{'reply':''}],'JUMP':[{'reply':''}]}");
		// Each list screen, the universal service one included, must toast failure on an empty
		// body and show no rows.
		for (int id : new int[] { R.id.mall_myorder, R.id.mall_myaddress, R.id.mall_mystore, R.id.mall_mymessage_box,
				R.id.my_indiana_records, R.id.mall_universal_service }) {
			ShadowToast.reset();
			Activity screen = open(click(id));
			assertEquals(screen.getClass().getName(), main.getString(R.string.failure), ShadowToast.getTextOfLatestToast());
			assertTrue(rows(screen).isEmpty());
		}
	}

	/**
	 * Puts into USER_MAP the token and cid that later posts are expected to carry. It must run
	 * before openMyCenter(), since the page reads the login while starting.
	 */
	private void loggedIn() {
		Database.USER_MAP = new LinkedHashTreeMap<String, String>();
		Database.USER_MAP.put("token", "tk");
		Database.USER_MAP.put("cid", "c1");
	}

	/** Gives the stand-in the data, written with ' for ". */
	private static void data(String data) {
		// Writing ' for " keeps the JSON readable inside Java strings. Because of this, the data
		// can hold no apostrophe of its own.
		Shop.SERVER.setData(data.replace('\'', '"'));
	}

	/** Starts MainActivity against the data and switches to the my-center tab. */
	private void openMyCenter(String data) throws Exception {
		data(data);
		// setup() takes the activity through create, start and resume, so its start-up requests go
		// out before the tab is switched.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		Shop.settle();
		// The my-center page's requests go out once its tab is shown, so the page is settled again
		// before it is read.
		main.findViewById(R.id.tab_my_center).performClick();
		Shop.settle();
	}

	/** Leaves the page for another screen and comes back: the page's onStart runs again. */
	private void restart() throws Exception {
		controller.pause().stop().restart().resume();
		Shop.settle();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Clicks a view of the page and returns the screen it started, or null. */
	private Intent click(int id) {
		view(id).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so a later click never
		// sees an earlier one. Null means the click started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	private Intent avatarChoice(int button, String type) throws Exception {
		click(R.id.mall_mycenter_head_image);
		// When logged in, the head image opens an AlertDialog. The chosen button must start
		// ShearPicturesActivity, whose type extra names the picture source.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Shop.settle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ShearPicturesActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getStringExtra("type"));
		return intent;
	}

	private static Activity open(Intent intent) throws Exception {
		// Robolectric starts nothing on its own, so the screen the intent names is built here by
		// reflection, with that intent. A class name that is not an Activity fails at asSubclass.
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		Shop.settle();
		return screen;
	}

	private static void logIn(LoginActivity login, String account, String password) throws Exception {
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		Shop.settle();
	}

	/** The params of the last posted request of that name. */
	private static JsonObject sent(String request) {
		JsonObject param = null;
		// The list is locked for the whole walk, so bodies the server adds meanwhile cannot break
		// the iteration.
		synchronized (Shop.SERVER.received) {
			for (JsonObject body : Shop.SERVER.received) {
				// The last match wins, so after a restart the newest post is the one checked. No
				// match gives null.
				if (body.has("request") && body.get("request").getAsString().equals(request)) {
					param = body.getAsJsonObject("param");
				}
			}
		}
		return param;
	}

	private static List<String> rows(Activity screen) {
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.list_view)).getAdapter();
		List<String> rows = new ArrayList<String>();
		// A null adapter counts as no rows, which the failure test relies on. Each row is its
		// item's toString().
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i).toString());
		}
		return rows;
	}
}
