/*
 * Shows a paged store list with a banner image and six recommended header slots, and opens a store
 * screen when the banner or a slot is tapped. onCreateView builds the views, then starts the
 * banner request and the first list request. Pull-down refresh and scrolling to the footer send
 * further list requests through getStoreList. The rows live in the static Database.storeBrandList,
 * which the adapter, the header slots and the click listener all read, and which onCreateView and
 * onDestroy both reset to null. The getListStart and has_ListStart flags keep footer loads from
 * overlapping and stop them once the server reports no rows.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.adapter.MyShopListAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpRequest;
import com.mx.talbetia.lord.network.task.orderTask.GetStoreBrandListTask;
import com.mx.talbetia.lord.ui.view.ActivityJump;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store55964.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentBrand extends Fragment {
	//头部按钮布局
	private RelativeLayout left_return_btn_brand;		//后退
	private TextView the_title_brand;					//显示页签的类型XX馆
	private TextView title_name_brand;					//显示页面的名称
	//页面异步提示相关
	private View view_loading_brand;				//loading页面
	private LinearLayout loading_lay_brand;			//内容
	private TextView noGoods_brand;					//没有商品
	/**
	 * Set in onAttach and used for the list request task, toasts, the adapter and activity
	 * launches.
	 */
	private Context context;

	private View view_brand;
	private View view_brand_head_lan;
	private ImageView mall_brand_recommended_imag;
	private RelativeLayout brand_recommended_lay1;
	private RelativeLayout brand_recommended_lay2;
	private RelativeLayout brand_recommended_lay3;
	private RelativeLayout brand_recommended_lay4;
	private RelativeLayout brand_recommended_lay5;
	private RelativeLayout brand_recommended_lay6;
	private ImageView brand_recommended_imag1;
	private ImageView brand_recommended_imag2;
	private ImageView brand_recommended_imag3;
	private ImageView brand_recommended_imag4;
	private ImageView brand_recommended_imag5;
	private ImageView brand_recommended_imag6;
	private TextView brand_recommended_name1;
	private TextView brand_recommended_name2;
	private TextView brand_recommended_name3;
	private TextView brand_recommended_name4;
	private TextView brand_recommended_name5;
	private TextView brand_recommended_name6;

	private ListView mall_brand_list_shops;		//品牌街列表
	/**
	 * Created by the first list callback after each onCreateView and bound to the list
	 * Database.storeBrandList refers to at that moment; later callbacks only call
	 * notifyDataSetChanged on it.
	 */
	private MyShopListAdapter myAdapter;
	private NewPullToRefreshView mallbrand_PullToRefreshView;//刷新
	private boolean getListStart = false;		//标识是否到了底部获取数据了
	//是否有新馆
	private LinkedHashTreeMap<String, Object> newSBrandData = null;

	/**
	 * Set true once a banner result with entries has been parsed; while it is true, onCreateView
	 * skips the banner request.
	 */
	private boolean newSBrandPictureStart = false;
	/**
	 * Cleared when a list request returns code 1001, or code 1000 with no rows, and then footer
	 * scrolling sends nothing; only a code 1000 with rows sets it back.
	 */
	private boolean has_ListStart = true;
	/**
	 * Written by the request thread and read by the polling runnable only after that thread has
	 * ended; it is not cleared between calls.
	 */
	private String resultString = null;
	// Runs the delayed new-brand parse on the UI thread; onDestroy removes what it still holds.
	private final Handler handler = new Handler();

	/*
	 * Called when a fragment is first attached to its activity.
	 * onCreate(Bundle)  will be called after this.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
	}

	/**
	 *  create and return a new instance
	 */
    public static FragmentBrand newInstance(int index) {
    	FragmentBrand f = new FragmentBrand();
        Bundle args = new Bundle();
        // Fragment arguments are kept when the system re-creates the fragment, so the index
        // survives that.
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

	/**
	 * create and return the view hierarchy you want fragment to
	 * display from this method. the returned view to be nested
	 * into the view hierarchy of the parent activity.
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// With the shared list null, the refresh and scroll listeners do nothing until the first
    	// request fills it, and a null myAdapter makes the first callback build a fresh adapter.
    	Database.storeBrandList = null;
    	newSBrandData = null;
    	myAdapter = null;

		InitViewBrandPager();

    	if(!newSBrandPictureStart){
			// newSBrandData was set to null just above, so the first call returns null and the &&
			// stops there, which means the banner request starts exactly once here.
			if(getNewStoreBrandData() != null && getNewStoreBrandData().size()> 0 && newSBrandData != null){

			}else{
				newSBrandPictureStart = false;
			}
		}
    	Log.d("TAG", Database.storeBrandList == null ?  "true" : "false");
		getStoreList("0", "", "", (ViewGroup)view_brand, false);

		mallbrand_PullToRefreshView.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(NewPullToRefreshView view) {
				// A refresh is only allowed once a list exists, so it cannot overlap the first
				// load started above.
				if(Database.storeBrandList != null){
					getListStart = true;
					// Restarts from an empty uid with isrefresh true; getListStart stays true
					// until a callback clears it, which blocks footer loads meanwhile.
					getStoreList("0", "", "", null, true);
				}
			}
		});
		return view_brand;
    }

    @Override
    public void onStart() {
    	super.onStart();
    }

	/* *****************************************************  品牌街  ***************************************************************************/
	@SuppressLint("InflateParams")
	private void InitViewBrandPager() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		view_brand = inflater.inflate(R.layout.mall_brand_page, null);

		view_brand_head_lan = inflater.inflate(R.layout.view_brand_head_lan, null);		//品牌街增加的头部布局
		view_loading_brand = inflater.inflate(R.layout.loading_lay, null);
		//页面异步提示相关
		loading_lay_brand = (LinearLayout)view_loading_brand.findViewById(R.id.loading_lay);		//内容
		noGoods_brand = (TextView)view_loading_brand.findViewById(R.id.noGoods);					//没有商品
		//布局头部控件初始化
		left_return_btn_brand = (RelativeLayout)view_brand.findViewById(R.id.left_return_btn);	//后退按钮
		the_title_brand = (TextView)view_brand.findViewById(R.id.the_title);					//显示页签所属品牌
		title_name_brand = (TextView)view_brand.findViewById(R.id.title_name);					//显示页面标题名称

		// The header bar shows only the page title; the back button and the tab-type label are
		// hidden.
		left_return_btn_brand.setVisibility(View.GONE);
		the_title_brand.setVisibility(View.GONE);
		title_name_brand.setVisibility(View.VISIBLE);
		title_name_brand.setText(getResources().getString(R.string.brand));

		//头部品牌街控件初始化
		mall_brand_recommended_imag = (ImageView)view_brand_head_lan.findViewById(R.id.mall_brand_recommended_imag);

		brand_recommended_lay1 = (RelativeLayout)view_brand_head_lan.findViewById(R.id.brand_recommended_lay1);
		brand_recommended_lay2 = (RelativeLayout)view_brand_head_lan.findViewById(R.id.brand_recommended_lay2);
		brand_recommended_lay3 = (RelativeLayout)view_brand_head_lan.findViewById(R.id.brand_recommended_lay3);
		brand_recommended_lay4 = (RelativeLayout)view_brand_head_lan.findViewById(R.id.brand_recommended_lay4);
		brand_recommended_lay5 = (RelativeLayout)view_brand_head_lan.findViewById(R.id.brand_recommended_lay5);
		brand_recommended_lay6 = (RelativeLayout)view_brand_head_lan.findViewById(R.id.brand_recommended_lay6);

		brand_recommended_imag1 = (ImageView)view_brand_head_lan.findViewById(R.id.brand_recommended_imag1);
		brand_recommended_imag2 = (ImageView)view_brand_head_lan.findViewById(R.id.brand_recommended_imag2);
		brand_recommended_imag3 = (ImageView)view_brand_head_lan.findViewById(R.id.brand_recommended_imag3);
		brand_recommended_imag4 = (ImageView)view_brand_head_lan.findViewById(R.id.brand_recommended_imag4);
		brand_recommended_imag5 = (ImageView)view_brand_head_lan.findViewById(R.id.brand_recommended_imag5);
		brand_recommended_imag6 = (ImageView)view_brand_head_lan.findViewById(R.id.brand_recommended_imag6);

		brand_recommended_name1 = (TextView)view_brand_head_lan.findViewById(R.id.brand_recommended_name1);
		brand_recommended_name2 = (TextView)view_brand_head_lan.findViewById(R.id.brand_recommended_name2);
		brand_recommended_name3 = (TextView)view_brand_head_lan.findViewById(R.id.brand_recommended_name3);
		brand_recommended_name4 = (TextView)view_brand_head_lan.findViewById(R.id.brand_recommended_name4);
		brand_recommended_name5 = (TextView)view_brand_head_lan.findViewById(R.id.brand_recommended_name5);
		brand_recommended_name6 = (TextView)view_brand_head_lan.findViewById(R.id.brand_recommended_name6);

		// Listener indexes 3 to 9 select the banner and slots 1 to 6; onClick maps 4 to 9 onto
		// list positions 0 to 5.
		mall_brand_recommended_imag.setOnClickListener(new BrandStreetOnClickListener(3));
		brand_recommended_lay1.setOnClickListener(new BrandStreetOnClickListener(4));
		brand_recommended_lay2.setOnClickListener(new BrandStreetOnClickListener(5));
		brand_recommended_lay3.setOnClickListener(new BrandStreetOnClickListener(6));
		brand_recommended_lay4.setOnClickListener(new BrandStreetOnClickListener(7));
		brand_recommended_lay5.setOnClickListener(new BrandStreetOnClickListener(8));
		brand_recommended_lay6.setOnClickListener(new BrandStreetOnClickListener(9));

		mall_brand_list_shops = (ListView)view_brand.findViewById(R.id.mall_brand_list_shops);
		// The header and footer are added here, before getStoreList sets any adapter, which older
		// Android releases require.
		mall_brand_list_shops.addHeaderView(view_brand_head_lan);

		mallbrand_PullToRefreshView = (NewPullToRefreshView)view_brand.findViewById(R.id.mallbrand_PullToRefreshView);

		//页面异步提示底部
		mall_brand_list_shops.addFooterView(view_loading_brand);

		mall_brand_list_shops.setOnScrollListener(new AbsListView.OnScrollListener() {
			/*** *************************************************品牌街*****************************************************/
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and the footer, so with 10 rows the count is 12 and
				// the check passes when position 11, the footer, is the last one visible.
				if(scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition()== view.getCount()-1){
					if(Database.storeBrandList != null && has_ListStart && !getListStart ){//判断是否已经执行过onScrollStateChanged
						// Set before the request so further idle events at the bottom are ignored
						// until a callback clears the flag.
						getListStart = true;
						loading_lay_brand.setVisibility(View.VISIBLE);

						// Scrolls 90 pixels further over 500 ms while the footer's loading view
						// shows.
						mall_brand_list_shops.smoothScrollBy(90, 500);
						// Only sends a request when the last row exists, is non-empty and has a
						// non-empty uid, because that uid is the paging cursor.
						if(Database.storeBrandList.size() != 0 && Database.storeBrandList.get(Database.storeBrandList.size()-1) != null && Database.storeBrandList.get(Database.storeBrandList.size()-1).size() != 0
								&& Database.storeBrandList.get(Database.storeBrandList.size()-1).get("uid") != null && !Database.storeBrandList.get(Database.storeBrandList.size()-1).get("uid").equals("")){
							// Asks for the rows after the last loaded uid with action DOWN; the
							// callback then refreshes the existing adapter.
							getStoreList("0", Database.storeBrandList.get(Database.storeBrandList.size()-1).get("uid").toString(), "DOWN", null, false);
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}

		});
	}


	/****************************************获取临时品牌街的数据********************/
	public LinkedHashTreeMap<String, Object> getNewStoreBrandData(){
		// The HTTP call runs off the UI thread; its only output is the resultString field.
		final Thread newBrandThread = new Thread(new Runnable() {

			@Override
			public void run() {
				resultString = HttpRequest.getNewStoreBrandData();
			}
		});
		newBrandThread.start();

		// The Handler was created on the UI thread, so the parse runs there and may touch views. It
		// looks again every 800 ms until the request thread has ended; once isAlive() is false,
		// that thread's resultString is visible here.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (newBrandThread.isAlive()) {
					handler.postDelayed(this, 800);
				} else if(resultString != null && !resultString.equals("")){
					// The response is parsed into a generic map, so Gson turns JSON numbers into
					// Double values.
					HashMap<String, Object> map = JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>> () {});
					if(map != null && !map.equals("") && map.get("code") != null && !map.get("code").equals("")){
						// Parsing through Double accepts 1000 as well as 1000.0 or "1000", and
						// each of them becomes the int 1000.
						int code = Double.valueOf(map.get("code").toString()).intValue();
						switch (code) {
							case 1000://res_request_allow
								// The result object is kept as it is; the click listener for index
								// 3 later passes it to the store screen.
								newSBrandData = (LinkedHashTreeMap<String, Object>)map.get("result");
								if(newSBrandData != null && newSBrandData.size() != 0){
									// The banner image is only replaced when pic is non-empty;
									// otherwise the layout's own image stays.
									if(newSBrandData.get("pic") != null && newSBrandData.get("pic").toString().length() != 0){
										ServiceDialog.setPicture(newSBrandData.get("pic").toString(), mall_brand_recommended_imag, null);
									}

									newSBrandPictureStart = true;
								}else{
									newSBrandPictureStart = false;
								}
								break;
							default:
								break;
						}
					}
				}
			}
		}, 800);
		// Returns the field as it is at call time. The delayed parse above assigns it 800 ms or
		// more later, so a first call normally returns null.
		return newSBrandData;
	}


	/****************************************获取品牌街列表的数据********************/
	public void getStoreList(String type, String uid, String sliding_type, ViewGroup view, boolean isrefresh){
		// The request body is {"request":"SHOPLIST","param":{mid,type,uid,action}}; an empty uid
		// and action ask for the first page.
		HashMap<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("mid", Constant.MID);
		paraMap.put("type", type);		//品牌街类型 位0，
		paraMap.put("uid", uid);		//起始id
		paraMap.put("action", sliding_type);	//上拉还是下拉“UP”，“DOWN”
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "SHOPLIST");
		request.put("param", paraMap);
		Log.d("TAG", "mid:"+ Constant.MID + "type:"+ type + "uid:" + uid);
		String jsonData = JsonHelper.toJson(request);
		final GetStoreBrandListTask getStoreBrandListTask = new GetStoreBrandListTask("", context, view, jsonData, type, isrefresh);
		getStoreBrandListTask.execute(new TaskCallback() {
			// The callback runs on the UI thread, since it changes views directly.
			@Override
			public void onSucceed() {
				//品牌街
				mallbrand_PullToRefreshView.onHeaderRefreshComplete();
				getListStart = false;
				loading_lay_brand.setVisibility(View.GONE);
				// This adapter step runs before the code check, so the list view shows whatever
				// Database.storeBrandList holds, even after a code other than 1000 or 1001.
				if(myAdapter == null){
					myAdapter = new MyShopListAdapter(context, Database.storeBrandList);
					mall_brand_list_shops.setAdapter(myAdapter);
				}else{
					myAdapter.notifyDataSetChanged();
				}

				// The header slots are filled from the first six rows of the whole list each time,
				// so paging does not change them unless those rows change.
				if(getStoreBrandListTask.code == 1000 ){
					if(Database.storeBrandList != null && Database.storeBrandList.size() != 0){
						has_ListStart = true;
						noGoods_brand.setVisibility(View.GONE);
						for (int i = 0; i < Database.storeBrandList.size(); i++) {
							// Stops after six rows because only six slots exist; with three rows,
							// slots 4 to 6 keep their previous content.
							if(i == 6){
								break;
							}
							if(i == 0){
								setBrandTheData(i, brand_recommended_imag1, brand_recommended_name1, Database.storeBrandList);
							}else if(i == 1){
								setBrandTheData(i, brand_recommended_imag2, brand_recommended_name2, Database.storeBrandList);
							}else if (i == 2) {
								setBrandTheData(i, brand_recommended_imag3, brand_recommended_name3, Database.storeBrandList);
							}else if (i == 3) {
								setBrandTheData(i, brand_recommended_imag4, brand_recommended_name4, Database.storeBrandList);
							}else if (i == 4) {
								setBrandTheData(i, brand_recommended_imag5, brand_recommended_name5, Database.storeBrandList);
							}else if (i == 5) {
								setBrandTheData(i, brand_recommended_imag6, brand_recommended_name6, Database.storeBrandList);
							}
						}
					}else{
						// Code 1000 with no rows ends footer paging and shows the no-goods text.
						getListStart = false;
						has_ListStart = false;
						noGoods_brand.setVisibility(View.VISIBLE);
					}
				}else if (getStoreBrandListTask.code == 1001) {
					getListStart = false;
					has_ListStart = false;
					noGoods_brand.setVisibility(View.VISIBLE);
				}

			}
			@Override
			public void onFailed() {
				// Resets the same refresh, loading and adapter state as onSucceed, so later loads
				// stay possible; has_ListStart and the header slots are left untouched.
				Toast.makeText(context, R.string.failure, Toast.LENGTH_SHORT).show();
				//品牌街刷新控件
				mallbrand_PullToRefreshView.onHeaderRefreshComplete();
				getListStart = false;
				loading_lay_brand.setVisibility(View.GONE);
				if(myAdapter == null){
					myAdapter = new MyShopListAdapter(context, Database.storeBrandList);
					mall_brand_list_shops.setAdapter(myAdapter);
				}else{
					myAdapter.notifyDataSetChanged();
				}
				Log.d("TAG", "failed------->");
			}
		});
	}

	/**********************************************设置品牌街数据**************************************************************/
	public void setBrandTheData(int position, ImageView pic, TextView name, ArrayList<LinkedHashTreeMap<String, Object>> list){
		// Callers pass a position below list.size(), so the get below stays in range.
		if(list != null && !list.equals("")){
			if (list.get(position) != null) {
				// Picture choice runs in order: the first threegood item's picture, then the row's
				// pic, then the no_picture drawable. A row with an empty threegood list and pic
				// set shows pic.
				if(list.get(position).get("threegood") != null && !list.get(position).get("threegood").equals("")){
					ArrayList<LinkedHashTreeMap<String, Object>> threegood = (ArrayList<LinkedHashTreeMap<String, Object>>)list.get(position).get("threegood");
					if(threegood != null && threegood.size() != 0 && threegood.get(0).get("picture") != null && !threegood.get(0).get("picture").equals("")){
						ServiceDialog.setPicture(threegood.get(0).get("picture").toString(), pic, null);
					}else if(list.get(position).get("pic") != null && !list.get(position).get("pic").equals("")){
						//第一张图片
						ServiceDialog.setPicture(list.get(position).get("pic").toString(), pic, null);
					}else{
						pic.setImageDrawable(getResources().getDrawable(R.drawable.no_picture));
					}
				}else{
					if(list.get(position).get("pic") != null && !list.get(position).get("pic").equals("")){
						//第一张图片
						ServiceDialog.setPicture(list.get(position).get("pic").toString(), pic, null);
					}else{
						pic.setImageDrawable(getResources().getDrawable(R.drawable.no_picture));
					}
				}

				// The name is only set when app_name is non-empty; otherwise the slot keeps its
				// earlier text.
				if(list.get(position).get("app_name") != null && !list.get(position).get("app_name").equals("")){
					name.setText(list.get(position).get("app_name").toString());
				}
			}
		}
	}


	/**
	 * 品牌街布局   监听点击事件
	 */
	private class BrandStreetOnClickListener implements View.OnClickListener{

		/**
		 * Each construction above passes a value from 3 to 9, so the initial 100 is always
		 * overwritten.
		 */
		private int index = 100;
		public BrandStreetOnClickListener(int index) {
			this.index = index;
		}
		/**
		 * 新馆
		 * 馆布局  监听点击事件
		 */
		@Override
		public void onClick(View v) {
			switch (index) {
				case 3:/*new club*/
					ServiceDialog.ButtonClickZoomInAnimation(mall_brand_recommended_imag, 0.98f);
					// newSBrandData stays null until the delayed parse has stored a code 1000
					// result, so an early tap passes null.
					ActivityJump.startIntent(0, context,HomeStoreActivity.class, "HOMESHOP",null, newSBrandData);
					break;
				case 4:/*first brand street*/
					ServiceDialog.ButtonClickZoomInAnimation(brand_recommended_lay1, 0.95f);
					// The first argument is the list position, so index 4 opens row 0 and index 9
					// opens row 5, each with the whole shared list.
					ActivityJump.startIntent(0, context,HomeStoreActivity.class, "HOMESHOP",Database.storeBrandList, null);
					break;
				case 5:/*second brand street*/
					ServiceDialog.ButtonClickZoomInAnimation(brand_recommended_lay2, 0.95f);
					ActivityJump.startIntent(1, context,HomeStoreActivity.class, "HOMESHOP",Database.storeBrandList, null);
					break;
				case 6:/*3 brand street*/
					ServiceDialog.ButtonClickZoomInAnimation(brand_recommended_lay3, 0.95f);
					ActivityJump.startIntent(2, context,HomeStoreActivity.class, "HOMESHOP",Database.storeBrandList, null);
					break;
				case 7:/*4 brand street*/
					ServiceDialog.ButtonClickZoomInAnimation(brand_recommended_lay4, 0.95f);
					ActivityJump.startIntent(3, context,HomeStoreActivity.class, "HOMESHOP",Database.storeBrandList, null);
					break;
				case 8:/*5 brand street*/
					ServiceDialog.ButtonClickZoomInAnimation(brand_recommended_lay5, 0.95f);
					ActivityJump.startIntent(4, context,HomeStoreActivity.class, "HOMESHOP",Database.storeBrandList, null);
					break;
				case 9:/*6 brand street*/
					ServiceDialog.ButtonClickZoomInAnimation(brand_recommended_lay6, 0.95f);
					ActivityJump.startIntent(5, context,HomeStoreActivity.class, "HOMESHOP",Database.storeBrandList, null);
					break;
				default:
					break;
			}

		}
	}


	/*****************************************************  品牌街  ***************************************************************************/


	/**
	 *  called when the fragment is no longer use.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the shared list keeps a later instance from seeing these rows before its own
		// first load.
		Database.storeBrandList = null;
		// Dropping the pending runnables ends the 800 ms polling loop, so no parse touches the
		// views after this point; the request thread itself keeps running until its call returns.
		handler.removeCallbacksAndMessages(null);
		Log.d("TAG", "destroy--------------->");
	}

}
