/*
 * Bridges the game's script layer to Android services: Google Play in-app billing through
 * IabHelper, DataEye analytics through DCAgent and DCAccount, Facebook sharing, and hand-off to
 * PayssionRecharge and PaypalRecharge. All state is static and bound to AppActivity.mActivity, so
 * onCreate must run first, because it builds mHelper and callbackManager. A Google Play purchase
 * goes from sdkRecharge to launchPurchaseFlow, then mPurchaseFinishedListener, consumeAsync and
 * mConsumeFinishedListener, which posts the receipt to pay_url and notifies Lua. _recharge_chanel,
 * set by funcReserve, decides where onActivityResult forwards activity results.
 */
package com.mellano.aotol2.gggplay.SdkClass;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.mellano.aotol2.gggplay.IabHelper;
import com.mellano.aotol2.gggplay.IabResult;
import com.mellano.aotol2.gggplay.Inventory;
import com.mellano.aotol2.gggplay.Purchase;
import com.mellano.aotol2.gggplay.R;
import com.mellano.aotol2.gggplay.SkuDetails;
import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.dataeye.DCVirtualCurrency;
import com.example.hellofacebook.FaceBookType;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.FunctionAndroid;
import org.cocos2dx.lua.PaypalRecharge;
import org.cocos2dx.lua.PayssionRecharge;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkClass
{
	/**
	 * Call this from the activity's own onCreate, before any purchase, share or onActivityResult
	 * call, since those dereference the objects initSdk creates.
	 */
	public static void onCreate() 
	{
		initSdk();
	}
	
	public static void onDestroy() 
	{
		// dispose can throw while an async billing operation is pending. The exception is only
		// logged, and mHelper is cleared anyway so later code sees null.
		if (mHelper != null) 
		{
			try {
				mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		} 
		mHelper = null;
		DCAgent.onKillProcessOrExit();
	}
	
	public static void onPause() 
	{
		DCAgent.onPause(AppActivity.mActivity);
	}
	
	public static void onResume() 
	{
		DCAgent.onResume(AppActivity.mActivity);
	}

	/**
	 * Time in milliseconds of the last back press that showed the exit toast. Zero means no press
	 * yet, so the first press always gets the toast because its difference from the clock exceeds
	 * 2000.
	 */
	static long exitTime = 0;
	/**
	 * Implements press-back-twice-to-exit: a back press more than 2000 ms after the last toast
	 * shows a localised hint, and a second press inside that window tears down billing and
	 * analytics and ends the process. It always returns true, so every key event is reported as
	 * consumed, not only back presses.
	 */
	public static boolean dispatchKeyEvent(KeyEvent event) 
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK	&& event.getAction() == KeyEvent.ACTION_DOWN) 
		{	
			AppActivity.mActivity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					// Example: a press at t=10000 shows the toast and sets exitTime to 10000. A
					// press at 11500 differs by 1500, so the exit branch runs, while a press at
					// 12500 would show the toast again.
					if (System.currentTimeMillis() - exitTime > 2000) 
					{
						String tips = "再次点击退出程序";
				        // languageType 0 keeps the simplified Chinese default, 1 selects
				        // traditional Chinese, 3 an escaped string, 4 Korean, and any other value
				        // English.
				        int languageType  = FunctionAndroid.getSystemLanguageType();
				        
				        if( 0 != languageType )
				        {
				        	if( 1 == languageType )
				        	{
				        		tips = "再次點擊退出程式";
				        	}
				        	else if( 3 == languageType )
				        	{
				        		tips = "\u0e04\u0e25\u0e34\u0e01\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e42\u0e1b\u0e23\u0e41\u0e01\u0e23\u0e21";
				        	}
				        	else if( 4 == languageType )
				        	{
				        		tips = "다시 클릭하여 로그아웃 됩니다";
				        	}
				        	else
				        	{
				        		tips = "Double click to exit";
				        	}
				        }
				        
						Toast.makeText(AppActivity.mActivity.getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					} 
					else 
					{
						// Same teardown as onDestroy plus DCAccount.logout. The activity is then
						// finished and System.exit(0) kills the process, so later lifecycle
						// callbacks may never run.
						if (mHelper != null) 
						{
							try {
								mHelper.dispose();
							} catch (IabHelper.IabAsyncInProgressException e) {
								e.printStackTrace();
							}
						} 
						mHelper = null;
			            DCAccount.logout(); 
						DCAgent.onKillProcessOrExit();	      
						AppActivity.mActivity.finish();
						System.exit(0);
					}
				}
			});
		}
		
		return true;
	}


	static final String TAG = "inApp";
	 // Does the user have the necessary Google Play services?
	static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

	/**
	 * Configures DataEye reporting, then starts billing setup asynchronously. iap_is_ok becomes
	 * true only inside the setup callback, so sdkRecharge calls that arrive before it, or after a
	 * failed setup, take the error-dialog path.
	 */
	public static void initSdk()
	{
		DCAgent.setReportMode(2);
		DCAgent.setDebugMode(false);
		mHelper = new IabHelper(AppActivity.mActivity, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
        {
            public void onIabSetupFinished(IabResult result) 
            {
                // On failure iap_is_ok stays false, no inventory query is made, and complain shows
                // the result in a dialog.
                if (!result.isSuccess()) 
                {
                	complain(AppActivity.mActivity.getResources().getString(R.string.setup_isSuccess) + result);
                    return;
                }
                iap_is_ok = true;
                try {
                    // Querying inventory right after setup lets mGotInventoryListener consume and
                    // report a purchase of SKU_PRODUCT that is already owned.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
		
		// callbackManager is created only here, and onActivityResult and shareToFacebook use it
		// without a null check, so both require initSdk to have run.
		callbackManager = CallbackManager.Factory.create();
	}
	
	/**
	 * Endpoint that receives the consumed purchase's JSON and signature from
	 * mConsumeFinishedListener.
	 */
	static String pay_url           = "http://pay-notify.example:8080/google/notify.aspx";

	 // (arbitrary) request code for the purchase flow
	final static int RC_REQUEST = 10001;
	/**
	 * Billing helper. It is null before initSdk and after onDestroy or the double-back exit path.
	 */
	static IabHelper mHelper;
	static int _sdkType      = SdkType.ANDROID_GOOGLE ;
	static int _sdkPayType   = SdkRechargeType.ANDROID_GOOGLE;
	/**
	 * Set true only by a successful setup callback, and nothing shown resets it.
	 */
	static boolean iap_is_ok = false;
	/**
	 * Product id shared by the purchase and inventory listeners. sdkRecharge overwrites it with
	 * the decimal shop id before each purchase, so shopId 7 becomes "7", and the listeners compare
	 * against whatever value it holds at that moment.
	 */
	static String  SKU_PRODUCT = "200009";

	public static int getSdkType()
	{
		return SdkType.ANDROID_GOOGLE;
	}

	public static int getPayType()
	{
		return SdkRechargeType.ANDROID_GOOGLE;
	}

    /**
     * 获取当前登录状态
     */
	public static int getLoginState()
	{
		// Reports FaceBookType._state directly. sdkLogout resets it to 0 when
		// FaceBookType._sdkType is 1.
		return FaceBookType._state;
	}

	public static String getSdkSID()
	{
		// Returns the Facebook user id cached in FaceBookType._uid, which sdkLogout sets to an
		// empty string.
		return FaceBookType._uid;
	}
	
	public static void sdkLogin()
    {		
	}		
	
	/**
	 * Logs out of DataEye, clears the cached Facebook state when the Facebook login type is
	 * active, then relaunches the app and exits the process.
	 */
	public static void sdkLogout()
	{
		AppActivity.mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() 
            {
            	DCAccount.logout();
				if(FaceBookType._sdkType == 1)
				{
					FaceBookType._uid = "";
					FaceBookType._state = 0 ;
					 LoginManager.getInstance().logOut();
				}
				// The package's own launch intent with FLAG_ACTIVITY_CLEAR_TOP restarts the app
				// from its entry activity. finish runs before startActivity, and System.exit(0)
				// follows straight after.
				Intent i = AppActivity.mActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(AppActivity.mActivity.getBaseContext().getPackageName());
			        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					AppActivity.mActivity.finish();
			        AppActivity.mActivity.startActivity(i);
			        System.exit(0);
				Log.v("inApp", "执行退出功能");
	        }
		});
	}
	
	public static void openSdkUserCenter()
	{
	}
	
	public static int isUserCenterNeeded()
	{
		return 0;
	}
	
	public static void showSdkToolbar( int isWillShow )
	{
	}
	
	static private int _payType = 0;
	/**
	 * Starts a Google Play purchase for shopId when billing setup has succeeded. Otherwise it
	 * shows a localised dialog saying Google Play payment is unavailable. title is only replaced
	 * and used on the failure path, and roleId and desc are not passed on. price is in hundredths:
	 * orderId "X" with price 500 gives mPrice 5.0 and the payload string "Xa5.0".
	 */
	static public void sdkRecharge( final String orderId , String title , final String roleId , 
									final String desc , final int shopId , final int price )
	{
		if( iap_is_ok )
        {
	        AppActivity.mActivity.runOnUiThread(new Runnable()
	        {
				@Override
				public void run() 
				{
                    if(shopId < 10){
                        SKU_PRODUCT = "" + shopId;
                    }else{
                        SKU_PRODUCT = "" + shopId;
                    }
			        // mOrderId travels with launchPurchaseFlow as its extra string, and the
			        // purchase listener later reports it to DataEye together with mPrice.
			        mOrderId = orderId + "a" + (float)(price / 100.0);
			        mPrice = (float)(price / 100.0);
                    Log.e("inApp","支付商品："+ SKU_PRODUCT +";订单号："+mOrderId);
					try {
						mHelper.launchPurchaseFlow(AppActivity.mActivity,  SKU_PRODUCT, RC_REQUEST, 
																	  mPurchaseFinishedListener, mOrderId);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				}
	        });
        }
        else
        {
	        // languageType 0 and 1 pick simplified and traditional Chinese, 3 escaped strings, and
	        // 4 Korean. Any other value keeps the English default title and text.
	        int languageType  = FunctionAndroid.getSystemLanguageType();
	        String tips  = "Google Play initiate failed, order can't be progress, please confirm if Google Play Payment is available in your location or try agian after reboot the game.";
	        title = "Tips";
	        
	        if( 0 == languageType  )
	        {
	        	title = "提示";
	        	tips = "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！";
	        }
	        else if( 1 == languageType)
	        {
	        	title = "提示";
	        	tips = "Google Play初始化失敗,當前無法進行支付，請確定您所在地區支持Google Play支付或重啟遊戲再試！";
	        }
	        else if( 3 == languageType )
	        {
	        	title = "\u0e17\u0e34\u0e1b\u0e2a\u0e4c";
	        	tips = "\u0e42\u0e2b\u0e25\u0e14\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25Google Play\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27  \u0e02\u0e13\u0e30\u0e19\u0e35\u0e49\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e17\u0e4d\u0e32\u0e01\u0e32\u0e23\u0e0a\u0e4d\u0e32\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a\u0e43\u0e2b\u0e49\u0e41\u0e19\u0e48\u0e43\u0e08\u0e27\u0e48\u0e32\u0e20\u0e39\u0e21\u0e34\u0e20\u0e32\u0e04\u0e04\u0e38\u0e13\u0e2a\u0e19\u0e31\u0e1a\u0e2a\u0e19\u0e38\u0e19\u0e27\u0e34\u0e18\u0e35\u0e0a\u0e4d\u0e32\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19\u0e40\u0e1b\u0e47\u0e19Google Play\u0e21\u0e31\u0e49\u0e22\u0e2b\u0e23\u0e37\u0e2d\u0e23\u0e35\u0e2a\u0e15\u0e32\u0e23\u0e4c\u0e17\u0e40\u0e01\u0e21\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
	        }
	        else if( 4 == languageType)
	        {
	        	title = "제시";
	        	tips = "Google Play 초기화 실패,현재 지급하지 못합니다, 소재 지역에 Google Play 지급 가능한 지 확인하거나 게임 재접속하신 후 시도하시길 바랍니다!";
	        }	   	        
	        showMessage( title , tips );
        }
	}
	
	/**
	 * Compared case-insensitively with each purchase's package name in verifyDeveloperPayload.
	 */
	private static String payload = "com.mellano.aotol2.gggplay";	 
	static ArrayList<String>shopList = null;
	static int nIndex = 0;
	static String Pmid = "";
	static String _RoleName = "";
	/**
	 * Guards doLogin so the DataEye account login runs once per process. Nothing shown resets it
	 * to 0.
	 */
	static int mLogin = 0;
	/**
	 * Stores the role name and, on the first call only, logs the role into DataEye keyed by RoleID
	 * and ServerID as strings. It then sets a fixed gender, a fixed account type and the current
	 * level, and asks DataEye to upload immediately.
	 */
	static public void doLogin( String ServerName, String UID, String RoleName, int RoleID, int CurLevel, int ServerID)
	{	
		_RoleName = RoleName;
		Log.e("****1","****1");
		if(mLogin == 0)
		{
			DCAccount.login(RoleID + "", ServerID + "");
			DCAccount.setGender(0);
			DCAccount.setAccountType(1);
			DCAccount.setLevel(CurLevel);
			mLogin = 1 ;
			DCAgent.uploadNow();
		}
	}	
	
	/**
	 * Dispatches a script-side command by funcKey. level_up and the three recharge keys run later
	 * on the main looper, while shareToFacebook runs immediately on the calling thread, outside
	 * the posted Runnable. Unknown keys do nothing.
	 */
	public static void funcReserve( final String funcKey , final String argc1 , final String argc2 , 
									final String argc3 ,final String argc4 , final String argc5 , final String argc6 )
	{
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable()
		{			
			@Override
			public void run()
			{
				if( "level_up".equals(funcKey)  )
				{
					// level_up takes the level from argc3, not argc1. A non-numeric value throws
					// NumberFormatException, which nothing here catches.
					int userLevel = Integer.parseInt(argc3);
					DCAccount.setLevel(userLevel);	
				}
                else if( "ggp_recharge".equals(funcKey) || "payssion_recharge".equals(funcKey) || "paypal_recharge".equals(funcKey))
                {
                    try {
                        // argc1 must be a JSON object. All its values are read as strings into a
                        // map, and OrderId, OrderTitle, RoleId, Desc, ShopId, Price and ServerType
                        // must be present: a missing key makes result.get return null and toString
                        // throw. Example: "ShopId":"7" and "Price":"499" yield ShopId 7 and Price
                        // 499.
                        JSONObject jsonObject = new JSONObject(argc1);
                        Map<String, String> result = new HashMap<String, String>();
                        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                            String key = iterator.next();
                            String value = jsonObject.getString(key);
                            result.put(key, value);
                        }
                        String OrderId = result.get("OrderId").toString();
                        String OrderTitle = result.get("OrderTitle").toString();
                        String RoleId = result.get("RoleId").toString();
                        String Desc = result.get("Desc").toString();
                        int ShopId = Integer.parseInt(result.get("ShopId").toString());
                        int Price = Integer.parseInt(result.get("Price").toString());
                        int ServerType = Integer.parseInt(result.get("ServerType").toString());

                        // _recharge_chanel is set before payment starts so that onActivityResult
                        // routes the returning result to the same channel. Only the Payssion
                        // branch reads PM_ID and Currency.
                        if( "ggp_recharge".equals(funcKey)){
                            _recharge_chanel = 0;
                            sdkRecharge(OrderId, OrderTitle, RoleId, Desc, ShopId, Price);
                        }else if("payssion_recharge".equals(funcKey)){
                            _recharge_chanel = 1;
                            String PM_ID = result.get("PM_ID").toString();
                            String Currency = result.get("Currency").toString();
                            PayssionRecharge.payssionRecharge( PM_ID, OrderId, OrderTitle, RoleId, Desc, ShopId, Price, ServerType, Currency);
                        }else if("paypal_recharge".equals(funcKey)){
                            _recharge_chanel = 2;
                            PaypalRecharge.paypalRecharge(OrderId, OrderTitle, RoleId, Desc, ShopId, Price, ServerType);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
					
				}
			}
		});

		if("shareToFacebook".equals(funcKey))
		{
			shareToFacebook( argc1 , "" );
		}
	}

    private static int _recharge_chanel = 0;  //0:google,1:payssion,2:paypal
	/**
	 * Order id and price from the most recent sdkRecharge call, read by the purchase listener. A
	 * later recharge overwrites them.
	 */
	private static String mOrderId = "";
	private static float mPrice = 0 ;
	/**
	 * Runs after billing setup. If the inventory holds a purchase of the SKU currently in
	 * SKU_PRODUCT whose package name matches payload, it is consumed, which leads into the same
	 * receipt-posting path as a fresh purchase. skuDetails is only logged.
	 */
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	{
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
            if (result.isFailure()) 
            {
                complain(AppActivity.mActivity.getResources().getString(R.string.query_inventory) + result);
            }
            else
            {
                SkuDetails skuDetails = inventory.getSkuDetails( SKU_PRODUCT );

                if (skuDetails != null) 
                {
                    Log.v("inApp", skuDetails.toString());
                } 

                final Purchase gasPurchase = inventory.getPurchase(SKU_PRODUCT);
                if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) 
                {
                    try {
                        mHelper.consumeAsync( inventory.getPurchase( SKU_PRODUCT ), mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };
    
    /** 扣除购买产品 */
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
        new IabHelper.OnConsumeFinishedListener() 
        {
            // After a successful consume, posts a JSON body to pay_url with the purchase's
            // original JSON as mjson and its signature as msign. It then calls the Lua handler
            // whether the POST threw an IOException or returned any status. A 200 response body is
            // read and discarded.
            public void onConsumeFinished(Purchase purchase, IabResult result) 
            {
                Log.e("inApp", "消耗操作完成. 产品为: " + purchase + ", 结果: " + result);
                if (result.isSuccess()) 
                {
                	HttpClient httpClient = new DefaultHttpClient();
                    
                    try 
                    {
                        HttpPost postRequest = new HttpPost(pay_url);
                        JSONObject jsobj = new JSONObject();
                        try 
                        {
							jsobj.put("mjson", purchase.getOriginalJson());
							jsobj.put("msign", purchase.getSignature());
                        } 
                        catch (JSONException e)
                        {}
                        // The body is the UTF-8 bytes of the JSON text. A JSONException from put
                        // is ignored, so the body may lack those fields.
                        HttpEntity postEntity = new ByteArrayEntity(jsobj.toString().getBytes("UTF-8"));
                        postRequest.setEntity(postEntity);
                        HttpResponse postResponse = httpClient.execute(postRequest);
                        int statusCode = postResponse.getStatusLine().getStatusCode();
                        if (statusCode == HttpStatus.SC_OK) {
                            EntityUtils.toString(postResponse.getEntity(), "utf-8");
                        }
                    }
                    catch (IOException e) 
                    {
                        e.printStackTrace();
                    }
                    
                    FunctionAndroid.callLuaMethod("lolui_pay_setItemRecharged");
                    
                } 
                else 
                {
                    // A failed consume never reaches the server POST or the Lua handler and only
                    // shows the result in a dialog.
                    complain(AppActivity.mActivity.getResources().getString(R.string.consume_failure) + result);
                }
            }
        };
    
    /** 支付操作后的回调响应 */
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
        new IabHelper.OnIabPurchaseFinishedListener()
        {
            // On failure this shows a dialog and stops. When the purchase's SKU matches
            // SKU_PRODUCT, it starts consumption, which posts the receipt, and records the payment
            // with DataEye using mOrderId and mPrice in USD. A success with a null purchase or
            // another SKU records the payment under SKU_PRODUCT without consuming anything.
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
            {
                if (result.isFailure()) 
                {
                    complain(AppActivity.mActivity.getResources().getString(R.string.purchase_failure));
                    return;
                }              
                else if (purchase != null && purchase.getSku().equals(SKU_PRODUCT)) 
                {
                    // consume the gas and update the UI
                    try {
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }

					DCAccount.addTag("购买商品", purchase.getSku());
					DCVirtualCurrency.paymentSuccess(mOrderId,
							purchase.getSku(), mPrice, "USD", "网银");

					return;
                }
                else
                {
					DCAccount.addTag("购买商品", SKU_PRODUCT);
					DCVirtualCurrency.paymentSuccess(mOrderId,
							SKU_PRODUCT, mPrice, "USD", "网银");
                }
                
            }
        };
         
	/**
	 * Logs the message under TAG, then shows it in a dialog prefixed with "Error: ".
	 */
	static void complain(String message) 
	{
        Log.e( TAG , "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    /**
     * The dialog is built inside runOnUiThread, so alert may be called from any thread. The
     * neutral button only dismisses it.
     */
    static void alert(final String message) 
    {
    	AppActivity.mActivity.runOnUiThread(new Runnable() 
    	{
    		@Override
    		public void run() 
    		{
    	        AlertDialog.Builder bld = new AlertDialog.Builder(AppActivity.mActivity);
    	        bld.setMessage(message);
    	        bld.setNeutralButton("OK", null);
    	        Log.d( TAG , "Showing alert dialog: " + message);
    	        bld.create().show();
    		}
    	});
    }
	
    /**
     * Like alert, but with a title and a positive button labelled in Chinese that only dismisses
     * the dialog.
     */
    static void showMessage(final String title , final String message) 
    {
    	AppActivity.mActivity.runOnUiThread(new Runnable() 
    	{
			@Override
			public void run() 
			{
    	         new AlertDialog.Builder(AppActivity.mActivity)   
    	         .setTitle(title)   
    	         .setMessage(message)   
    	         .setPositiveButton("确定", null)   
    	         .show(); 
			}
    	});
    }

    /**
     * 检测google play services状态
     */
    private static boolean checkPlayServices() 
    {
        // Returns true when Play services report SUCCESS. Otherwise it returns false after either
        // showing the platform's resolution dialog with PLAY_SERVICES_RESOLUTION_REQUEST for a
        // recoverable error, or finishing the activity for an unrecoverable one.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(AppActivity.mActivity);
        
        boolean ret_value = true;
	    
        if (resultCode != ConnectionResult.SUCCESS) 
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
            {
                GooglePlayServicesUtil.getErrorDialog(resultCode, AppActivity.mActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } 
            else 
            {
            	AppActivity.mActivity.finish();
            }
            ret_value = false;
        }
        return ret_value;
    }
    
    // Checks the purchase's package name against the expected payload.
    static boolean verifyDeveloperPayload(Purchase p) 
    {        
        System.out.println("p.getDeveloperPayload(): " + p.getPackageName());
        // Passes only when the purchase's package name equals payload, ignoring case. A null
        // package name fails the check.
        return payload.equalsIgnoreCase(p.getPackageName());
    }
    private static CallbackManager callbackManager;
	/**
	 * Always forwards the result to the Facebook callbackManager first, then to the channel chosen
	 * by the last recharge in funcReserve. For Google Play it returns whether mHelper handled the
	 * result. For the other channels it returns iap_is_ok.
	 */
	public static boolean onActivityResult( int requestCode, int resultCode, Intent data ) 
	{   
		callbackManager.onActivityResult(requestCode, resultCode, data);
        if( _recharge_chanel == 0 )
        {
            return mHelper.handleActivityResult(requestCode, resultCode, data);

        }
        else
        {
            if( 1 == _recharge_chanel )
            {
                PayssionRecharge.onPayResult(requestCode , resultCode , data);
            }else if( 2 == _recharge_chanel )
            {
                PaypalRecharge.onPayResult(requestCode , resultCode , data);
            }
            return iap_is_ok;
        }
	}

	public static void shareToFacebook( final String url , final String ExtInfo )
	{
		// Initialises the Facebook SDK, then opens a share dialog for url; ExtInfo is not used.
		// Success calls the Lua handler aotui_share_succeed, while cancel and error are only
		// logged.
		FacebookSdk.sdkInitialize(AppActivity.mActivity.getApplicationContext());

		ShareLinkContent content = new ShareLinkContent.Builder()
			    .setContentUrl(Uri.parse(url))
			    .build();
		
		ShareDialog shareDialog = new ShareDialog(AppActivity.mActivity);
		// Registering through callbackManager means the share result arrives when onActivityResult
		// forwards the activity result to it.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()
			{
				@Override
			    public void onSuccess(Sharer.Result result) 
				{
			        Log.d("HelloFacebook", "Success!");
			        FunctionAndroid.callLuaMethod("aotui_share_succeed");

			    }

			    @Override
			    public void onCancel() 
			    {
			    	Log.d("Facebook", "Canceled");
			    }

			    @Override
			    public void onError(FacebookException error)
			    {
			        Log.d("Facebook", String.format("Error: %s", error.toString()));
			    }
			});
		
		shareDialog.show(content);
	}
	
  // Developer's public RSA key
  static final String base64EncodedPublicKey ="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi1SCJA1FnHadlD3Dxvh+I6Xt4v7gFx5WtBE0LMfVShZ6gYAvkZLWhiIhYDes0xnct5erYyoZ4SxC8VNkQ+HIiTZ8kMqcU6IxN+SMVL7/WJGnfu1b+JKStqEiKVnVcgHHGXj2YghQ0UMyOqxOeCrdzhr+Bnz1eHGw6LEeLTJjtt1yWOCD0b2ouppYiNHRAbe9oTb8K2yVn0zzttSVXYhloJqo7nZxdkRrXlvqfxA81E8A2ZCnxi0EIyN+m26XVamih7PNwOEPa+XUzhlGsOBLePBeQ+TpEse1Gw8OmhJQdSno8Ccv8lgOU/T5olxA8PNT42XggJ6COHp/0HKXaQhbkwIDAQAB";
}
