/*
 * Runs each order, store and mall task against replies set on Shop.SERVER and checks both the
 * fields the task fills in and the endpoint path it posted to. Every case goes through Tasks.run,
 * which loads a reply for request "R" and reports whether the task called onSucceed or onFailed.
 * The @Before method empties the server data and nulls the shared Database lists, so no test sees
 * pages left by another. The last test walks each task's non-1000 codes through Tasks.codes,
 * pinning which codes count as success and what the task's code field ends up holding.
 */
package com.mx.talbetia.lord.network.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mx.talbetia.lord.Shop;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.orderTask.AddOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.CancelOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.ChangePaymentTask;
import com.mx.talbetia.lord.network.task.orderTask.CheckOrderTask;
import com.mx.talbetia.lord.network.task.orderTask.GetGoodsDetailsListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetListOfDataTask;
import com.mx.talbetia.lord.network.task.orderTask.GetMallEventListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetMallTypeListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetMallTypeProductListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetMallTypeTwoListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetNumberOfSingleBarTask;
import com.mx.talbetia.lord.network.task.orderTask.GetOrderListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetOrderMessageTask;
import com.mx.talbetia.lord.network.task.orderTask.GetSnapUpListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetStoreAllgoodsListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetStoreBabyCategoryListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetStoreBrandListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetStoreInformationDataTask;
import com.mx.talbetia.lord.network.task.orderTask.GetStoreListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetStoreRecommendDataTask;
import com.mx.talbetia.lord.network.task.orderTask.OSSPrivateDataTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Orders, stores and goods, run as their screens run them (the paged goods lists: PagingTasksTest). */
@RunWith(RobolectricTestRunner.class)
public class OrderTasksTest {
	/**
	 * Request body every task here sends; Tasks.run only answers a request named R whose param
	 * matches this mid, so a task that builds its own param would get no reply.
	 */
	private static final String JSON = "{\"request\":\"R\",\"param\":{\"mid\":\"55964\"}}";
	/**
	 * Robolectric's application context, which the tasks need for building dialogs and checking
	 * connectivity.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		// "{}" holds no replies, so any request sent before a test sets its own data gets no
		// success reply.
		Shop.SERVER.setData("{}");
		// These statics are appended to by the list tasks, so leftovers from an earlier test would
		// change what a task merges into.
		Database.storeList = Database.storeBrandList = Database.allgoods_list = Database.product_list = null;
		Database.listof_data = Database.snapUpList = Database.latestGoodsList = Database.SEARCH_LIST = null;
	}

	@Test
	public void ordersArePlacedCheckedPaidListedAndCancelled() throws Exception {
		AddOrderTask add = new AddOrderTask("", ctx, JSON);
		// Single quotes are turned into double quotes by Tasks.run, so replies here can be written
		// without escaping.
		assertTrue(Tasks.run(add, "{'code':1000,'ordercode':'NO2016','sum':'88.5','oid':'31'}"));
		assertEquals(1000, add.code);
		assertEquals("NO2016 88.5 31", add.ordercode + " " + add.sum + " " + add.oid);
		AddOrderTask numbers = new AddOrderTask("", ctx, JSON);
		// Numeric values instead of strings: sum comes back as "12.0" because the number is read
		// as a double, while oid 12345678 must still print in full and not in exponent form.
		assertTrue(Tasks.run(numbers, "{'code':1000,'ordercode':'NO2017','sum':12,'oid':12345678}"));
		assertEquals("12.0 12345678", numbers.sum + " " + numbers.oid);
		CheckOrderTask check = new CheckOrderTask("", ctx, JSON);
		assertTrue(Tasks.run(check, "{'code':1000,'result':{'oid':'31','state':'待付款'}}"));
		assertEquals("待付款", check.CHECK_ORDER_MAP.get("state"));
		ChangePaymentTask payment = new ChangePaymentTask("", ctx, JSON);
		assertTrue(Tasks.run(payment, "{'code':1000}"));
		assertEquals(1000, payment.code);
		// Tasks.path reads the request just recorded, so it must be checked before the next task
		// runs.
		assertEquals("/Mall/Pay/index", Tasks.path());
		GetOrderListTask list = new GetOrderListTask("", ctx, JSON);
		assertTrue(Tasks.run(list, "{'code':1000,'result':[{'oid':'31'},{'oid':'32'}]}"));
		assertEquals("32", list.ORDER_LIST.get(1).get("oid"));
		// The null and "2" arguments match how the order detail screen builds this task; type "2"
		// is what leads to /Mall/Order/detail here.
		GetOrderMessageTask detail = new GetOrderMessageTask("", ctx, null, JSON, "2");
		assertTrue(Tasks.run(detail, "{'code':1000,'result':{'oid':'31','sum':'88.5'}}"));
		assertEquals("88.5", detail.ORDER_DETAIL_MAP.get("sum"));
		assertEquals("/Mall/Order/detail", Tasks.path());
		GetNumberOfSingleBarTask counts = new GetNumberOfSingleBarTask("", ctx, JSON);
		assertTrue(Tasks.run(counts, "{'code':1000,'result':{'unpay':2,'wait':1}}"));
		// Counts are stored as parsed JSON numbers, which are Doubles, so the expected value must
		// be 2.0 and not the int 2.
		assertEquals(2.0, counts.numSingleBar.get("unpay"));
		GetGoodsDetailsListTask goods = new GetGoodsDetailsListTask("", ctx, JSON);
		assertTrue(Tasks.run(goods, "{'code':1000,'result':{'gid':'5','name':'茶具'}}"));
		assertEquals("茶具", goods.goodsDetailsList.get("name"));
		OSSPrivateDataTask oss = new OSSPrivateDataTask("", ctx, JSON);
		assertTrue(Tasks.run(oss, "{'code':1000,'result':{'bucket':'sun-order'}}"));
		assertEquals("sun-order", oss.OSS_PRIVATE_DATA.get("bucket"));
		assertEquals("/Mall/SunOrder/index", Tasks.path());

		// the order page cancels (type 2 and 3) and deletes (type 1) through two endpoints
		String[][] kinds = {{"1", "/Mall/Order/index"}, {"2", "/Mall/Order/cancel"}, {"3", "/Mall/Order/cancel"}};
		// Each kind is {type passed to the constructor, path the task must post to}; type "1" goes
		// to /Mall/Order/index, while "2" and "3" share /Mall/Order/cancel.
		for (String[] kind : kinds) {
			CancelOrderTask cancel = new CancelOrderTask("", ctx, null, JSON, kind[0]);
			assertTrue(Tasks.run(cancel, "{'code':1000}"));
			assertEquals(1000, cancel.code);
			assertEquals(kind[1], Tasks.path());
		}
	}

	@Test
	public void storesAndTheirGoodsAreRead() throws Exception {
		// type "1" keeps the list in the task itself and asks another endpoint than the brand page's "0"
		GetStoreListTask stores = new GetStoreListTask("", ctx, null, JSON, "1", false);
		assertTrue(Tasks.run(stores, "{'code':1000,'result':[{'uid':'1','app_name':'优品家居'}]}"));
		assertEquals("优品家居", stores.storeList.get(0).get("app_name"));
		assertEquals("/Mall/Api/index", Tasks.path());
		GetStoreBrandListTask brands = new GetStoreBrandListTask("", ctx, null, JSON, "1", false);
		assertTrue(Tasks.run(brands, "{'code':1000,'result':[{'uid':'2','app_name':'鲜果时光'}]}"));
		assertEquals("鲜果时光", brands.storeList.get(0).get("app_name"));
		assertEquals("/Mall/Api/index", Tasks.path());
		// built without a type, each asks its URL
		assertTrue(Tasks.run(new GetStoreListTask("", ctx, JSON), "{'code':1000,'result':[]}"));
		assertEquals("/Mall/User/index", Tasks.path());
		GetStoreBrandListTask typeless = new GetStoreBrandListTask("", ctx, JSON);
		// Even with URL set to HTTP_LOGIN, the path still comes out as /Mall/Api/index for this
		// task, which the next assertions pin.
		typeless.URL = HttpURL.HTTP_LOGIN;
		assertTrue(Tasks.run(typeless, "{'code':1000,'result':[]}"));
		assertEquals(1000, typeless.code);
		assertEquals("/Mall/Api/index", Tasks.path());
		GetStoreInformationDataTask information = new GetStoreInformationDataTask("", ctx, JSON);
		assertTrue(Tasks.run(information, "{'code':1000,'result':{'app_name':'优品家居','tel':'010-1'}}"));
		assertEquals("010-1", information.StoreInformationData.get("tel"));
		GetStoreRecommendDataTask recommend = new GetStoreRecommendDataTask("", ctx, JSON);
		assertTrue(Tasks.run(recommend, "{'code':1000,'result':[{'id':'3','name':'台灯'}]}"));
		assertEquals("台灯", recommend.RecommendData.get(0).get("name"));
		GetStoreBabyCategoryListTask categories = new GetStoreBabyCategoryListTask("", ctx, JSON);
		assertTrue(Tasks.run(categories, "{'code':1000,'result':[{'id':'4','name':'家具'}]}"));
		assertEquals("家具", categories.babyCategoryList.get(0).get("name"));
		GetMallTypeListTask types = new GetMallTypeListTask("", ctx, JSON);
		assertTrue(Tasks.run(types, "{'code':1000,'result':[{'id':'5','name':'服饰'}]}"));
		assertEquals("服饰", types.mallTypeList.get(0).get("name"));
		GetMallTypeTwoListTask typeTwo = new GetMallTypeTwoListTask("", ctx, JSON);
		assertTrue(Tasks.run(typeTwo, "{'code':1000,'result':{'id':'6','name':'男装'}}"));
		assertEquals("男装", typeTwo.category_detail.get("name"));
		GetMallEventListTask events = new GetMallEventListTask("", ctx, JSON);
		assertTrue(Tasks.run(events, "{'code':1000,'result':[{'id':'7','title':'满减'}]}"));
		assertEquals("满减", events.mallEventList.get(0).get("title"));
	}

	@Test
	public void codesOtherThan1000AnswerAsEachTaskNamesThem() throws Exception {
		AddOrderTask add = new AddOrderTask("", ctx, JSON);
		// Code 1005 is treated as success and reads the goods name from result, unlike the other
		// non-1000 codes below.
		assertTrue(Tasks.run(add, "{'code':1005,'result':{'name':'茶具'}}"));
		assertEquals(1005, add.code);
		assertEquals("茶具", add.name);
		// Each item is "reply code:sign expected code"; for example "1003:+0" means a reply of
		// code 1003 still calls onSucceed but leaves code at 0, so the task never stored it.
		Tasks.codes(() -> new AddOrderTask("", ctx, JSON), "1001:+1001 1002:+1002 1006:+1006 1007:+1007 1003:+0");
		Tasks.codes(() -> new CancelOrderTask("", ctx, JSON), "1001:-1001 1002:+0");
		// "1001:-0": this task reports failure for 1001 and does not record the code.
		Tasks.codes(() -> new CheckOrderTask("", ctx, JSON), "1001:-0 1002:+0");
		// A reply of 1002 leaves code at 1001 here, so this task stores 1001 for both replies
		// instead of copying the value.
		Tasks.codes(() -> new ChangePaymentTask("", ctx, JSON), "1009:+1009 1001:+1001 1002:+1001");
		Tasks.codes(() -> new GetOrderListTask("", ctx, JSON), "1001:+1001 1002:+0");
		// A sign with no number skips the code check, since only the callback outcome is fixed for
		// this task.
		Tasks.codes(() -> new GetOrderMessageTask("", ctx, null, JSON, "1"), "1001:- 1002:+");
		Tasks.codes(() -> new GetNumberOfSingleBarTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetGoodsDetailsListTask("", ctx, JSON), "1001:+1001 1002:+0");
		// Unlike most tasks here, this one fails on 1002 rather than succeeding with code 0.
		Tasks.codes(() -> new OSSPrivateDataTask("", ctx, JSON), "1001:+1001 1002:-0");
		Tasks.codes(() -> new GetStoreListTask("", ctx, null, JSON, "0", false), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetStoreBrandListTask("", ctx, null, JSON, "0", false), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetStoreInformationDataTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetStoreRecommendDataTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetStoreAllgoodsListTask("", ctx, null, "GLIST", JSON, false), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetStoreBabyCategoryListTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetMallTypeListTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetMallTypeTwoListTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetMallTypeProductListTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetMallEventListTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetListOfDataTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetSnapUpListTask("", ctx, JSON), "1001:+1001 1002:+0");
		// These two tasks sit in the network.task package itself, not in orderTask, so they need
		// no import.
		Tasks.codes(() -> new GetLatestGoodsTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetSearchListTask("", ctx, JSON), "1001:+1001 1002:+0");
	}
}
