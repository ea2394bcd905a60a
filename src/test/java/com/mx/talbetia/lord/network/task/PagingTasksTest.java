/*
 * Checks the list tasks that merge each page into a shared static list on Database, using the same
 * order of calls a list screen uses as the user scrolls. The pages helper clears the named
 * Database field by reflection and then feeds one task per page through Shop.execute, each time
 * setting a new single-page reply on Shop.SERVER. After five pages the shared list must hold
 * exactly ids 1 to 4: empty pages add nothing and a page ending in an id the list already holds is
 * skipped. A refresh page must then replace the contents of the same list object instead of
 * installing a new one.
 */
package com.mx.talbetia.lord.network.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mx.talbetia.lord.Shop;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.orderTask.GetListOfDataTask;
import com.mx.talbetia.lord.network.task.orderTask.GetMallTypeProductListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetSnapUpListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetStoreAllgoodsListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetStoreBrandListTask;
import com.mx.talbetia.lord.network.task.orderTask.GetStoreListTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The list tasks that merge each page into a shared Database list, run as the list pages run them. */
@RunWith(RobolectricTestRunner.class)
public class PagingTasksTest {
	/**
	 * Every reply set by page is keyed on this request name and mid, so tasks built with another
	 * body would get no reply.
	 */
	private static final String JSON = "{\"request\":\"R\",\"param\":{\"mid\":\"55964\"}}";
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void noDataYet() {
		Shop.SERVER.setData("{}");
	}

	/**
	 * Builds a fresh task for one page, given whether that page is a refresh; each page needs its
	 * own instance.
	 */
	interface Pager {
		UtilityTask make(boolean isrefresh);
	}

	/** One page of items whose id field holds the given ids; the task must report success. */
	private static void page(UtilityTask task, String idKey, String... ids) throws Exception {
		StringBuilder items = new StringBuilder();
		for (String id : ids) {
			// Items come out as {'uid':'1','name':'商品1'},… with the caller's id key, so ids(…) can
			// read them back by the same key.
			items.append(items.length() == 0 ? "" : ",").append("{'" + idKey + "':'" + id + "','name':'商品" + id + "'}");
		}
		// The whole previous reply set is replaced, so each task sees only its own page.
		Shop.SERVER.setData(("{'R':[{'when':{'mid':'55964'},'reply':{'code':1000,'result':[" + items + "]}}]}").replace('\'', '"'));
		// An array so the anonymous callback can set the result; page reads it right after
		// Shop.execute returns, which relies on the callback having run by then.
		final boolean[] ok = new boolean[1];
		Shop.execute(task, new TaskCallback() {
			public void onSucceed() {
				ok[0] = true;
			}

			public void onFailed() {
			}
		});
		// The task's class name is the failure message, so a broken task is named when several
		// share one list.
		assertTrue(task.getClass().getSimpleName(), ok[0]);
	}

	/**
	 * An empty first page, a page, a next page, the same page again (last id already there), an
	 * empty page past the end, then a refresh.
	 */
	private static void pages(String list, String idKey, Pager pager) throws Exception {
		// The field is static, so both the target object and the value are null, which starts the
		// list from nothing.
		Database.class.getField(list).set(null, null);
		page(pager.make(false), idKey);
		page(pager.make(false), idKey, "1", "2");
		page(pager.make(false), idKey, "3", "4");
		// Same ids as the page before, so the list's last id (4) is already present and the page
		// must not be appended twice.
		page(pager.make(false), idKey, "3", "4");
		page(pager.make(false), idKey);
		@SuppressWarnings("unchecked")
		ArrayList<Map<String, Object>> shared = (ArrayList<Map<String, Object>>) Database.class.getField(list).get(null);
		assertEquals(list, "[1, 2, 3, 4]", ids(shared, idKey));
		// GetSearchListTask is built without a refresh flag (see its lambda below), so the refresh
		// step is skipped for SEARCH_LIST.
		if (!list.equals("SEARCH_LIST")) {
			page(pager.make(true), idKey, "1", "2");
			// assertSame: a refresh must clear and refill the same list object, since screens may
			// still hold the earlier reference.
			assertSame(list, shared, Database.class.getField(list).get(null));
			assertEquals(list, "[1, 2]", ids(shared, idKey));
		}
	}

	private static String ids(List<Map<String, Object>> list, String idKey) {
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> item : list) {
			ids.add(item.get(idKey));
		}
		return ids.toString();
	}

	@Test
	public void storeAndGoodsListsAppendSkipARepeatedOrEmptyPageAndRefresh() throws Exception {
		pages("storeList", "uid", r -> new GetStoreListTask("", ctx, null, JSON, "0", r));
		pages("storeBrandList", "uid", r -> new GetStoreBrandListTask("", ctx, null, JSON, "0", r));
		pages("allgoods_list", "id", r -> new GetStoreAllgoodsListTask("", ctx, null, "GLIST", JSON, r));
		// NEWGOOD pages land in NewProductList, not allgoods_list, so the type string picks the
		// Database field.
		pages("NewProductList", "id", r -> new GetStoreAllgoodsListTask("", ctx, null, "NEWGOOD", JSON, r));
		pages("product_list", "id", r -> new GetStoreAllgoodsListTask("", ctx, null, "store_GLIST", JSON, r));
		// A second task writing the same product_list field; pages clears it first, so the earlier
		// run does not leak in.
		pages("product_list", "id", r -> new GetMallTypeProductListTask("", ctx, null, JSON, r));
		pages("listof_data", "id", r -> new GetListOfDataTask("", ctx, null, JSON, r));
		pages("snapUpList", "gid", r -> new GetSnapUpListTask("", ctx, null, JSON, r));
		pages("latestGoodsList", "id", r -> new GetLatestGoodsTask("", ctx, null, JSON, r));
		pages("SEARCH_LIST", "id", r -> new GetSearchListTask("", ctx, JSON));
	}

	@Test
	public void serviceGameAndPanicBuyListsAppendSkipARepeatedOrEmptyPageAndRefresh() throws Exception {
		pages("UniversalService_LIST", "id", r -> new GetUniversalServiceListTask("", ctx, null, JSON, r));
		pages("GameIntegral_LIST", "id", r -> new GetGameListTask("", ctx, null, JSON, r));
		pages("GameRanking_LIST", "sid", r -> new GetGameRankingListTask("", ctx, null, JSON, r));
		pages("GameRound_LIST", "rid", r -> new GetGameRoundListTask("", ctx, null, JSON, r));
		pages("PB_GOODS_LIST", "bid", r -> new GetPBGoodsListTask("", ctx, null, JSON, r, HttpURL.HTTP_ONEYUAN));
		pages("IR_GOODS_LIST", "id", r -> new GetIRListTask("", ctx, null, JSON, r));
	}
}
