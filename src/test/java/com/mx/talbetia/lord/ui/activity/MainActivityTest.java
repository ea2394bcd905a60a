/*
 * Starts MainActivity with replies for the shop list and service URLs. It checks that the brand
 * page opens first with the first shop's name, that the SERVICE URLs land in
 * Database.MALL_SERVICE_MAP with ${base} filled in, and that the my-center tab swaps the pages and
 * shows the logged-out login button.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.mx.talbetia.lord.Shop;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store55964.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithBrandStreetAndSwitchesToMyCenter() throws Exception {
		Shop.SERVER.setData("{\"SHOPLIST\":[{\"reply\":{\"code\":1000,\"result\":[{\"uid\":\"1\",\"app_name\":\"一号店\"}]}}],"
				+ "\"SERVICE\":[{\"reply\":{\"code\":1000,\"result\":{\"news\":\"${base}/files/news.html\"}}}]}");
		// USER_MAP is static, so nulling it makes the my-center page come up logged out whatever
		// an earlier test left.
		Database.USER_MAP = null;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Shop.settle();

		// Both pages are looked up once and kept, so the later checks show that the tab hides and
		// shows these same views.
		View brandPage = activity.findViewById(R.id.mall_brand_list_shops);
		View myCenterPage = activity.findViewById(R.id.mall_mycenter_scrollview);
		assertTrue(brandPage.isShown());
		assertFalse(myCenterPage.isShown());
		assertEquals("一号店", ((TextView) activity.findViewById(R.id.brand_recommended_name1)).getText().toString());
		assertEquals("${base}/files/news.html".replace("${base}", Shop.SERVER.base()), Database.MALL_SERVICE_MAP.get("news"));

		activity.findViewById(R.id.tab_my_center).performClick();
		Shop.settle();
		assertFalse(brandPage.isShown());
		assertTrue(myCenterPage.isShown());
		assertEquals(activity.getString(R.string.the_login),
				((TextView) activity.findViewById(R.id.mycenter_editor_btn)).getText().toString());
	}
}
