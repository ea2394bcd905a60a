/*
 * Runs the mall info, message, news, game, panic-buy and live tasks one at a time through
 * Tasks.run with a chosen reply and checks the task fields and Database statics each fills. Shop
 * messages depend on whether Database.USER_MAP is set, news tasks accept an empty body, and live
 * tasks get their address through live() before running. Several tests also check the request path
 * Tasks.path reports, and the last test lists, per task, how replies with other codes are
 * answered.
 */
package com.mx.talbetia.lord.network.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.Shop;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.ui.activity.qiniu.task.GetFunctionAdsHashTask;
import com.mx.talbetia.lord.ui.activity.qiniu.task.GetQiniuLiveHashTask;
import com.mx.talbetia.lord.ui.activity.qiniu.task.GetQiniuLiveIsEnableTask;
import com.mx.talbetia.lord.ui.activity.qiniu.task.GetQiniuLiveListTask;
import com.mx.talbetia.lord.ui.activity.qiniu.task.GetQiniuLiveMainTask;
import com.mx.talbetia.lord.ui.activity.qiniu.task.GetQiniuLiveTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Mall info, messages, news, games, one-yuan panic buy and live, run as their screens run them
 * (the paged lists: PagingTasksTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MallTasksTest {
	/**
	 * No token in this request JSON; tests that need a user put one in Database.USER_MAP.
	 */
	private static final String JSON = "{\"request\":\"R\",\"param\":{\"mid\":\"55964\"}}";
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		// Every Database static these tasks fill is nulled, since statics outlive a test and a
		// leftover list would hide a missing write.
		Shop.SERVER.setData("{}");
		Database.USER_MAP = null;
		Database.MID_SHOWLIST = Database.MID_UNIONLIST = Database.UniversalService_LIST = null;
		Database.GameIntegral_LIST = Database.GameRanking_LIST = Database.GameRound_LIST = null;
		Database.PB_GOODS_LIST = Database.IR_GOODS_LIST = null;
	}

	/** A live task pointed, as its caller does, at the live interface of the shop server. */
	private static <T extends UtilityTask> T live(T task) {
		try {
			// getField finds only public fields, inherited ones included; a missing or
			// inaccessible URL field fails the test with an AssertionError.
			task.getClass().getField("URL").set(task, HttpURL.HOST + "/Mall/Live/index");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return task;
	}

	@Test
	public void mallInfoIsRead() throws Exception {
		GetMallMidListTask mids = new GetMallMidListTask("", ctx, JSON);
		// uid goes into the task's mid field, name into Database.STR_AREA and the result list into
		// MID_SHOWLIST.
		assertTrue(Tasks.run(mids, "{'code':1000,'uid':'7','name':'朝阳区','result':[{'mid':'55964'}]}"));
		assertEquals("7 朝阳区", mids.mid + " " + Database.STR_AREA);
		assertEquals("55964", Database.MID_SHOWLIST.get(0).get("mid"));
		GetMallUnionMidListTask union = new GetMallUnionMidListTask("", ctx, JSON);
		// The union variant writes name to CURRENT_MALL_NAME and its list to MID_UNIONLIST
		// instead.
		assertTrue(Tasks.run(union, "{'code':1000,'uid':'8','name':'联盟商城','result':[{'mid':'1'}]}"));
		assertEquals("8 联盟商城", union.mid + " " + Database.CURRENT_MALL_NAME);
		assertEquals("1", Database.MID_UNIONLIST.get(0).get("mid"));
		// A result object becomes Database.MALL_SERVICE_MAP.
		assertTrue(Tasks.run(new GetMallServiceListTask("", ctx, JSON), "{'code':1000,'result':{'news':'n.html'}}"));
		assertEquals("n.html", Database.MALL_SERVICE_MAP.get("news"));
		GetMallLogTask log = new GetMallLogTask("", ctx, JSON);
		assertTrue(Tasks.run(log, "{'code':1000,'result':{'logo':'l.png'}}"));
		assertEquals("l.png", log.mall_log.get("logo"));
		GetInMallTask inMall = new GetInMallTask("", ctx, JSON);
		assertTrue(Tasks.run(inMall, "{'code':1000}"));
		assertEquals(1000, inMall.code);
		// This task keeps the reply text in result; the expected value is the same reply written
		// with double quotes.
		GetTopAdsMainTask ads = new GetTopAdsMainTask("", ctx, JSON, HttpURL.HTTP_LOGIN26);
		assertTrue(Tasks.run(ads, "{'code':1000,'result':['a.png']}"));
		assertEquals("{\"code\":1000,\"result\":[\"a.png\"]}", ads.result);
		assertEquals(1000, ads.code);
		// OpenFunctionGetTask and PublicGetTask take a null third argument and the address to
		// call; a string result lands in PUBLIC_STR.
		OpenFunctionGetTask open = new OpenFunctionGetTask("", ctx, null, JSON, HttpURL.HTTP_LOGIN26);
		assertTrue(Tasks.run(open, "{'code':1000,'result':'on'}"));
		assertEquals("1000 on", open.code + " " + open.PUBLIC_STR);
		PublicGetTask publicGet = new PublicGetTask("", ctx, null, JSON, HttpURL.HTTP_LOGIN26);
		assertTrue(Tasks.run(publicGet, "{'code':1000}"));
		assertEquals(1000, publicGet.code);
		GetUserQMJFTask points = new GetUserQMJFTask("", ctx, JSON);
		// The points map comes back in user_qmjf, keyed as in the reply.
		assertTrue(Tasks.run(points, "{'code':1000,'result':{'qmjifen':'120'}}"));
		assertEquals("120", points.user_qmjf.get("qmjifen"));
		MessageConsultingTask consulting = new MessageConsultingTask("", ctx, JSON);
		assertTrue(Tasks.run(consulting, "{'code':1000}"));
		assertEquals(1000, consulting.code);
	}

	@Test
	public void messagesAndChatAreRead() throws Exception {
		// A stored user with a token is what lets the my entries join the shop list.
		Database.USER_MAP = new LinkedHashTreeMap<String, String>();
		Database.USER_MAP.put("token", "tk-1");
		GetMessageListTask shop = new GetMessageListTask("", ctx, null, JSON, "shop_message");
		// all comes first, then my, in one message_list, and mine keeps the reply's mine code.
		assertTrue(Tasks.run(shop, "{'code':1000,'mine':1000,'all':[{'id':'1'},{'id':'2'}],'my':[{'id':'9'}]}"));
		assertEquals("1000 1000", shop.code + " " + shop.mine);
		assertEquals("[{id=1}, {id=2}, {id=9}]", shop.message_list.toString());
		GetMessageListTask store = new GetMessageListTask("", ctx, null, JSON, "store_message");
		// store_message reads the result array instead of all and my.
		assertTrue(Tasks.run(store, "{'code':1000,'result':[{'id':'5'}]}"));
		assertEquals("[{id=5}]", store.message_list.toString());
		GetMessageChatTask chat = new GetMessageChatTask("", ctx, JSON);
		assertTrue(Tasks.run(chat, "{'code':1000,'result':[{'content':'你好'}]}"));
		assertEquals("你好", chat.chat_list.get(0).get("content"));
	}

	@Test
	public void shopMessagesOfTheUserJoinOnlyWhenLoggedIn() throws Exception {
		// With no user, mine stays 0 and the reply's my entries are left out.
		GetMessageListTask guest = new GetMessageListTask("", ctx, null, JSON, "shop_message");
		assertTrue(Tasks.run(guest, "{'code':1000,'mine':1000,'all':[{'id':'1'}],'my':[{'id':'9'}]}"));
		assertEquals("0 [{id=1}]", guest.mine + " " + guest.message_list);
		Database.USER_MAP = new LinkedHashTreeMap<String, String>();
		Database.USER_MAP.put("token", "tk-1");
		GetMessageListTask mineOnly = new GetMessageListTask("", ctx, null, JSON, "shop_message");
		// With a user and no all array, the list holds just the my entries.
		assertTrue(Tasks.run(mineOnly, "{'code':1000,'mine':1000,'my':[{'id':'9'}]}"));
		assertEquals("[{id=9}]", mineOnly.message_list.toString());
	}

	@Test
	public void newsListRecommendAndDetailsAreRead() throws Exception {
		NewsTask news = new NewsTask("", ctx, JSON);
		assertTrue(Tasks.run(news, "{'code':1000,'result':[{'id':'1','title':'开业'}]}"));
		assertEquals("开业", news.newsList.get(0).get("title"));
		NewsRecommendTask recommend = new NewsRecommendTask("", ctx, JSON);
		assertTrue(Tasks.run(recommend, "{'code':1000,'result':[{'id':'2','title':'促销'}]}"));
		assertEquals("促销", recommend.newsrecommendList.get(0).get("title"));
		getNewsDetalsDataTask details = new getNewsDetalsDataTask("", ctx, JSON);
		assertTrue(Tasks.run(details, "{'code':1000,'result':{'id':'1','content':'正文'}}"));
		assertEquals("正文", details.newsDetalsList.get("content"));
		// Checks the path Tasks.path reports for the last news call.
		assertEquals("/Mall/News/index", Tasks.path());
	}

	@Test
	public void newsTasksTakeAnEmptyBodyAsNoNews() throws Exception {
		NewsTask news = new NewsTask("", ctx, JSON);
		// An empty body counts as success for the news tasks but leaves each list or map null, so
		// their users must check for null.
		assertTrue(Tasks.run(news, "''"));
		assertNull(news.newsList);
		NewsRecommendTask recommend = new NewsRecommendTask("", ctx, JSON);
		assertTrue(Tasks.run(recommend, "''"));
		assertNull(recommend.newsrecommendList);
		getNewsDetalsDataTask details = new getNewsDetalsDataTask("", ctx, JSON);
		assertTrue(Tasks.run(details, "''"));
		assertNull(details.newsDetalsList);
	}

	@Test
	public void panicBuyDataAndRadioAreRead() throws Exception {
		PanicBuyDataTask data = new PanicBuyDataTask("", ctx, JSON);
		assertTrue(Tasks.run(data, "{'code':1000,'result':[{'bid':'3','title':'一元手机'}]}"));
		// The map keeps the reply's key order, which toString shows as bid then title.
		assertEquals("[{bid=3, title=一元手机}]", data.PBData_LIST.toString());
		PanicBuyDataRadioTask radio = new PanicBuyDataRadioTask("", ctx, JSON);
		assertTrue(Tasks.run(radio, "{'code':1000,'result':{'winner':'张三'}}"));
		// RadioData_LIST holds the result object as a map.
		assertEquals("张三", radio.RadioData_LIST.get("winner"));
		assertEquals("/Mall/OneYuan/index", Tasks.path());
	}

	@Test
	public void liveTasksReadTheirAddress() throws Exception {
		// Each live task is first pointed at /Mall/Live/index through live().
		GetFunctionAdsHashTask ads = live(new GetFunctionAdsHashTask("", ctx, JSON));
		assertTrue(Tasks.run(ads, "{'code':1000,'result':['a.png','b.png']}"));
		assertEquals("[a.png, b.png]", ads.result_list.toString());
		GetQiniuLiveHashTask hash = live(new GetQiniuLiveHashTask("", ctx, JSON));
		assertTrue(Tasks.run(hash, "{'code':1000,'result':{'hub':'h1'}}"));
		assertEquals("h1", hash.result_map.get("hub"));
		GetQiniuLiveIsEnableTask enable = live(new GetQiniuLiveIsEnableTask("", ctx, JSON));
		assertTrue(Tasks.run(enable, "{'code':1000}"));
		assertEquals(1000, enable.code);
		GetQiniuLiveListTask list = live(new GetQiniuLiveListTask("", ctx, JSON));
		assertTrue(Tasks.run(list, "{'code':1000,'result':[{'title':'直播一'}]}"));
		// link_map is a list of maps, read here by index.
		assertEquals("直播一", list.link_map.get(0).get("title"));
		GetQiniuLiveMainTask main = live(new GetQiniuLiveMainTask("", ctx, JSON));
		assertTrue(Tasks.run(main, "{'code':1000,'result':'rtmp://live/1'}"));
		// The main and stream tasks keep a string result as it is, next to the code.
		assertEquals("1000 rtmp://live/1", main.code + " " + main.result);
		GetQiniuLiveTask stream = live(new GetQiniuLiveTask("", ctx, JSON));
		assertTrue(Tasks.run(stream, "{'code':1000,'result':'rtmp://live/2'}"));
		assertEquals("1000 rtmp://live/2", stream.code + " " + stream.result);
		assertEquals("/Mall/Live/index", Tasks.path());
	}

	@Test
	public void codesOtherThan1000AnswerAsEachTaskNamesThem() throws Exception {
		GetGameListTask game = new GetGameListTask("", ctx, JSON);
		// Code 1003 is kept, and the string result is stored in strUrl.
		assertTrue(Tasks.run(game, "{'code':1003,'result':'http://game/login'}"));
		assertEquals("1003 http://game/login", game.code + " " + game.strUrl);
		// From here each line gives a task supplier and, per listed reply code, the expected
		// outcome in the same sign-then-code form used in AccountTasksTest.
		Tasks.codes(() -> new GetGameListTask("", ctx, JSON), "1002:+1001 '':+1001");
		Tasks.codes(() -> new GetGameRankingListTask("", ctx, JSON), "1003:+1001 '':+1001");
		// The round list keeps 1003 but answers 1002 with 1001, while the ranking list answers
		// 1003 with 1001 too.
		Tasks.codes(() -> new GetGameRoundListTask("", ctx, JSON), "1003:+1003 1002:+1001 '':+1001");
		Tasks.codes(() -> new GetMallMidListTask("", ctx, JSON), "1001:+1001 1002:+1001 '':+1001");
		Tasks.codes(() -> new GetMallUnionMidListTask("", ctx, JSON), "1001:+1001 1002:+1001 '':+1001");
		Tasks.codes(() -> new GetMallServiceListTask("", ctx, JSON), "1001:+");
		Tasks.codes(() -> new GetMallLogTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetInMallTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetTopAdsMainTask("", ctx, JSON, HttpURL.HTTP_LOGIN26), "1002:+1002 '':+1001");
		// Every listed code up to 1008 and 1055 to 1057 is kept as the code; 1009 gives 0.
		Tasks.codes(() -> new OpenFunctionGetTask("", ctx, null, JSON, HttpURL.HTTP_LOGIN26),
				"1001:+1001 1002:+1002 1003:+1003 1004:+1004 1005:+1005 1006:+1006 1007:+1007 1008:+1008 1055:+1055 1056:+1056 1057:+1057 1009:+0");
		Tasks.codes(() -> new PublicGetTask("", ctx, null, JSON, HttpURL.HTTP_LOGIN26), "1001:+1001 1055:+1055 1056:+1056 1057:+1057 1002:+0");
		Tasks.codes(() -> new GetUniversalServiceListTask("", ctx, JSON), "1001:+1001 1002:+1001");
		Tasks.codes(() -> new GetUserQMJFTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new MessageConsultingTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetMessageListTask("", ctx, null, JSON, "shop_message"), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetMessageListTask("", ctx, null, JSON, "store_message"), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetMessageChatTask("", ctx, JSON), "1001:+1001 1002:+1001");
		// News tasks are the only ones here expected to fail: NewsTask on its second listed reply,
		// recommend and details on 1001, each with code 0.
		Tasks.codes(() -> new NewsTask("", ctx, JSON), "1005:+1005 '':-0");
		Tasks.codes(() -> new NewsRecommendTask("", ctx, JSON), "1001:-0");
		Tasks.codes(() -> new getNewsDetalsDataTask("", ctx, JSON), "1001:-0");
		Tasks.codes(() -> new GetPBGoodsListTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new GetIRListTask("", ctx, JSON), "1001:+1001 1002:+0");
		Tasks.codes(() -> new PanicBuyDataTask("", ctx, JSON), "1001:+1001 1002:+1001");
		Tasks.codes(() -> new PanicBuyDataRadioTask("", ctx, JSON), "1001:+1001 1002:+1001");
		// Live tasks get their URL through live() inside the supplier, so each new task is pointed
		// at the live interface too.
		Tasks.codes(() -> live(new GetFunctionAdsHashTask("", ctx, JSON)), "1001:+1001 1002:+0");
		Tasks.codes(() -> live(new GetQiniuLiveHashTask("", ctx, JSON)), "1001:+1001 1002:+0");
		// IsEnable answers 1001 with 0, unlike the ads and hash tasks, which keep 1001.
		Tasks.codes(() -> live(new GetQiniuLiveIsEnableTask("", ctx, JSON)), "1001:+0");
		Tasks.codes(() -> live(new GetQiniuLiveListTask("", ctx, JSON)), "1005:+1005");
		Tasks.codes(() -> live(new GetQiniuLiveMainTask("", ctx, JSON)), "1002:+1002 '':+1001");
		// The stream task's second entry expects 5000 where the main task's expects 1001.
		Tasks.codes(() -> live(new GetQiniuLiveTask("", ctx, JSON)), "1002:+1002 '':+5000");
	}
}
