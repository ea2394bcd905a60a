/*
 * Runs the login, register, address, collection and cart tasks one at a time through Tasks.run
 * with a chosen reply, then checks the fields and Database statics each one fills, including that
 * lists a screen already holds are refilled in place rather than replaced. The last test lists,
 * per task, what replies with other codes produce.
 */
package com.mx.talbetia.lord.network.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.Shop;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.addressTask.AddAddresstTask;
import com.mx.talbetia.lord.network.task.addressTask.DeleteAddresstTask;
import com.mx.talbetia.lord.network.task.addressTask.GetAddressListTask;
import com.mx.talbetia.lord.network.task.addressTask.GetAddresstMessageTask;
import com.mx.talbetia.lord.network.task.collectionTask.AddCollectionTask;
import com.mx.talbetia.lord.network.task.collectionTask.DeleteCollectionTask;
import com.mx.talbetia.lord.network.task.collectionTask.GetCollectionListTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.AddGoodsTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.AddOrDecreaseGoodsTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.DeleteGoodsTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.GetMallShopCarGoodsListTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Login and register, addresses, collections and the shopping cart, run as their screens run them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {
	/**
	 * The one request JSON every task here is built with; only the replies change between cases.
	 */
	private static final String JSON = "{\"request\":\"R\",\"param\":{\"mid\":\"55964\",\"token\":\"tk-1\"}}";
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		// Database fields are static and outlive a test, so the user and the cart are nulled
		// before each one.
		Shop.SERVER.setData("{}");
		Database.USER_MAP = null;
		Database.MALL_SHOPCAR_LIST = null;
	}

	/**
	 * A map with just a token, used as a stored user and as a stale list entry.
	 */
	private static LinkedHashTreeMap<String, String> user(String token) {
		LinkedHashTreeMap<String, String> user = new LinkedHashTreeMap<String, String>();
		user.put("token", token);
		return user;
	}

	@Test
	public void loginFillsTheUserAndRegisterAnswers() throws Exception {
		LoginTask login = new LoginTask("", ctx, JSON);
		// A 1000 reply with a result object copies its token and cid into Database.USER_MAP.
		assertTrue(Tasks.run(login, "{'code':1000,'result':{'token':'tk-55964','cid':'c-1'}}"));
		assertEquals(1000, login.code);
		assertEquals("tk-55964", Database.USER_MAP.get("token"));
		assertEquals("c-1", Database.USER_MAP.get("cid"));

		RegisterTask register = new RegisterTask("", ctx, JSON);
		// RegisterTask gets its URL set before it runs, here and in the code table below.
		register.URL = HttpURL.HTTP_LOGIN5;
		assertTrue(Tasks.run(register, "{'code':1000}"));
		assertEquals(1000, register.code);
	}

	@Test
	public void loginRepliesWithoutAUserEmptyTheStoredOne() throws Exception {
		// 1000 without a result, 1001, another code and no code each empty the user a page holds
		String[][] cases = {{"{'code':1000}", "+1001"}, {"{'code':1001}", "+1001"}, {"{'code':1002}", "-0"}, {"{'msg':'x'}", "-0"}};
		for (String[] item : cases) {
			// held is the very map stored, so the isEmpty check below proves the task emptied it
			// in place.
			LinkedHashTreeMap<String, String> held = Database.USER_MAP = user("tk-1");
			LoginTask login = new LoginTask("", ctx, JSON);
			// item[1] is the expectation: + or - for what Tasks.run reports, then the code; so
			// {'code':1002} with -0 must fail and leave login.code at 0.
			assertEquals(item[0], item[1].startsWith("+"), Tasks.run(login, item[0]));
			assertEquals(item[0], Integer.parseInt(item[1].substring(1)), login.code);
			assertTrue(item[0], held.isEmpty());
		}
		// an empty body fails and leaves the user as it was
		Database.USER_MAP = user("tk-1");
		LoginTask login = new LoginTask("", ctx, JSON);
		assertFalse(Tasks.run(login, "''"));
		assertEquals("tk-1", Database.USER_MAP.get("token"));
		assertEquals("other", login.getExceptionType());
	}

	@Test
	public void addressesAreAddedListedReadAndDeleted() throws Exception {
		assertTrue(Tasks.run(new AddAddresstTask("", ctx, JSON), "{'code':1000}"));
		GetAddressListTask list = new GetAddressListTask("", ctx, JSON);
		assertTrue(Tasks.run(list, "{'code':1000,'result':[{'id':'1','name':'张三'},{'id':'2','name':'李四'}]}"));
		assertEquals(1000, list.code);
		// A result array becomes ADDRESS_LIST in reply order, so index 1 is the second entry.
		assertEquals("李四", list.ADDRESS_LIST.get(1).get("name"));
		GetAddresstMessageTask message = new GetAddresstMessageTask("", ctx, JSON);
		assertTrue(Tasks.run(message, "{'code':1000,'result':{'id':'1','address':'北京市'}}"));
		// A result object becomes ADDRESS_MAP instead.
		assertEquals("北京市", message.ADDRESS_MAP.get("address"));
		assertTrue(Tasks.run(new DeleteAddresstTask("", ctx, JSON), "{'code':1000}"));
	}

	@Test
	public void collectionsAreAddedListedAndDeleted() throws Exception {
		assertTrue(Tasks.run(new AddCollectionTask("", ctx, JSON), "{'code':1000}"));
		GetCollectionListTask list = new GetCollectionListTask("", ctx, JSON);
		assertTrue(Tasks.run(list, "{'code':1000,'result':[{'id':'9','name':'优品家居'}]}"));
		assertEquals(1000, list.code);
		assertEquals("优品家居", list.COLLECTION_LIST.get(0).get("name"));
		assertTrue(Tasks.run(new DeleteCollectionTask("", ctx, JSON), "{'code':1000}"));
	}

	@Test
	public void cartGoodsAreAddedChangedListedAndDeleted() throws Exception {
		assertTrue(Tasks.run(new AddGoodsTask("", ctx, JSON), "{'code':1000}"));
		assertTrue(Tasks.run(new AddOrDecreaseGoodsTask("", ctx, JSON), "{'code':1000}"));
		GetMallShopCarGoodsListTask list = new GetMallShopCarGoodsListTask("", ctx, JSON);
		assertTrue(Tasks.run(list, "{'code':1000,'result':[{'gid':'5','num':'2'}]}"));
		assertEquals(1000, list.code);
		// The cart list lands in the static Database.MALL_SHOPCAR_LIST, not in a field of the
		// task.
		assertEquals("2", Database.MALL_SHOPCAR_LIST.get(0).get("num"));
		// Checks the request path Tasks.path reports for the cart call.
		assertEquals("/Mall/Cart/index", Tasks.path());
		assertTrue(Tasks.run(new DeleteGoodsTask("", ctx, JSON), "{'code':1000}"));
	}

	@Test
	public void listsAlreadyHeldAreRefilledInPlace() throws Exception {
		ArrayList<LinkedHashTreeMap<String, String>> addresses = new ArrayList<LinkedHashTreeMap<String, String>>();
		addresses.add(user("old"));
		// A list set on the task before it runs is cleared and refilled: assertSame checks
		// identity and the string shows the stale token entry gone.
		GetAddressListTask addressList = new GetAddressListTask("", ctx, JSON);
		addressList.ADDRESS_LIST = addresses;
		assertTrue(Tasks.run(addressList, "{'code':1000,'result':[{'id':'7'},{'id':'8'}]}"));
		assertSame(addresses, addressList.ADDRESS_LIST);
		assertEquals("[{id=7}, {id=8}]", addresses.toString());

		ArrayList<LinkedHashTreeMap<String, Object>> collections = new ArrayList<LinkedHashTreeMap<String, Object>>();
		collections.add(new LinkedHashTreeMap<String, Object>());
		GetCollectionListTask collectionList = new GetCollectionListTask("", ctx, JSON);
		collectionList.COLLECTION_LIST = collections;
		assertTrue(Tasks.run(collectionList, "{'code':1000,'result':[{'id':'7'}]}"));
		assertSame(collections, collectionList.COLLECTION_LIST);
		assertEquals("[{id=7}]", collections.toString());

		// The shared cart list in Database follows the same rule.
		ArrayList<LinkedHashTreeMap<String, Object>> cart = Database.MALL_SHOPCAR_LIST = new ArrayList<LinkedHashTreeMap<String, Object>>();
		cart.add(new LinkedHashTreeMap<String, Object>());
		assertTrue(Tasks.run(new GetMallShopCarGoodsListTask("", ctx, JSON), "{'code':1000,'result':[{'gid':'7'}]}"));
		assertSame(cart, Database.MALL_SHOPCAR_LIST);
		assertEquals("[{gid=7}]", cart.toString());
	}

	@Test
	public void codesOtherThan1000AnswerAsEachTaskNamesThem() throws Exception {
		// Each entry pairs a reply code with an expectation in the sign-then-code form used in the
		// login cases; the supplier lets a new task be built per entry.
		Tasks.codes(() -> {
			RegisterTask register = new RegisterTask("", ctx, JSON);
			register.URL = HttpURL.HTTP_LOGIN5;
			return register;
		}, "1001:+1001 1002:+1002 1054:+1054 1003:-0");
		// Entries without digits check only whether the task reports success.
		Tasks.codes(() -> new AddAddresstTask("", ctx, JSON), "1001:- 1002:-");
		Tasks.codes(() -> new DeleteAddresstTask("", ctx, JSON), "1001:- 1002:-");
		// List tasks keep 1001 as their code and answer other codes with 0, still counting them as
		// success.
		Tasks.codes(() -> new GetAddressListTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetAddresstMessageTask("", ctx, JSON), "1001:- 1002:-");
		// Collection and cart changes count 1002 as success but 1001 as failure, unlike the
		// address changes above, which fail on both.
		Tasks.codes(() -> new AddCollectionTask("", ctx, JSON), "1001:- 1002:+ 1003:+");
		Tasks.codes(() -> new DeleteCollectionTask("", ctx, JSON), "1001:- 1002:+");
		Tasks.codes(() -> new GetCollectionListTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new AddGoodsTask("", ctx, JSON), "1001:- 1002:+");
		Tasks.codes(() -> new AddOrDecreaseGoodsTask("", ctx, JSON), "1001:- 1002:+");
		Tasks.codes(() -> new DeleteGoodsTask("", ctx, JSON), "1001:- 1002:+");
		Tasks.codes(() -> new GetMallShopCarGoodsListTask("", ctx, JSON), "1001:+1001 1002:+0");
	}
}
