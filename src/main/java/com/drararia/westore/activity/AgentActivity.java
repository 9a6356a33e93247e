/*
 * Hosts one screen, picked by an integer code that the starting intent carries under
 * EXTRA_FRAGMENT. Callers build that intent with newIntent. onCreate turns the code into a new
 * fragment in one switch, hands it the intent's extras and shows it, or reuses the fragment the
 * system restored. The chosen fragment stays in a field so that key presses and window focus
 * changes reach it. A code with no case closes the activity, and three listed codes leave it open
 * with no fragment of its own.
 */
package com.drararia.westore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.drararia.westore.DoActivity;
import com.drararia.westore.activity.account.AddVipFragment;

import collection.CollectionChooseFragment;
import app.goods.GoodClassFragment;
import app.goods.GoodsClassFragment;
import app.goods.GoodsEditActivity;
import app.goods.GoodsListFragment2;
import app.goods.GoodsManageFragment2;
import order.MemberSearchFragment;
import goods.GoodsDetailFragment;
import app.goods.GoodsListFragment;
import app.goods.GoodsManageFragment;
import app.help.HelpCentreFragment;
import app.home.MoreFunctionFragment;
import order.AccountDetailFragment;
import order.CustomerInfoFragment;
import order.CustomerFilterFragment;
import order.CustomerManageFragment;
import order.CustomerSearchFragment;
import order.MemberSelectFragment;
import order.OrderFilterFragment;
import order.OrderListFragment;
import order.OrderSearchFragment;
import order.PayOrderFragment;
import app.preview.ShopPreviewFragment;
import app.share.CollectionSaveFragment;
import app.share.ShareFragment;
import share.ShareGoodsFragment;
import shop.CustomNavigationFragment;
import app.shop.ShopAddressFragment;
import app.shop.ShopDecorationFragment;
import app.shop.ShopNameFragment;
import app.shop.ShopNoticeFragment;
import app.shop.ShopPhoneFragment;
import app.shop.ShopSettingFragment;
import app.shop.ShopWechatFragment;
import address.GoodsShopFragment;
import app.wallet.BillFragment;
import wallet.RechargeConfirmFragment;
import app.wallet.RechargeFragment;
import app.wallet.WealthFragment;
import app.wallet.WithdrawSureFragment;
import app.wallet.WithdrawFragment;

public class AgentActivity extends DoActivity {

