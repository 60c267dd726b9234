/*
 * React Native bridge module that sends analytics to Firebase Analytics and answers JavaScript
 * with device and install facts through Promises, rejecting with codes and messages from RNUtils.
 * Event calls pass through sendEvent, which checks parallel arrays, turns camelCase event and
 * parameter names into Firebase snake_case names, fills a Bundle and logs it. Screen calls go to
 * Firebase on the UI thread and, when the Salesforce flag is off, to UAirship as well. Two static
 * fields are shared across instances: a deferred deep link set by setDeferredDeepLinkUri and read
 * once, and a FirebaseAnalytics instance that is created lazily or injected.
 */
package com.mivedex.mobile.modules.Tracking;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.mivedex.mobile.BuildConfig;
import com.mivedex.mobile.modules.Utils.RNUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.urbanairship.UAirship;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TrackingModule extends ReactContextBaseJavaModule {
	private static final String FIREBASE_TRACKER = "Firebase";
	/**
	 * Only exported to JavaScript through getConstants; nothing in this class checks or truncates
	 * values against it.
	 */
	private static final int MAX_FIREBASE_PARAM_LENGTH = 100;
	/**
	 * Key in the "Preferences" shared-preferences file; once stored as true, isFirstInstall
	 * rejects on every later call.
	 */
	private static final String STORED_INSTALL_KEY = "wasInstalledPreviously";
	/**
	 * Static so setDeferredDeepLinkUri can store a link without a module instance;
	 * getDeferredDeepLinkUri clears it after handing it out.
	 */
	private static String mDeferredDeepLinkUri;
	/**
	 * Shared by all instances; filled lazily by getFirebaseAnalytics or replaced by
	 * setFirebaseAnalytics.
	 */
	private static FirebaseAnalytics mFirebaseAnalytics;

	TrackingModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	public Map<String, Object> getConstants() {
		final Map<String, Object> constants = new HashMap<>();
		constants.put("MAX_FIREBASE_PARAM_LENGTH", MAX_FIREBASE_PARAM_LENGTH);

		return constants;
	}

	@ReactMethod
	public void firebaseEvent(String eventName, Boolean rawEventName, ReadableArray rawEventParams, ReadableArray eventParamNames, ReadableArray eventParamValues, ReadableArray eventParamTypes, Promise promise) {
		this.sendEvent(FIREBASE_TRACKER, RNUtils.TRACKING_FIREBASE_REJECT_CODE, RNUtils.TRACKING_FIREBASE_EVENT_RESOLVE_MESSAGE, promise, eventName, rawEventName, rawEventParams, eventParamNames, eventParamValues, eventParamTypes);
	}

	@ReactMethod
	public void getDeferredDeepLinkUri(Promise promise) {
		// Both null and the empty string count as "no link" and reject.
		if (mDeferredDeepLinkUri == null || "".equals(mDeferredDeepLinkUri)) {
			promise.reject(RNUtils.TRACKING_DEFERRED_DEEP_LINK_REJECT_CODE, RNUtils.TRACKING_DEFERRED_DEEP_LINK_REJECT_MESSAGE);

			return;
		}

		promise.resolve(mDeferredDeepLinkUri);
		// Cleared after resolving so a link is delivered once; a second call rejects until the
		// setter stores a new one.
		mDeferredDeepLinkUri = null;
	}

	@ReactMethod
	public void getDeviceToken(Promise promise) {
		ReactApplicationContext appContext = getReactApplicationContext();

		if (appContext == null) {
			promise.reject(RNUtils.TRACKING_DEVICE_TOKEN_REJECT_CODE, RNUtils.CONTEXT_REJECT_MESSAGE);

			return;
		}

		String deviceToken = null;

		// Only GooglePlayServicesNotAvailableException triggers the Android ID fallback; if ad
		// tracking is limited or a repairable or IO error occurs, getAdvertisingId returns null
		// and the check below rejects.
		try {
			deviceToken = getAdvertisingId(appContext);
		} catch (GooglePlayServicesNotAvailableException e) {
			// Fall back to the Android ID when Play Services is unavailable
			deviceToken = getAndroidId(appContext);
		}

		if (deviceToken == null || "".equals(deviceToken)) {
			promise.reject(RNUtils.TRACKING_DEVICE_TOKEN_REJECT_CODE, RNUtils.TRACKING_DEVICE_TOKEN_REJECT_MESSAGE);

			return;
		}

		promise.resolve(deviceToken);
	}

	@ReactMethod
	public void isFirstInstall(Promise promise) {
		ReactApplicationContext appContext = getReactApplicationContext();

		if (appContext == null) {
			promise.reject(RNUtils.TRACKING_FIRST_INSTALL_REJECT_CODE, RNUtils.CONTEXT_REJECT_MESSAGE);

			return;
		}

		SharedPreferences installPreference = appContext.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		// Defaults to false, so the first call after a fresh data store resolves.
		boolean previouslyStarted = installPreference.getBoolean(STORED_INSTALL_KEY, false);

		if (previouslyStarted) {
			promise.reject(RNUtils.TRACKING_FIRST_INSTALL_REJECT_CODE, RNUtils.TRACKING_FIRST_INSTALL_REJECT_MESSAGE);
		} else {
			// The flag is written before resolving, so even a quick second call reads true and
			// rejects.
			installPreference.edit().putBoolean(STORED_INSTALL_KEY, true).apply();

			promise.resolve(RNUtils.TRACKING_FIRST_INSTALL_RESOLVE_MESSAGE);
		}
	}

	@ReactMethod
	public void setCurrentScreen(final String screenName, Promise promise) {
		Activity currentActivity = getCurrentActivity();

		if (currentActivity == null) {
			promise.reject(RNUtils.TRACKING_SCREEN_NAME_REJECT_CODE, RNUtils.ACTIVITY_REJECT_MESSAGE);

			return;
		}

		// Fetched on the calling thread; the Firebase and Airship calls and the resolve run later
		// inside the UI-thread runnable.
		final FirebaseAnalytics firebaseAnalytics = this.getFirebaseAnalytics();

		currentActivity.runOnUiThread(() -> {
			firebaseAnalytics.setCurrentScreen(currentActivity, screenName, null);

			// Airship screen tracking runs only when BuildConfig.SALESFORCE_ENABLED is false;
			// Firebase is updated either way.
			if (!BuildConfig.SALESFORCE_ENABLED) {
				UAirship.shared().getAnalytics().trackScreen(screenName);
			}

			promise.resolve(RNUtils.TRACKING_SCREEN_NAME_RESOLVE_MESSAGE);
		});
	}

	@ReactMethod
	public void setCustomerData(ReadableMap customer, Promise promise) {
		FirebaseAnalytics firebaseAnalytics = this.getFirebaseAnalytics();
		String customerId = null;

		// A missing or empty "id" clears the user ID and sets login_status to "nao-logado"; any
		// other value becomes the user ID with "logado".
		if (customer.hasKey("id")) {
			customerId = customer.getString("id");
		}

		if (customerId == null || customerId.isEmpty()) {
			firebaseAnalytics.setUserId(null);
			firebaseAnalytics.setUserProperty("login_status", "nao-logado");
		} else {
			firebaseAnalytics.setUserId(customerId);
			firebaseAnalytics.setUserProperty("login_status", "logado");
		}

		promise.resolve(RNUtils.TRACKING_CUSTOMER_DATA_RESOLVE_MESSAGE);
	}

	@Override
	public String getName() {
		return "TrackingModule";
	}

	private String getAdvertisingId(Context appContext) throws GooglePlayServicesNotAvailableException {
		String adId = null;

		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);

			// When the user limits ad tracking the ID is not read, so adId stays null.
			if (!adInfo.isLimitAdTrackingEnabled()) {
				adId = adInfo.getId();
			}
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();

			// Rethrown so getDeviceToken can fall back to the Android ID.
			throw e;
		} catch (GooglePlayServicesRepairableException | IOException e) {
			// Swallowed; the method then returns null and getDeviceToken rejects.
			e.printStackTrace();
		}

		return adId;
	}

	private String getAndroidId(Context appContext) {
		ContentResolver cr = appContext.getContentResolver();

		if (cr == null) {
			return null;
		}

		// Can still be null, which getDeviceToken treats as a failure.
		return Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
	}

	/**
	 * Dispatches on the tracker name; an unknown tracker returns "", which sendEvent rejects as an
	 * invalid name.
	 */
	private String getEventName(String tracker, String eventName) {
        String event = "";

        switch (tracker) {
        	case FIREBASE_TRACKER:
        		event = this.getFirebaseEventName(eventName);
        		break;
        }

        return event;
    }

    /**
     * Same dispatch for parameter names; an unknown tracker yields "" and the parameter is
     * rejected.
     */
    private String getEventParam(String tracker, String paramName) {
        String param = "";

        switch (tracker) {
        	case FIREBASE_TRACKER:
        		param = this.getFirebaseParam(paramName);
        		break;
        }

        return param;
    }

    /**
     * An unknown tracker logs nothing.
     */
    private void logEvent(String tracker, String eventName, Bundle params) {
        switch (tracker) {
        	case FIREBASE_TRACKER:
        		this.logFirebaseEvent(eventName, params);
        		break;
        }
    }

    private void sendEvent(String tracker, String errorTag, String successMessage, Promise promise, String eventName, Boolean rawEventName, ReadableArray rawEventParams, ReadableArray eventParamNames, ReadableArray eventParamValues, ReadableArray eventParamTypes) {
		// Null arrays or name reject before any work; no event is logged on any rejection, and the
		// partly filled Bundle is dropped.
		if (eventName == null || rawEventParams == null || eventParamNames == null || eventParamTypes == null || eventParamValues == null) {
			promise.reject(errorTag, RNUtils.TRACKING_EVENT_INVALID_PARAMS_REJECT_MESSAGE);

			return;
		}

		Bundle eventParams = new Bundle();
		Boolean rawParamName;
		String paramName;
		String paramType;

		// The loop length comes from eventParamNames, so the other three arrays are read at the
		// same indices and must be at least as long.
		for (int i = 0; i < eventParamNames.size(); ++i) {
			rawParamName = rawEventParams.getBoolean(i);
			paramName = eventParamNames.getString(i);
			paramType = eventParamTypes.getString(i);
			
			if (paramName == null || paramType == null || eventParamValues.getType(i) ==  ReadableType.Null) {
				promise.reject(errorTag, RNUtils.TRACKING_EVENT_INVALID_FIELD_REJECT_MESSAGE);

				return;
			}

			// Translation happens only when neither the event nor this parameter is marked raw; a
			// raw event name makes every parameter raw.
			if (!rawEventName && !rawParamName) {
				paramName = this.getEventParam(tracker, paramName);
			}

			// An unlisted name translates to "", so for example "sku" with raw flags false rejects
			// the whole event.
			if (paramName.equals("")) {
				promise.reject(errorTag, RNUtils.TRACKING_EVENT_INVALID_FIELD_REJECT_MESSAGE);

				return;
			}

			// Only "bool", "int", "double" and "string" are accepted; any other type string
			// rejects.
			switch (paramType) {
				case "bool":
					// Booleans are stored as the strings "true" or "false", not as Bundle
					// booleans.
					eventParams.putString(paramName, eventParamValues.getBoolean(i) ? "true" : "false");

					break;
				case "int":
					eventParams.putInt(paramName, eventParamValues.getInt(i));

					break;
				case "double":
					eventParams.putDouble(paramName, eventParamValues.getDouble(i));

					break;
				case "string":
					eventParams.putString(paramName, eventParamValues.getString(i));

					break;
				default:
					promise.reject(errorTag, RNUtils.TRACKING_EVENT_INVALID_TYPE_REJECT_MESSAGE);

					return;
			}
		}

		// Name translation runs after the parameters, so a bad parameter rejects first; for
		// example "addToCart" becomes "add_to_cart", while "myEvent" becomes "" and rejects.
		if (!rawEventName) {
			eventName = this.getEventName(tracker, eventName);
		}

		if (eventName.equals("")) {
			promise.reject(errorTag, RNUtils.TRACKING_EVENT_INVALID_NAME_REJECT_MESSAGE);

			return;
		}

		this.logEvent(tracker, eventName, eventParams);

		promise.resolve(successMessage);
	}

	/**
	 * Stores the link for a single later read by getDeferredDeepLinkUri; passing null or "" makes
	 * that read reject.
	 */
	public static void setDeferredDeepLinkUri(String uri) {
		TrackingModule.mDeferredDeepLinkUri = uri;
	}

	/**
	 * Built from the React application context on first use and kept in the static field for all
	 * later calls.
	 */
	private FirebaseAnalytics getFirebaseAnalytics() {
		if (TrackingModule.mFirebaseAnalytics == null) {
			TrackingModule.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getReactApplicationContext());
		}

		return TrackingModule.mFirebaseAnalytics;
	}

	/**
	 * Replaces the shared instance, so later calls use it instead of creating one.
	 */
	public static void setFirebaseAnalytics(FirebaseAnalytics instance) {
		TrackingModule.mFirebaseAnalytics = instance;
	}

	/**
	 * Maps camelCase names to Firebase snake_case names, for example "viewItemList" to
	 * "view_item_list"; any unlisted name returns "", which sendEvent treats as invalid.
	 */
	private String getFirebaseEventName(String name) {
		String event = "";

		switch (name) {
			case "tutorialBegin":
				event = "tutorial_begin";
				break;
			case "tutorialComplete":
				event = "tutorial_complete";
				break;
			case "levelStart":
				event = "level_start";
				break;
			case "levelEnd":
				event = "level_end";
				break;
			case "setCheckoutOption":
				event = "set_checkout_option";
				break;
			case "checkoutProgress":
				event = "checkout_progress";
				break;
			case "purchaseRefund":
				event = "purchase_refund";
				break;
			case "search":
				event = "search";
				break;
			case "selectContent":
				event = "select_content";
				break;
			case "generateLead":
				event = "generate_lead";
				break;
			case "signUp":
				event = "sign_up";
				break;
			case "login":
				event = "login";
				break;
			case "share":
				event = "share";
				break;
			case "joinGroup":
				event = "join_group";
				break;
			case "postScore":
				event = "post_score";
				break;
			case "unlockAchievement":
				event = "unlock_achievement";
				break;
			case "earnVirtualCurrency":
				event = "earn_virtual_currency";
				break;
			case "spendVirtualCurrency":
				event = "spend_virtual_currency";
				break;
			case "campaignDetails":
				event = "campaign_details";
				break;
			case "levelUp":
				event = "level_up";
				break;
			case "appOpen":
				event = "app_open";
				break;
			case "beginCheckout":
				event = "begin_checkout";
				break;
			case "addToCart":
				event = "add_to_cart";
				break;
			case "addToWishlist":
				event = "add_to_wishlist";
				break;
			case "clickAndReview":
				event = "click_and_review";
				break;
			case "removeFromCart":
				event = "remove_from_cart";
				break;
			case "viewItem":
				event = "view_item";
				break;
			case "viewItemList":
				event = "view_item_list";
				break;
			case "viewSearchResults":
				event = "view_search_results";
				break;
			case "presentOffer":
				event = "present_offer";
				break;
			case "addPaymentInfo":
				event = "add_payment_info";
				break;
			case "ecommercePurchase":
				event = "ecommerce_purchase";
				break;
		}

		return event;
	}

	/**
	 * Same mapping for parameter names, for example "itemId" to "item_id"; unlisted names such as
	 * "sku" return "".
	 */
	private String getFirebaseParam(String name) {
		String param = "";

		switch (name) {
			case "achievementId":
				param = "achievement_id";
				break;
			case "level":
				param = "level";
				break;
			case "levelName":
				param = "level_name";
				break;
			case "transactionId":
				param = "transaction_id";
				break;
			case "campaign":
				param = "campaign";
				break;
			case "quantity":
				param = "quantity";
				break;
			case "currency":
				param = "currency";
				break;
			case "value":
				param = "value";
				break;
			case "shipping":
				param = "shipping";
				break;
			case "tax":
				param = "tax";
				break;
			case "coupon":
				param = "coupon";
				break;
			case "price":
		        param = "price";
		        break;
			case "character":
				param = "character";
				break;
			case "contentType":
				param = "content_type";
				break;
			case "endDate":
				param = "end_date";
				break;
			case "extendSession":
				param = "extend_session";
				break;
			case "flightNumber":
				param = "flight_number";
				break;
			case "groupId":
				param = "group_id";
				break;
			case "itemCategory":
				param = "item_category";
				break;
			case "itemId":
				param = "item_id";
				break;
			case "itemLocationId":
				param = "item_location_id";
				break;
			case "itemName":
				param = "item_name";
				break;
			case "location":
				param = "location";
				break;
			case "medium":
				param = "medium";
				break;
			case "ratingCount":
				param = "rating_count";
				break;
			case "ratingValue":
				param = "rating_value";
				break;
			case "source":
				param = "source";
				break;
			case "startDate":
				param = "start_date";
				break;
			case "travelClass":
				param = "travel_class";
				break;
		}

		return param;
	}

    private void logFirebaseEvent(String eventName, Bundle eventParams) {
    	// Uses the shared instance, creating it on first use.
    	FirebaseAnalytics firebaseAnalytics = this.getFirebaseAnalytics();

        firebaseAnalytics.logEvent(eventName, eventParams);
    }
}
