/*
 * Covers the UtilityTask behaviour that is common to every task: the progress view or dialog
 * chosen by the message, the network check, and how failures are classified. Unlike Tasks.run,
 * start calls execute directly and finish waits on the task with get and then idles the main
 * looper, so the UI state between start and end of the task can be checked. The shared told array
 * records which callback fired and is reset at each start.
 */
package com.mx.talbetia.lord.network.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.talbetia.lord.Shop;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.orderTask.GetStoreBrandListTask;
import com.mx.talbetia.lord.ui.dialog.CustomProgressNoBgDialog;
import com.mx.store55964.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilityTaskTest {
	/**
	 * Replies set by reply() only answer this request name and mid.
	 */
	private static final String JSON = "{\"request\":\"R\",\"param\":{\"mid\":\"55964\"}}";
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Slot 0 is set by onSucceed and slot 1 by onFailed; one callback object serves every task in
	 * a test.
	 */
	private final boolean[] told = new boolean[2];
	private final TaskCallback callback = new TaskCallback() {
		public void onSucceed() {
			told[0] = true;
		}

		public void onFailed() {
			told[1] = true;
		}
	};

	@Before
	public void noDataYet() {
		Shop.SERVER.setData("{}");
	}

	/** The stand-in answers request R with reply (quotes written as '). */
	private static void reply(String reply) {
		Shop.SERVER.setData(("{'R':[{'when':{'mid':'55964'},'reply':" + reply + "}]}").replace('\'', '"'));
	}

	/** Starts the task; what onPreExecute showed can be read until finish() is called. */
	private void start(UtilityTask task) {
		told[0] = told[1] = false;
		// execute returns before the request finishes, which leaves the progress UI in place for
		// the assertions after start.
		task.execute(callback);
	}

	private void finish(UtilityTask task) throws Exception {
		// Blocks until the background work ends (at most 15 seconds); onPostExecute is posted to
		// the main looper, so idling it is what runs the callback and removes the progress UI.
		task.get(15, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void progressLayoutIsShownInTheGroupUntilTheTaskEnds() throws Exception {
		// the success branch and the failure branch of onPostExecute each remove it
		boolean succeeds = true;
		// The first reply succeeds and an empty JSON string fails, so both branches of
		// onPostExecute get checked.
		for (String answer : new String[] {"{'code':1000}", "''"}) {
			reply(answer);
			RelativeLayout group = new RelativeLayout(ctx);
			// Passing a group makes the task add its loading layout to that group instead of
			// showing a dialog.
			GetInMallTask task = new GetInMallTask("正在加载", ctx, group, JSON);
			start(task);
			assertEquals(1, group.getChildCount());
			assertEquals("正在加载", ((TextView) group.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) group.getChildAt(0).getLayoutParams();
			// The loading layout is placed with CENTER_IN_PARENT inside the RelativeLayout.
			assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
			finish(task);
			assertEquals(0, group.getChildCount());
			assertEquals(succeeds, told[0]);
			assertEquals(!succeeds, told[1]);
			succeeds = false;
		}
	}

	@Test
	public void messageChoosesTheDialog() throws Exception {
		reply("{'code':1000}");
		// An empty message shows no dialog at all.
		GetInMallTask quiet = new GetInMallTask("", ctx, JSON);
		start(quiet);
		assertNull(ShadowDialog.getLatestDialog());
		finish(quiet);
		assertTrue(told[0]);

		// A normal message shows a plain dialog carrying that text.
		GetInMallTask plain = new GetInMallTask("请稍候", ctx, JSON);
		start(plain);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(dialog instanceof CustomProgressNoBgDialog);
		assertEquals("请稍候", ((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		finish(plain);
		assertFalse(dialog.isShowing());
		assertTrue(told[0]);

		reply("''");
		// The message "show" picks CustomProgressNoBgDialog and leaves its text empty.
		GetInMallTask noBg = new GetInMallTask("show", ctx, JSON);
		start(noBg);
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomProgressNoBgDialog && dialog.isShowing());
		assertEquals("", ((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		finish(noBg);
		assertFalse(dialog.isShowing());
		assertTrue(told[1]);
	}

	@Test
	public void checkNetAvabileAnswersFromTheConnectivityManager() {
		UtilityTask task = new GetInMallTask("", ctx, JSON);
		// Robolectric starts with a connected network, so the check passes before anything is
		// changed.
		assertTrue(task.checkNetAvabile(ctx));
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// the connected mobile network goes down; wifi is already down
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// Once the only connected network is marked DISCONNECTED, the task reports no network.
		assertFalse(task.checkNetAvabile(ctx));
	}

	@Test
	public void emptyBodyAndClosedPortFailWithTheirExceptionType() throws Exception {
		reply("''");
		// An empty body is a parse failure, which the task reports as "other".
		GetStoreBrandListTask empty = new GetStoreBrandListTask("", ctx, null, JSON, "0", false);
		start(empty);
		finish(empty);
		assertTrue(told[1]);
		assertEquals("other", empty.getExceptionType());

		String closed;
		// The socket is closed by try-with-resources before use, so connecting to this port is
		// refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closed = "http://127.0.0.1:" + socket.getLocalPort() + "/index.php";
		}
		// Pointing URL at the closed port makes the request fail at connect time, which LoginTask
		// reports as "socketException".
		LoginTask down = new LoginTask("", ctx, JSON);
		down.URL = closed;
		start(down);
		finish(down);
		assertTrue(told[1]);
		assertEquals("socketException", down.getExceptionType());
		// NewsTask catches only SocketException: a refused connection is one
		NewsTask news = new NewsTask("", ctx, JSON);
		news.URL = closed;
		start(news);
		finish(news);
		assertTrue(told[1]);
		assertEquals("socketException", news.getExceptionType());
	}
}