	/**
	 * Screen codes passed to newIntent and matched in onCreate. A value must differ from every
	 * other code used as a case label, because duplicate case labels do not compile. A code here
	 * that has no case of its own, such as FRAGMENT_ORDER_DETAIL, FRAGMENT_SUBMIT_SUCCESS or
	 * FRAGMENT_CUSTOMER_LIST, reaches the default branch and closes the activity.
	 */
	public static final int FRAGMENT_INVITE_MEMBER = 280;
	public static final int FRAGMENT_ADD_MEMBER = 276;
	public static final int FRAGMENT_ADD_GOODS_CLASS = 277;
	public static final int FRAGMENT_USER_TAG = 292;
	public static final int FRAGMENT_CUSTOMER_INFO = 4608;
	public static final int FRAGMENT_CUSTOMER_ADVANCED_SEARCH = 340;
	public static final int FRAGMENT_SHOP_DECORATION = 5217;
	public static final int FRAGMENT_CUSTOM_NAVIGATION = 5218;
	public static final int FRAGMENT_HELP_CENTRE = 325;
	public static final int FRAGMENT_SHOP_SETTING = 326;
	public static final int FRAGMENT_SHOP_NAME = 327;
	public static final int FRAGMENT_SHOP_ADDRESS = 328;
	public static final int FRAGMENT_SHOP_PHONE = 329;
	public static final int FRAGMENT_SHOP_NOTICE = 336;
	public static final int FRAGMENT_SHOP_WECHAT = 337;
	public static final int FRAGMENT_QR_CODE_INVITE = 153;
	public static final int FRAGMENT_VIP_LIST = 148;
	public static final int FRAGMENT_ADD_BUYER = 149;
	public static final int FRAGMENT_SHOP_QR_CODE_INVITE = 150;
	public static final int FRAGMENT_ADD_VIP = 151;
	public static final int FRAGMENT_MY_ORDER_LIST = 20128535;
	public static final int FRAGMENT_RECEIVER_ADDRESS_LIST = 391;
	public static final int FRAGMENT_PASSWORD_MANAGE = 4193;
	public static final int FRAGMENT_RESET_PAY_PASSWORD = 4194;
	public static final int FRAGMENT_SET_PAY_PASSWORD = 4195;
	public static final int FRAGMENT_FORGET_PAY_PASSWORD = 4196;
	public static final int FRAGMENT_RESET_LOGIN_PASSWORD = 4197;
	public static final int FRAGMENT_ADDRESS = 4198;
	public static final int FRAGMENT_ACCOUNT_DETAIL = 4929;
	public static final int FRAGMENT_ACCOUNT_SETTING = 307;
	public static final int FRAGMENT_CUSTOMER_MANAGE = 308;
	public static final int FRAGMENT_BANK_CARD_LIST = 400;
	public static final int FRAGMENT_BIND_BANK_CARD = 401;
	public static final int FRAGMENT_WITHDRAW_APPLY = 20976163;
	public static final int FRAGMENT_WITHDRAW_RULE = 402;
	public static final int FRAGMENT_BALANCE = 1643058;
	public static final int FRAGMENT_WALLET = 403;
	public static final int FRAGMENT_BILL = 404;
	public static final int FRAGMENT_RECHARGE = 405;
	public static final int FRAGMENT_RECHARGE_CONFIRM = 406;
	public static final int FRAGMENT_WITHDRAW = 407;
	public static final int FRAGMENT_WITHDRAW_CONFIRM = 408;
	public static final int FRAGMENT_CART = 593923;
	public static final int FRAGMENT_ADDRESS_LIST = 1085970;
	public static final int FRAGMENT_HISTORY_TICKET = 1441799;
	public static final int FRAGMENT_WEEK_SALE_SEARCH = 256;
	public static final int FRAGMENT_ORDER_QUERY = 260;
	public static final int FRAGMENT_CUSTOMER_LIST = 261;
	public static final int FRAGMENT_AGENT_DETAIL = 262;
	public static final int FRAGMENT_GOODS_DETAIL = 263;
	public static final int FRAGMENT_CUSTOMER_PROFILE = 1532434;
	public static final int FRAGMENT_CUSTOMER_CHOOSER = 9642802;
	public static final int FRAGMENT_INVOICE = 17900339;
	public static final int FRAGMENT_EXPRESS_CHOOSER = 1122305;
	public static final int FRAGMENT_CUSTOMER_DETAIL = 2097426;
	public static final int FRAGMENT_BANK_CARD_CHOOSER = 65571;
	public static final int FRAGMENT_CUSTOMER_FILTER = 65572;
	public static final int FRAGMENT_ORDER_DETAIL = 257;
	public static final int FRAGMENT_SUBMIT_SUCCESS = 258;
	public static final int FRAGMENT_CUSTOMER_SEARCH = 594198;
	public static final int FRAGMENT_ORDER_SEARCH = 594199;
	public static final int FRAGMENT_MEMBER_SELECT = 594200;
	public static final int FRAGMENT_PAY_ORDER = 594201;
	public static final int FRAGMENT_GOODS_PAGE = 259;
	public static final int FRAGMENT_GOODS_MANAGE = 4372;
	public static final int FRAGMENT_GOODS_EDIT = 4368;
	public static final int FRAGMENT_GOODS_STORE = 4369;
	public static final int FRAGMENT_GOODS_LIST = 4370;
	public static final int FRAGMENT_GOODS_CLASS = 4371;
	public static final int FRAGMENT_SHARE = 4373;
	public static final int FRAGMENT_SHARE_GOODS = 4374;
	public static final int FRAGMENT_COLLECTION_SAVE = 4375;
	public static final int FRAGMENT_COLLECTION_LIST = 4376;
	public static final int FRAGMENT_COLLECTION_GOODS = 4377;
	public static final int FRAGMENT_COLLECTION_CHOOSE = 4384;
	public static final int FRAGMENT_MORE_FUNCTION = 4385;
	public static final int FRAGMENT_GOODS_PROMOTE_IMAGE_SHOW = 4386;
	public static final int FRAGMENT_CONFIRM_ORDER = 4387;
	public static final int FRAGMENT_EDIT_AGENT_INFO = 264;
	public static final int FRAGMENT_ORDER_LIST = 594194;
	public static final int FRAGMENT_ALL_ORDERS = 24449554;
	public static final int FRAGMENT_GOODS_CATEGORY = 594195;
	public static final int FRAGMENT_GOODS_SELECT = 594196;
	/**
	 * Intent extra key for the screen code. onCreate reads it with a default of -1, and -1 matches
	 * none of the codes.
	 */
	public static final String EXTRA_FRAGMENT = "extra_fragment";
	public static final int FRAGMENT_SHOP_PREVIEW = 288;
	public static final int FRAGMENT_CHOOSE_ADDRESS = 390;
	public static final int FRAGMENT_ORDER_FILTER = 1122592;
	public static final int FRAGMENT_ORDER_RECORD = 1581590;
	public static final int FRAGMENT_ALBUM_PICKER = 1450281;
	public static final int FRAGMENT_EDIT_GOODS_CLASS = 594197;
	

