/*
 * Builds and drives the personal-center screen: it inflates one layout, binds its header,
 * order-status counters, wallet row and menu entries, and sends taps on those entries through one
 * indexed click listener. When Database.USER_MAP holds a non-empty token, it requests order-status
 * counts, points, the wallet balance and the recharge type through network tasks and writes the
 * results into the views; otherwise it shows the guest state. Order counts are kept in
 * numSingleBar, which the counter taps read before opening the order list, and pay_type from the
 * wallet request is passed on to the recharge screen. A Handler message with what 0 re-applies the
 * login or logout state, and onStart repeats the refresh each time the fragment starts. Views are
 * bound in InitViewMyCenterPager, called from onCreateView, so that must run before onStart or any
 * network callback touches a view.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.GetUniversalServiceListTask;
import com.mx.talbetia.lord.network.task.GetUserQMJFTask;
import com.mx.talbetia.lord.network.task.orderTask.GetNumberOfSingleBarTask;
import com.mx.talbetia.lord.network.task.orderTask.CheckOrderTask;
import com.mx.talbetia.lord.ui.dialog.MyPicPopupWindow;
import com.mx.talbetia.lord.ui.view.DampView;
import com.mx.talbetia.lord.ui.view.RoundImageView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store55964.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class FragmentMyCenter extends Fragment {

	/**
	 * Root view inflated in InitViewMyCenterPager and returned from onCreateView; every view field
	 * below is looked up inside it, and the network tasks receive it as their parent view.
	 */
	private View view_myCenter;
	/**
	 * Created in InitViewMyCenterPager and handed to myPicPopupWindow; its what == 0 branch
	 * switches the screen between the logged-in and guest layouts.
	 */
	private Handler handler;
	private MyPicPopupWindow myPicPopupWindow;
	// 【顶部】设置按钮,账号,积分
	private TextView mycenter_editor_btn, mall_myaccount_num, my_qmjf;
	private RelativeLayout mall_mycenter_head;
	private RoundImageView mImageView;

	// 【订单状态1】待付款,待发货,待收货,待评论,退换货(待付款是第一个按钮)
	private RelativeLayout mycenter_state_nopay, mycenter_state_nodelivery, mycenter_state_nogoods,
			mycenter_state_noevaluation, mycenter_state_norefund;
	// 【订单状态2】订单状态的数量(待付款是第一个数量)
	private TextView mycenter_state_nopay_num, mycenter_state_nodelivery_num, mycenter_state_nogoods_num,
			mycenter_state_noevaluation_num, mycenter_state_norefund_num;

	// 【我的钱包】我的金币,充值,充值记录
	private LinearLayout the_gold_lay;
	private TextView the_gold, goto_recharge, recharge_record;

	// 【我的APP基本功能】收货地址,我的订单,夺宝记录
	private TextView mall_myaddress, mall_myorder, my_indiana_records;
	// 【我的APP基本功能】收藏店铺,我的收藏
	private TextView mall_mystore, mall_myproduct;
	// 【我的APP基本功能】消息盒子,热点关注,最新电影
	private TextView mall_mymessage_box, mall_mythefood, mall_mylatest_movie;
	// 【我的APP基本功能】售后服务
	private TextView mall_myafter_service;
	// 【我的APP基本功能】分割线,万能服务
	private TextView line7, mall_universal_service;
	// 【我的APP基本功能】关于我们
	private TextView mall_myabout_our;

	/**
	 * Last order-status map from the ORDERSTATUS request, with keys such as unpay, wait and road.
	 * Null means no successful fetch yet or the user logged out, and click cases 1 to 3 only open
	 * the order list when it is non-null and non-empty.
	 */
	private LinkedHashTreeMap<String, Object> numSingleBar = null;
	/**
	 * Set to true when a count request is started from onCreateView or the login branch of the
	 * handler, so those two paths do not start a second one; reset to false when the request fails
	 * or returns code 1001, which lets a later call retry.
	 */
	private boolean numSingleBarStart = false;
	/**
	 * Filled in onAttach from the host activity; used as the Context for intents, toasts, dialogs,
	 * the popup window and every network task, so it must be set before onCreateView runs.
	 */
	private Context context;

	/**
	 * Stored by setMyCenterClickListener for the host to supply a tap callback.
	 */
	private MyCenterClickListener myCenterClickListener;

	public void setMyCenterClickListener(MyCenterClickListener myCenterClickListener) {
		this.myCenterClickListener = myCenterClickListener;
	}

	/**
	 * The fragment lifecycle calls onAttach before onCreateView, so context is ready when
	 * InitViewMyCenterPager builds the popup window with it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
	}

	/**
	 * Standard fragment factory: the index goes into the arguments Bundle, which the framework
	 * keeps when it recreates the fragment.
	 */
	public static FragmentMyCenter newInstance(int index) {
		FragmentMyCenter newFragment = new FragmentMyCenter();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	/**
	 * Inflates and binds the layout, then, only when a token exists and no count request has been
	 * made or is pending, starts the order-count request and, when cid is present, the points
	 * request. onStart then runs the full refresh as well.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		InitViewMyCenterPager();
		if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
				&& Database.USER_MAP.get("token").length() != 0 && numSingleBar == null && numSingleBarStart == false) {
			numSingleBarStart = true;
			getNumberOfSingleBar((ViewGroup) view_myCenter, false);

			// 获取积分
			if (Database.USER_MAP.get("cid") != null && Database.USER_MAP.get("cid").length() != 0) {
				getUserqmjf(Database.USER_MAP.get("cid"));
			}
		}
		return view_myCenter;
	}

	/** 重置 */
	@Override
	public void onStart() {
		// Runs each time the fragment starts, after onCreateView, so every view field is bound.
		// With a non-empty token it refreshes the account text, avatar, order counts, points and
		// wallet and shows the wallet row; without one it shows the guest text, default avatar and
		// hides the wallet row. The universal-service entry is checked in both cases.
		super.onStart();
		if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
				&& Database.USER_MAP.get("token").length() != 0) {

			mycenter_editor_btn.setText(getResources().getString(R.string.set_up));

			// The account line shows the phone_account value saved in preferences, or an empty
			// string when none is stored, not a field of USER_MAP.
			mall_myaccount_num.setText(PreferenceHelper.getMyPreference().getSetting().getString("phone_account", ""));

			// 获取图片
			if (Database.USER_MAP.get("logo") != null && !Database.USER_MAP.get("logo").equals("")) {
				// The avatar is loaded only for a non-empty logo value; otherwise whatever image
				// the view already shows stays.
				ServiceDialog.setPicture(Database.USER_MAP.get("logo"), mImageView, ImageView.ScaleType.CENTER_CROP);
			}
			// 获取订单
			getNumberOfSingleBar((ViewGroup) view_myCenter, false);

			// 获取积分
			if (Database.USER_MAP.get("cid") != null && Database.USER_MAP.get("cid").length() != 0) {
				getUserqmjf(Database.USER_MAP.get("cid"));
			}

			// Made visible before the balance request returns, so the previous balance text shows
			// until the callback updates it.
			the_gold_lay.setVisibility(View.VISIBLE);
			getGoldRechargeList();

		} else {
			mycenter_editor_btn.setText(getResources().getString(R.string.the_login));
			mall_myaccount_num.setText(getResources().getString(R.string.tourists));
			mImageView.setImageDrawable(getResources().getDrawable(R.drawable.head));
			the_gold_lay.setVisibility(View.GONE);// 没有登录不显示金币信息
		}

		// 请求一次接口数据,只关心是否有数据,显示(我的)界面中的(万能服务:View设置隐藏或显示)
		getList(null, null, true);
	}

	/**
	 * Inflates the page, creates the login-state handler and the popup window, binds every view,
	 * sets menu labels and attaches one MycenterOnClickListener per entry, each with its own
	 * index.
	 */
	@SuppressLint("HandlerLeak")
	private void InitViewMyCenterPager() {
		// Inflated with a null parent, so the view is attached to the fragment's container only
		// after onCreateView returns it.
		view_myCenter = getActivity().getLayoutInflater().inflate(R.layout.mall_my_center_page, null);
		/********************************* 【登录状态变化】处理 ***********************************/
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Login branch mirrors onStart, except that the order-count request starts only
				// when no counts are held and none is pending; the logout branch clears
				// numSingleBar so counter taps show the reminder toast instead of opening the
				// order list.
				case 0:// 登录状态变化
					if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
							&& Database.USER_MAP.get("token").length() != 0) {

						mycenter_editor_btn.setText(getResources().getString(R.string.set_up));

						mall_myaccount_num.setText(PreferenceHelper.getMyPreference().getSetting()
								.getString("phone_account", ""));

						// 头像
						if (Database.USER_MAP.get("logo") != null && !Database.USER_MAP.get("logo").equals("")) {
							ServiceDialog.setPicture(Database.USER_MAP.get("logo"), mImageView, ImageView.ScaleType.CENTER_CROP);
						}
						// 订单
						if (numSingleBar == null && numSingleBarStart == false) {
							numSingleBarStart = true;
							getNumberOfSingleBar((ViewGroup) view_myCenter, false);
						}
						// 积分
						if (Database.USER_MAP.get("cid") != null && Database.USER_MAP.get("cid").length() != 0) {
							getUserqmjf(Database.USER_MAP.get("cid"));
						}
						// 钱包
						the_gold_lay.setVisibility(View.VISIBLE);
						getGoldRechargeList();

					} else {// 退出登录
						mycenter_editor_btn.setText(getResources().getString(R.string.the_login));
						mall_myaccount_num.setText(getResources().getString(R.string.tourists));
						mImageView.setImageDrawable(getResources().getDrawable(R.drawable.head));
						// INVISIBLE rather than GONE keeps the space of the points line in the
						// header layout.
						my_qmjf.setVisibility(View.INVISIBLE);

						numSingleBar = null;

						// Counters are reset to 0 locally, without a request, because the
						// logged-out state has no token to send.
						mycenter_state_nopay_num.setText("0");
						mycenter_state_nodelivery_num.setText("0");
						mycenter_state_nogoods_num.setText("0");
						mycenter_state_noevaluation_num.setText("0");
						mycenter_state_norefund_num.setText("0");

						the_gold_lay.setVisibility(View.GONE);// 没有登录不显示金币信息
					}
					break;
				default:
					break;
				}
			}
		};
		// The popup receives this handler, so a message with what 0 sent through it re-runs the
		// login-state branch above; context must already be set at this point.
		myPicPopupWindow = new MyPicPopupWindow(context, handler);

		/********************************* 【顶部 头部】 ***********************************/
		mycenter_editor_btn = (TextView) view_myCenter.findViewById(R.id.mycenter_editor_btn);// 编辑按钮
		// Starts with the logged-in label; onStart replaces it with the login label when no token
		// exists.
		mycenter_editor_btn.setText(getResources().getString(R.string.set_up));
		// 账号
		mall_myaccount_num = (TextView) view_myCenter.findViewById(R.id.mall_myaccount_num);
		// 我的积分
		my_qmjf = (TextView) view_myCenter.findViewById(R.id.my_qmjf);

		mall_mycenter_head = (RelativeLayout) view_myCenter.findViewById(R.id.mall_mycenter_head);
		DampView mScrollView = (DampView) view_myCenter.findViewById(R.id.mall_mycenter_scrollview);
		// The header layout is given to the DampView scroll container.
		mScrollView.setView(mall_mycenter_head);
		// 大头像
		mImageView = (RoundImageView) view_myCenter.findViewById(R.id.mall_mycenter_head_image);

		/********************************* 【订单状态1】 ***********************************/
		// 【个人中心的中部布局】订单状态1(5个按钮:待付款,待发货,待收货,待评论,退换货)
		mycenter_state_nopay = (RelativeLayout) view_myCenter.findViewById(R.id.mycenter_state_nopay);
		mycenter_state_nodelivery = (RelativeLayout) view_myCenter.findViewById(R.id.mycenter_state_nodelivery);
		mycenter_state_nogoods = (RelativeLayout) view_myCenter.findViewById(R.id.mycenter_state_nogoods);
		mycenter_state_noevaluation = (RelativeLayout) view_myCenter.findViewById(R.id.mycenter_state_noevaluation);
		mycenter_state_norefund = (RelativeLayout) view_myCenter.findViewById(R.id.mycenter_state_norefund);
		// 【个人中心的中部布局】订单状态2(5个按钮对应的数量)
		mycenter_state_nopay_num = (TextView) view_myCenter.findViewById(R.id.mycenter_state_nopay_num);
		mycenter_state_nodelivery_num = (TextView) view_myCenter.findViewById(R.id.mycenter_state_nodelivery_num);
		mycenter_state_nogoods_num = (TextView) view_myCenter.findViewById(R.id.mycenter_state_nogoods_num);
		mycenter_state_noevaluation_num = (TextView) view_myCenter.findViewById(R.id.mycenter_state_noevaluation_num);
		mycenter_state_norefund_num = (TextView) view_myCenter.findViewById(R.id.mycenter_state_norefund_num);

		/********************************* 【我的钱包】 ***********************************/
		the_gold_lay = (LinearLayout) view_myCenter.findViewById(R.id.the_gold_lay);
		// 我的钱包
		the_gold = (TextView) view_myCenter.findViewById(R.id.the_gold);
		// 前往充值
		goto_recharge = (TextView) view_myCenter.findViewById(R.id.goto_recharge);
		// 充值记录
		recharge_record = (TextView) view_myCenter.findViewById(R.id.recharge_record);

		/********************************* 【我的APP基本功能】 ***********************************/
		// 【我的APP基本功能】收货地址
		mall_myaddress = (TextView) view_myCenter.findViewById(R.id.mall_myaddress);
		// 【我的APP基本功能】我的订单
		mall_myorder = (TextView) view_myCenter.findViewById(R.id.mall_myorder);
		// 【我的APP基本功能】夺宝记录
		my_indiana_records = (TextView) view_myCenter.findViewById(R.id.my_indiana_records);
		// 【我的APP基本功能】收藏店铺
		mall_mystore = (TextView) view_myCenter.findViewById(R.id.mall_mystore);
		// 【我的APP基本功能】我的收藏
		mall_myproduct = (TextView) view_myCenter.findViewById(R.id.mall_myproduct);
		// 【我的APP基本功能】消息盒子
		mall_mymessage_box = (TextView) view_myCenter.findViewById(R.id.mall_mymessage_box);
		// 【我的APP基本功能】热点关注
		mall_mythefood = (TextView) view_myCenter.findViewById(R.id.mall_mythefood);
		// 【我的APP基本功能】最新电影
		mall_mylatest_movie = (TextView) view_myCenter.findViewById(R.id.mall_mylatest_movie);
		// 【我的APP基本功能】售后服务
		mall_myafter_service = (TextView) view_myCenter.findViewById(R.id.mall_myafter_service);
		// 【我的APP基本功能】分割线
		line7 = (TextView) view_myCenter.findViewById(R.id.line7);
		// 【我的APP基本功能】万能服务
		mall_universal_service = (TextView) view_myCenter.findViewById(R.id.mall_universal_service);
		// 【我的APP基本功能】关于我们
		mall_myabout_our = (TextView) view_myCenter.findViewById(R.id.mall_myabout_our);
		// 为View设置文本内容,从资源获取
		mall_myaddress.setText("\t\t" + getResources().getString(R.string.shipping_address));
		// Each label gets two leading tab characters in front of the resource string, indenting
		// the text inside its row.
		mall_myorder.setText("\t\t" + getResources().getString(R.string.my_orders));
		my_indiana_records.setText("\t\t" + getResources().getString(R.string.indiana_records));
		mall_mystore.setText("\t\t" + getResources().getString(R.string.collection_shops));
		mall_myproduct.setText("\t\t" + getResources().getString(R.string.my_collection));
		mall_mymessage_box.setText("\t\t" + getResources().getString(R.string.the_message_box));
		mall_mythefood.setText("\t\t" + getResources().getString(R.string.hot_news));
		mall_mylatest_movie.setText("\t\t" + getResources().getString(R.string.my_movie));
		mall_myafter_service.setText("\t\t" + getResources().getString(R.string.after_sales_service));
		mall_universal_service.setText("\t\t" + getResources().getString(R.string.universal_service));
		mall_myabout_our.setText("\t\t" + getResources().getString(R.string.about_us));

		/********************************* 【点击事件】 ***********************************/
		// 【顶部】设置按钮,未登录时前往登录
		mycenter_editor_btn.setOnClickListener(new MycenterOnClickListener(0));
		// 【个人中心的中部布局】订单状态1
		mycenter_state_nopay.setOnClickListener(new MycenterOnClickListener(1));
		// Each listener keeps the integer passed here, and onClick chooses its action by that
		// number, so any index used here must match a case in MycenterOnClickListener.onClick.
		mycenter_state_nodelivery.setOnClickListener(new MycenterOnClickListener(2));
		mycenter_state_nogoods.setOnClickListener(new MycenterOnClickListener(3));
		mycenter_state_noevaluation.setOnClickListener(new MycenterOnClickListener(4));
		mycenter_state_norefund.setOnClickListener(new MycenterOnClickListener(5));
		// 【我的APP基本功能】点击事件
		mall_myaddress.setOnClickListener(new MycenterOnClickListener(6));
		mall_myorder.setOnClickListener(new MycenterOnClickListener(7));
		mall_mystore.setOnClickListener(new MycenterOnClickListener(8));
		mall_myproduct.setOnClickListener(new MycenterOnClickListener(9));
		mall_mymessage_box.setOnClickListener(new MycenterOnClickListener(10));
		mall_mythefood.setOnClickListener(new MycenterOnClickListener(11));
		mall_mylatest_movie.setOnClickListener(new MycenterOnClickListener(12));
		mall_myafter_service.setOnClickListener(new MycenterOnClickListener(13));
		mall_myabout_our.setOnClickListener(new MycenterOnClickListener(14));
		// Indices 15 to 19 cover the avatar, the two wallet buttons, the records entry and the
		// universal-service entry, in the order of the cases in onClick.
		mImageView.setOnClickListener(new MycenterOnClickListener(15));
		goto_recharge.setOnClickListener(new MycenterOnClickListener(16));
		recharge_record.setOnClickListener(new MycenterOnClickListener(17));
		my_indiana_records.setOnClickListener(new MycenterOnClickListener(18));
		mall_universal_service.setOnClickListener(new MycenterOnClickListener(19));
	}

	/**
	 * Sends an ORDERSTATUS request with the store mid and the user token and, on code 1000, writes
	 * the counts into the first three counters. Each call in this class comes after a check that
	 * USER_MAP holds a non-empty token, because the token is read from it here without a null
	 * check.
	 */
	public void getNumberOfSingleBar(ViewGroup rootview, boolean isrefresh) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);
		param.put("token", Database.USER_MAP.get("token"));
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("request", "ORDERSTATUS");
		request.put("param", param);
		String mulPageJson = JsonHelper.toJson(request);

		final GetNumberOfSingleBarTask numberOfSingleBarTask = new GetNumberOfSingleBarTask("", context,
				(ViewGroup) view_myCenter, mulPageJson);
		numberOfSingleBarTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Code 1000 means success and stores the map in numSingleBar; code 1001 only
				// clears numSingleBarStart so another call can start a new request; any other code
				// changes nothing.
				if (numberOfSingleBarTask.code == 1000) {
					numSingleBar = numberOfSingleBarTask.numSingleBar;
					if (numSingleBar != null && numSingleBar.size() != 0) {

						// Counts arrive as number text and are parsed as float, then truncated to
						// int, so a value of 2.0 is shown as 2 and 2.7 as 2.
						if (numSingleBar.get("unpay").toString() != null
								&& numSingleBar.get("unpay").toString().length() != 0
								&& !numSingleBar.get("unpay").toString().equals("")) {
							String nopay_num = numSingleBar.get("unpay").toString();
							mycenter_state_nopay_num.setText(String.valueOf((int) Float.parseFloat(nopay_num)));
						}
						if (numSingleBar.get("wait").toString() != null
								&& numSingleBar.get("wait").toString().length() != 0
								&& !numSingleBar.get("wait").toString().equals("")) {
							String nodelivery_num = numSingleBar.get("wait").toString();
							mycenter_state_nodelivery_num.setText(String.valueOf((int) Float.parseFloat(nodelivery_num)));
						}
						if (numSingleBar.get("road").toString() != null
								&& numSingleBar.get("road").toString().length() != 0
								&& !numSingleBar.get("road").toString().equals("")) {
							String nogoods_num = numSingleBar.get("road").toString();
							mycenter_state_nogoods_num.setText(String.valueOf((int) Float.parseFloat(nogoods_num)));
						}
						// The evaluation and refund counters are not read from the response; they
						// are set to 0 on each successful fetch.
						mycenter_state_noevaluation_num.setText("0");
						mycenter_state_norefund_num.setText("0");
					}

				} else if (numberOfSingleBarTask.code == 1001) {
					numSingleBarStart = false;
				}
			}

			@Override
			public void onFailed() {
				// A failed request leaves any earlier counts on screen and numSingleBar unchanged;
				// it only allows the next request.
				numSingleBarStart = false;
			}
		});
	}

	/** 查询用户积分 */
	private void getUserqmjf(String cid) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);
		param.put("cid", cid);

		Map<String, Object> request = new HashMap<String, Object>();
		request.put("request", "QMJF");
		request.put("param", param);
		String mulPageJson = JsonHelper.toJson(request);

		final GetUserQMJFTask userQMJFTask = new GetUserQMJFTask("", context, (ViewGroup) view_myCenter, mulPageJson);
		userQMJFTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (userQMJFTask.code == 1000) {
					// Database.QMJF is replaced only when qmjifen is present and non-empty; if it
					// is missing, the line below still shows, using the previous value of
					// Database.QMJF.
					if (userQMJFTask.user_qmjf != null && userQMJFTask.user_qmjf.toString().length() != 0) {
						if (userQMJFTask.user_qmjf.get("qmjifen") != null
								&& userQMJFTask.user_qmjf.get("qmjifen").toString().length() != 0) {
							Database.QMJF = userQMJFTask.user_qmjf.get("qmjifen").toString();
						}

						my_qmjf.setVisibility(View.VISIBLE);
						// Displayed as the integral_sum resource string followed directly by the
						// points value, with nothing added between them.
						my_qmjf.setText(getResources().getString(R.string.integral_sum) + Database.QMJF);
					}
				}
			}

			@Override
			public void onFailed() {
				// The toast uses the fragment's resources, so it relies on the fragment still
				// being attached when the callback runs.
				Toast.makeText(context, getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 我的钱包 */
	private String pay_type = "";// 充值状态
	/**
	 * Always two decimals with at least one integer digit: a total of 12.5 is shown as 12.50 and 0
	 * as 0.00.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	/**
	 * Sends a MONEY request with token, mid and filter 1. On code 1000 it stores the recharge type
	 * in pay_type, which case 16 later passes to the recharge screen, and writes the balance into
	 * the_gold. On failure nothing on screen changes.
	 */
	public void getGoldRechargeList() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", Database.USER_MAP.get("token"));
		param.put("mid", Constant.MID);
		param.put("filter", "1");
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("request", "MONEY");
		request.put("param", param);
		String homeHttpStr = JsonHelper.toJson(request);

		final CheckOrderTask getGoldRecharge = new CheckOrderTask("", context, null, homeHttpStr);
		getGoldRecharge.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// CHECK_ORDER_MAP must be non-null; without a paytype the recharge button keeps
				// its previous visibility and pay_type keeps its previous value.
				if (getGoldRecharge.code == 1000
						&& getGoldRecharge.CHECK_ORDER_MAP != null
						&& !getGoldRecharge.CHECK_ORDER_MAP.equals("")) {
					if(getGoldRecharge.CHECK_ORDER_MAP.get("paytype") != null 
							&& !getGoldRecharge.CHECK_ORDER_MAP.get("paytype").equals("")){
						// 充值状态
						pay_type = getGoldRecharge.CHECK_ORDER_MAP.get("paytype").toString();
						// A paytype of 1 hides the recharge button and any other non-empty value
						// shows it; for example, 2 makes it visible. INVISIBLE keeps its space in
						// the wallet row.
						if (pay_type != null && !pay_type.equals("") && pay_type.length() != 0 
								&& !pay_type.equals("1")){
							goto_recharge.setVisibility(View.VISIBLE);
						} else {
							goto_recharge.setVisibility(View.INVISIBLE);
						}
					}
					// 我的钱包
					if(getGoldRecharge.CHECK_ORDER_MAP.get("total") != null 
							&& !getGoldRecharge.CHECK_ORDER_MAP.get("total").equals("")
							&& Float.parseFloat(getGoldRecharge.CHECK_ORDER_MAP.get("total").toString()) >= 0
							){
						// The total is parsed once for the check and once here; it must be numeric
						// text. A negative total leaves the shown balance unchanged, while 8
						// becomes 8.00.
						float total = Float.parseFloat(getGoldRecharge.CHECK_ORDER_MAP.get("total").toString());
						the_gold.setText(decimalFormat.format(total));
					}
				}
			}

			@Override
			public void onFailed() {
				return;
			}
		});
	}

	/** 获取万能服务列表,有数据时显示万能服务入口 */
	public void getList(String theme, ViewGroup rootview, boolean isrefresh) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);
		param.put("type", "1");
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("request", "JUMP");
		request.put("param", param);
		String mulPageJson = JsonHelper.toJson(request);

		final GetUniversalServiceListTask getListTask = new GetUniversalServiceListTask(theme, getActivity(),
				rootview, mulPageJson, isrefresh);
		getListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (getListTask.code == 1000 && Database.UniversalService_LIST != null
						&& !Database.UniversalService_LIST.equals("")
						&& Database.UniversalService_LIST.size() != 0) {
					// The divider and the entry are shown or hidden together, so the divider never
					// shows without the entry below it.
					line7.setVisibility(View.VISIBLE);
					mall_universal_service.setVisibility(View.VISIBLE);
				} else {
					line7.setVisibility(View.GONE);
					mall_universal_service.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailed() {
				// 请求失败,(我的)界面中的万能服务不显示
				line7.setVisibility(View.GONE);
				mall_universal_service.setVisibility(View.GONE);
			}
		});
	}

	// 【个人中心】中部栏目点击事件:前往页面类
	private class MycenterOnClickListener implements View.OnClickListener {
		/**
		 * Replaced in the constructor with the caller's index.
		 */
		private int index = 100;

		public MycenterOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Each case first plays the shared press animation on its view. Most cases then check
			// for a non-empty token and open LoginActivity when it is missing; cases 4, 5, 10, 11,
			// 12, 13, 14 and 19 do not check.
			switch (index) {
			case 0:// 【顶部】
				ServiceDialog.ButtonClickZoomInAnimation(mycenter_editor_btn, 0.80f);
				// Without a token the top button opens login; with one it opens the popup window
				// created in InitViewMyCenterPager.
				if (Database.USER_MAP == null || Database.USER_MAP.get("token") == null
						|| Database.USER_MAP.get("token").length() == 0) {
					Intent intent_login = new Intent();
					intent_login.setClass(context, LoginActivity.class);
					startActivity(intent_login);
				} else {
					// 以设置按钮为参照,向右偏移90像素显示弹窗
					myPicPopupWindow.showAsDropDown(mycenter_editor_btn, 90, 0);
				}
				break;
			case 1:// 【订单状态】订单状态1
				ServiceDialog.ButtonClickZoomInAnimation(mycenter_state_nopay, 0.95f);
				// 服务器返回了待付款订单数才跳转
				if (numSingleBar != null && numSingleBar.size() != 0) {
					// Reached only after a successful count fetch; an empty unpay value shows the
					// reminder toast instead of opening the list.
					if (numSingleBar.get("unpay").toString() == null
							|| numSingleBar.get("unpay").toString().length() == 0
							|| numSingleBar.get("unpay").toString().equals("")) {
						Toast.makeText(context, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
					} else {
						if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
								&& Database.USER_MAP.get("token").length() != 0) {
							// The status extra pairs with the counter: 1 for unpay here, 2 for
							// wait, 3 for road, each with a matching from value.
							Intent intent = new Intent(context, MyOrderActivity.class);
							intent.putExtra("from", "home_unpay");
							intent.putExtra("status", "1");
							startActivity(intent);
						} else {
							// This login redirect carries from=home; the redirects in cases 0, 6,
							// 16, 17 and 18 send no from extra.
							Intent intent = new Intent();
							intent.putExtra("from", "home");
							intent.setClass(context, LoginActivity.class);
							startActivity(intent);
						}
					}
				} else {
					// 请求没有结果
					Toast.makeText(context, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:// 【订单状态】订单状态2
				ServiceDialog.ButtonClickZoomInAnimation(mycenter_state_nodelivery, 0.95f);
				// Same flow as case 1, checking the wait count and opening the list with status 2.
				if (numSingleBar != null && numSingleBar.size() != 0) {
					if (numSingleBar.get("wait").toString() == null
							|| numSingleBar.get("wait").toString().length() == 0
							|| numSingleBar.get("wait").toString().equals("")) {
						Toast.makeText(context, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
					} else {
						if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
								&& Database.USER_MAP.get("token").length() != 0) {
							Intent intent = new Intent(context, MyOrderActivity.class);
							intent.putExtra("from", "home_wait");
							intent.putExtra("status", "2");
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.putExtra("from", "home");
							intent.setClass(context, LoginActivity.class);
							startActivity(intent);
						}
					}
				} else {
					// 请求没有结果
					Toast.makeText(context, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:// 【订单状态】订单状态3
				ServiceDialog.ButtonClickZoomInAnimation(mycenter_state_nogoods, 0.95f);
				// Same flow as case 1, checking the road count and opening the list with status 3.
				if (numSingleBar != null && numSingleBar.size() != 0) {
					if (numSingleBar.get("road").toString() == null
							|| numSingleBar.get("road").toString().length() == 0
							|| numSingleBar.get("road").toString().equals("")) {
						Toast.makeText(context, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
					} else {
						if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
								&& Database.USER_MAP.get("token").length() != 0) {
							Intent intent = new Intent(context, MyOrderActivity.class);
							intent.putExtra("from", "home_road");
							intent.putExtra("status", "3");
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.putExtra("from", "home");
							intent.setClass(context, LoginActivity.class);
							startActivity(intent);
						}
					}
				} else {
					// 请求没有结果
					Toast.makeText(context, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:// 【订单状态】订单状态4
				ServiceDialog.ButtonClickZoomInAnimation(mycenter_state_noevaluation, 0.95f);
				// Evaluation and refund taps always show the reminder toast and open nothing.
				Toast.makeText(context, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
				break;
			case 5:// 【订单状态】订单状态5
				ServiceDialog.ButtonClickZoomInAnimation(mycenter_state_norefund, 0.95f);
				Toast.makeText(context, R.string.toast_reminder_colourful8, Toast.LENGTH_SHORT).show();
				break;
			case 6:// 【APP基本功能】收货地址
				ServiceDialog.ButtonClickZoomInAnimation(mall_myaddress, 0.95f);
				// The address screen opens only with a non-empty token; otherwise the user is sent
				// to login.
				if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
						&& Database.USER_MAP.get("token").length() != 0) {
					Intent intent = new Intent(context, AddressActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case 7:// 【APP基本功能】我的订单
				ServiceDialog.ButtonClickZoomInAnimation(mall_myorder, 0.95f);
				if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
						&& Database.USER_MAP.get("token").length() != 0) {
					Intent intent = new Intent(context, MyOrderActivity.class);
					// home_alllist opens the order list with no status extra.
					intent.putExtra("from", "home_alllist");
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("from", "home");
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case 8:// 【APP基本功能】收藏店铺
				ServiceDialog.ButtonClickZoomInAnimation(mall_mystore, 0.95f);
				if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
						&& Database.USER_MAP.get("token").length() != 0) {
					Intent intent = new Intent(context, MyCollectionActivity.class);
					// Cases 8 and 9 open the same collection screen and differ only in the from
					// extra, StoreCollection or GoodsCollection.
					intent.putExtra("from", "StoreCollection");
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("from", "home");
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case 9:// 【APP基本功能】收藏产品
				ServiceDialog.ButtonClickZoomInAnimation(mall_myproduct, 0.95f);
				if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
						&& Database.USER_MAP.get("token").length() != 0) {
					Intent intent = new Intent(context, MyCollectionActivity.class);
					intent.putExtra("from", "GoodsCollection");
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("from", "home");
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case 10:// 【APP基本功能】消息盒子(店铺消息)
				ServiceDialog.ButtonClickZoomInAnimation(mall_mymessage_box, 0.95f);
				// Opens the message box without a login check, passing shop_message in FROM_LAY.
				Intent intent_message_box = new Intent(context, MessageBoxActivity.class);
				intent_message_box.putExtra("FROM_LAY", "shop_message");
				startActivity(intent_message_box);
				break;
			case 11:// 【APP基本功能】热点关注
				ServiceDialog.ButtonClickZoomInAnimation(mall_mythefood, 0.95f);
				// The news URL comes from the shared MALL_SERVICE_MAP; when the map or the entry
				// is missing or empty, the tap does nothing beyond the animation.
				if (Database.MALL_SERVICE_MAP != null && Database.MALL_SERVICE_MAP.size() != 0){
					if(Database.MALL_SERVICE_MAP.get("news") != null 
							&& !Database.MALL_SERVICE_MAP.get("news").equals("")){
						String news = Database.MALL_SERVICE_MAP.get("news");
						Intent intent_food = new Intent(context, HtmlActivity.class);
						intent_food.putExtra("addressUrl", news);
						startActivity(intent_food);
					}
				}
				break;
			case 12:// 【APP基本功能】最新电影
				ServiceDialog.ButtonClickZoomInAnimation(mall_mylatest_movie, 0.95f);
				// Same as case 11, using the movie entry of MALL_SERVICE_MAP.
				if (Database.MALL_SERVICE_MAP != null && Database.MALL_SERVICE_MAP.size() != 0){
					if(Database.MALL_SERVICE_MAP.get("movie") != null 
							&& !Database.MALL_SERVICE_MAP.get("movie").equals("")){
						String movie = Database.MALL_SERVICE_MAP.get("movie");
						Intent intent_movie = new Intent(context, HtmlActivity.class);
						intent_movie.putExtra("addressUrl", movie);
						startActivity(intent_movie);
					}
				}
				break;
			case 13:// 【APP基本功能】售后服务
				ServiceDialog.ButtonClickZoomInAnimation(mall_myafter_service, 0.95f);
				Intent intent_After = new Intent(context, AfterServiceActivity.class);
				startActivity(intent_After);
				break;
			case 14:// 【APP基本功能】关于我们
				ServiceDialog.ButtonClickZoomInAnimation(mall_myabout_our, 0.95f);
				Intent intent_about = new Intent(context, AboutOurActivity.class);
				startActivity(intent_about);
				break;
			case 15:// 大头像
				ServiceDialog.ButtonClickZoomInAnimation(mImageView, 0.95f);
				if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
						&& Database.USER_MAP.get("token").length() != 0) {
					// The negative button opens the picture screen with type Camera and the
					// positive button with type Photo; each button dismisses the dialog before
					// starting the activity.
					new AlertDialog.Builder(context)
							.setTitle(getResources().getString(R.string.modify_the_picture) + "...")
							.setNegativeButton(getResources().getString(R.string.camera_picture),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											Intent intent = new Intent(context, ShearPicturesActivity.class);
											intent.putExtra("type", "Camera");
											startActivity(intent);
										}
									})
							.setPositiveButton(getResources().getString(R.string.photo_picture),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.dismiss();
											Intent intent = new Intent(context, ShearPicturesActivity.class);
											intent.putExtra("type", "Photo");
											startActivity(intent);
										}
									}).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("from", "home");
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case 16:// 【我的钱包】前往充值
				ServiceDialog.ButtonClickZoomInAnimation(goto_recharge, 0.85f); 
					if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
							&& Database.USER_MAP.get("token").length() != 0) {
						Intent intent = new Intent(context, GotoRechargeActivity.class);
						// Passes the pay_type from the last wallet response, or an empty string if
						// no response has set it.
						intent.putExtra("pay_type", pay_type);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						startActivity(intent);
					}
				break;
			case 17:// 【我的钱包】充值记录
				ServiceDialog.ButtonClickZoomInAnimation(recharge_record, 0.85f);
					if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
							&& Database.USER_MAP.get("token").length() != 0) {
						Intent intent = new Intent(context, IRechargeRecordListActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						startActivity(intent);
					}
				break;
			case 18:// 【我的APP基本功能】夺宝记录
				ServiceDialog.ButtonClickZoomInAnimation(my_indiana_records, 0.95f);
				if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
						&& Database.USER_MAP.get("token").length() != 0) {
					Intent intent = new Intent(context, IndianaRecordsListActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case 19:// 万能服务
				ServiceDialog.ButtonClickZoomInAnimation(mall_universal_service, 0.95f);
				// Opens without a login check; the entry is only visible after getList found a
				// non-empty list.
				Intent universal_service = new Intent(context, UniversalServiceListActivtiy.class);
				startActivity(universal_service);
				break;
			default:
				break;
			}
		}
	}// 【个人中心】中部栏目点击事件:前往页面类

	/**
	 * Callback type a host can register through setMyCenterClickListener, receiving an integer
	 * sign.
	 */
	public interface MyCenterClickListener {
		public void onMyCenterClick(int sign);
	}
}