	/**
	 * The fragment that key and focus events are sent to. It stays null for
	 * FRAGMENT_QR_CODE_INVITE, FRAGMENT_WEEK_SALE_SEARCH, FRAGMENT_ALL_ORDERS and any unknown
	 * code. After a restore it points at the fragment the manager brought back, not at the one
	 * built here.
	 */
	com.drararia.westore.BaseFragment fragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before a content view exists, so this call comes
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// This can be null only when the intent has no extras. In that case getIntExtra gives -1,
		// which reaches the default branch, so a fragment is never built while the bundle is null.
		final Bundle bundle = this.getIntent().getExtras();
		// The code picks the class, for example newIntent(ctx, FRAGMENT_BILL) carries 404 and
		// yields a BillFragment. Several codes share a class: FRAGMENT_VIP_LIST and
		// FRAGMENT_SHOP_QR_CODE_INVITE both build QrCodeInviteFragment, FRAGMENT_ADD_BUYER and
		// FRAGMENT_CUSTOMER_DETAIL both build CustomerDetailFragment, and FRAGMENT_ORDER_LIST and
		// FRAGMENT_COLLECTION_GOODS both build OrderListFragment.
		switch (this.getIntent().getIntExtra(
				EXTRA_FRAGMENT, -1)) {
		case FRAGMENT_VIP_LIST:
			fragment = new com.drararia.westore.activity.account.QrCodeInviteFragment();
			break;
		case FRAGMENT_ADD_BUYER:
			fragment = new com.drararia.westore.activity.account.CustomerDetailFragment();
			break;
		case FRAGMENT_SHOP_QR_CODE_INVITE:
			fragment = new com.drararia.westore.activity.account.QrCodeInviteFragment();
			break;
		case FRAGMENT_ADD_VIP:
			fragment = new AddVipFragment();
			break;
		case FRAGMENT_INVITE_MEMBER:
			fragment = new com.drararia.westore.activity.account.InviteMemberFragment();
			break;
		case FRAGMENT_ADD_MEMBER:
			fragment = new order.OrderMenuFragment();
			break;
		// FRAGMENT_ADD_GOODS_CLASS builds the same GoodsClassFragment class as
		// FRAGMENT_GOODS_CLASS, so any difference between the two screens can come only from the
		// extras.
		case FRAGMENT_ADD_GOODS_CLASS:
			fragment = new GoodsClassFragment();
			break;
		case FRAGMENT_HELP_CENTRE:
			fragment = new HelpCentreFragment();
			break;
		case FRAGMENT_SHOP_SETTING:
			fragment = new ShopSettingFragment();
			break;
		case FRAGMENT_SHOP_NAME:
			fragment = new ShopNameFragment();
			break;
		case FRAGMENT_SHOP_ADDRESS:
			fragment = new ShopAddressFragment();
			break;
		case FRAGMENT_SHOP_PHONE:
			fragment = new ShopPhoneFragment();
			break;
		case FRAGMENT_SHOP_NOTICE:
			fragment = new ShopNoticeFragment();
			break;
		case FRAGMENT_SHOP_WECHAT:
			fragment = new ShopWechatFragment();
			break;
		case FRAGMENT_SHOP_DECORATION:
			fragment = new ShopDecorationFragment();
			break;
		case FRAGMENT_CUSTOM_NAVIGATION:
			fragment = new CustomNavigationFragment();
			break;
		case FRAGMENT_USER_TAG:
			fragment = new UserTagFragment();
			break;
		// FRAGMENT_GOODS_PAGE and FRAGMENT_GOODS_DETAIL both build GoodsDetailFragment.
		case FRAGMENT_GOODS_PAGE:
			fragment = new GoodsDetailFragment();
			break;
		case FRAGMENT_CUSTOMER_PROFILE:
			fragment = new com.drararia.westore.activity.account.CustomerProfileFragment();
			break;
		case FRAGMENT_CUSTOMER_CHOOSER:
			fragment = new MemberSearchFragment();
			break;
		case FRAGMENT_INVOICE:
			fragment = new com.drararia.westore.activity.account.InvoiceFragment();
			break;
		case FRAGMENT_EXPRESS_CHOOSER:
			fragment = new ExpressChooserFragment();
			break;
		case FRAGMENT_CUSTOMER_DETAIL:
			fragment = new com.drararia.westore.activity.account.CustomerDetailFragment();
			break;
		case FRAGMENT_CUSTOMER_INFO:
			fragment = new CustomerInfoFragment();
			break;
		case FRAGMENT_CUSTOMER_ADVANCED_SEARCH:
			fragment = new com.drararia.westore.activity.account.CustomerSearchFragment();
			break;
		case FRAGMENT_BANK_CARD_LIST:
			fragment = new BankCardListFragment();
			break;
		case FRAGMENT_BIND_BANK_CARD:
			fragment = new BankCardFragment();
			break;
		case FRAGMENT_WITHDRAW_APPLY:
			fragment = new WithdrawApplyFragment();
			break;
		case FRAGMENT_WITHDRAW_RULE:
			fragment = new WithdrawRuleFragment();
			break;
		case FRAGMENT_BALANCE:
			fragment = new BalanceFragment();
			break;
		case FRAGMENT_WALLET:
			fragment = new WealthFragment();
			break;
		case FRAGMENT_BILL:
			fragment = new BillFragment();
			break;
		case FRAGMENT_RECHARGE:
			fragment = new RechargeFragment();
			break;
		case FRAGMENT_RECHARGE_CONFIRM:
			fragment = new RechargeConfirmFragment();
			break;
		case FRAGMENT_WITHDRAW:
			fragment = new WithdrawFragment();
			break;
		case FRAGMENT_WITHDRAW_CONFIRM:
			fragment = new WithdrawSureFragment();
			break;
		case FRAGMENT_CART:
			fragment = new order.OrderFragment();
			break;
		case FRAGMENT_ADDRESS_LIST:
			fragment = new com.drararia.westore.activity.account.AddressListFragment();
			break;
		case FRAGMENT_HISTORY_TICKET:
			fragment = new com.drararia.westore.activity.account.HistoryTicketFragment();
			break;
		case FRAGMENT_ORDER_LIST:
			fragment = new OrderListFragment();
			break;
		case FRAGMENT_PASSWORD_MANAGE:
			fragment = new com.drararia.westore.activity.account.PasswordManageFragment();
			break;
		case FRAGMENT_RESET_LOGIN_PASSWORD:
			fragment = new com.drararia.westore.activity.account.ForgetPasswordFragment();
			break;
		case FRAGMENT_RESET_PAY_PASSWORD:
			fragment = new com.drararia.westore.activity.account.BusinessPasswordResetFragment();
			break;
		case FRAGMENT_FORGET_PAY_PASSWORD:
			fragment = new com.drararia.westore.activity.account.ForgetDealPasswordFragment();
			break;
		case FRAGMENT_SET_PAY_PASSWORD:
			fragment = new com.drararia.westore.activity.account.BusinessPasswordSettingFragment();
			break;
		case FRAGMENT_ADDRESS:
			fragment = new com.drararia.westore.activity.account.AddressFragment();
			break;
		case FRAGMENT_ACCOUNT_SETTING:
			fragment = new AccountSettingFragment();
			break;
		case FRAGMENT_CUSTOMER_MANAGE:
			fragment = new CustomerManageFragment();
			break;
		case FRAGMENT_ACCOUNT_DETAIL:
			fragment = new AccountDetailFragment();
			break;
		case FRAGMENT_SHOP_PREVIEW:
			fragment = new ShopPreviewFragment();
			break;
		case FRAGMENT_ORDER_FILTER:
			fragment = new OrderFilterFragment();
			break;
		case FRAGMENT_MY_ORDER_LIST:
			fragment = new com.drararia.westore.activity.account.OrderListFragment();
			break;
		case FRAGMENT_CUSTOMER_SEARCH:
			fragment = new CustomerSearchFragment();
			break;
		case FRAGMENT_ORDER_SEARCH:
			fragment = new OrderSearchFragment();
			break;
		case FRAGMENT_MEMBER_SELECT:
			fragment = new MemberSelectFragment();
			break;
		case FRAGMENT_ORDER_RECORD:
			fragment = new com.drararia.westore.activity.account.CustomerOrderFragment();
			break;
		case FRAGMENT_ORDER_QUERY:
			fragment = new com.drararia.westore.activity.account.LogisticsFragment();
			break;
		case FRAGMENT_PAY_ORDER:
			fragment = new PayOrderFragment();
			break;
		case FRAGMENT_GOODS_MANAGE:
			fragment = new GoodsManageFragment();
			break;
		case FRAGMENT_GOODS_EDIT:
			fragment = new GoodsManageFragment2();
			break;
		case FRAGMENT_GOODS_STORE:
			fragment = new GoodsShopFragment();
			break;
		case FRAGMENT_GOODS_LIST:
			fragment = new GoodsListFragment();
			break;
		case FRAGMENT_GOODS_CLASS:
			fragment = new GoodsClassFragment();
			break;
		case FRAGMENT_GOODS_CATEGORY:
			fragment = new GoodClassFragment();
			break;
		case FRAGMENT_GOODS_SELECT:
			fragment = new GoodsListFragment2();
			break;
		// This assignment compiles only because GoodsEditActivity is a BaseFragment subtype,
		// despite its name.
		case FRAGMENT_EDIT_GOODS_CLASS:
			fragment = new GoodsEditActivity();
			break;
		case FRAGMENT_GOODS_DETAIL:
			fragment = new GoodsDetailFragment();
			break;
		case FRAGMENT_CHOOSE_ADDRESS:
			fragment = new com.drararia.westore.activity.account.ChooseAddressFragment();
			break;
		case FRAGMENT_BANK_CARD_CHOOSER:
			fragment = new BankCardChooserFragment();
			break;
		case FRAGMENT_CUSTOMER_FILTER:
			fragment = new CustomerFilterFragment();
			break;
		case FRAGMENT_SHARE:
			fragment = new ShareFragment();
			break;
		case FRAGMENT_SHARE_GOODS:
			fragment = new ShareGoodsFragment();
			break;
		case FRAGMENT_COLLECTION_SAVE:
			fragment = new CollectionSaveFragment();
			break;
		case FRAGMENT_COLLECTION_LIST:
			fragment = new CollectionListFragment();
			break;
		case FRAGMENT_COLLECTION_GOODS:
			fragment = new OrderListFragment();
			break;
		case FRAGMENT_COLLECTION_CHOOSE:
			fragment = new CollectionChooseFragment();
			break;
		case FRAGMENT_MORE_FUNCTION:
			fragment = new MoreFunctionFragment();
			break;
		case FRAGMENT_GOODS_PROMOTE_IMAGE_SHOW:
			fragment = new app.goods.GoodsPromoteImageFragment();
			break;
		case FRAGMENT_CONFIRM_ORDER:
			fragment = new ConfirmOrderFragment();
			break;
		case FRAGMENT_ALBUM_PICKER:
			fragment = new com.drararia.westore.activity.account.AlbumPickerFragment();
			break;
		case FRAGMENT_AGENT_DETAIL:
			fragment = new com.drararia.westore.activity.account.AgentDetailFragment();
			break;
		case FRAGMENT_EDIT_AGENT_INFO:
			fragment = new com.drararia.westore.activity.account.EditAgentInfoFragment();
			break;
		
		// These three codes fall through to one break, so the field stays null and the activity
		// stays open without showing a fragment from here.
		case FRAGMENT_QR_CODE_INVITE:
		case FRAGMENT_WEEK_SALE_SEARCH:
		case FRAGMENT_ALL_ORDERS:
			// these codes open no fragment
			break;
		// Covers a missing extra (-1) and any code without a case. finish() does not stop
		// onCreate, so the lines after the switch still run, and the null field keeps them from
		// showing anything.
		default:
			finish();
			break;
		}
		// A screen that the system restored keeps its saved state in place of a new one.
		android.support.v4.app.Fragment restored = getSupportFragmentManager().findFragmentById(com.Xiyoums.R.id.fragment_container);
		// Both conditions must hold for the restored fragment to be reused. With a saved state but
		// no BaseFragment in the container, a fresh one is shown as on a first start. On reuse,
		// the instance just built is dropped without receiving extras, and the field is repointed
		// so that onKeyDown and onWindowFocusChanged reach the fragment actually on screen.
		if (savedInstanceState != null && restored instanceof com.drararia.westore.BaseFragment) {
			fragment = (com.drararia.westore.BaseFragment) restored;
		} else if (null != fragment) {
			// Extras are set before showing so the fragment has them when it starts. From
			// newIntent they include EXTRA_FRAGMENT and EXTRA_SHOW_BACK, plus anything the caller
			// added.
			fragment.setExtras(bundle);
			showFragment(fragment);
		}
	}

	/**
	 * Adds nothing to the superclass. Any change here has to keep the super call so the
	 * superclass's own result handling still runs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the only kind of intent onCreate understands. flag should be one of the FRAGMENT_
	 * codes, since any other value makes the activity close itself at once. Every intent made here
	 * also carries EXTRA_SHOW_BACK set to true, and callers can add more extras to the returned
	 * intent before starting it.
	 */
	public static Intent newIntent(Context context, int flag) {
		Intent intent = new Intent(context, AgentActivity.class);
		intent.putExtra(EXTRA_FRAGMENT, flag);
		intent.putExtra("EXTRA_SHOW_BACK", true);
		return intent;
	}

	/**
	 * The fragment gets the key first, and true from it consumes the event, for example a back
	 * press it handles itself. Otherwise, or when no fragment is held, the superclass's default
	 * handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (fragment != null && fragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Focus changes are passed on after the superclass has handled them. Nothing is passed when
	 * the activity holds no fragment.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (fragment != null) {
			fragment.onWindowFocusChanged(hasFocus);
		}
	}

}
