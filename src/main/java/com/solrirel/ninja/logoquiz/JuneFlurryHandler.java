/*
 * Sends analytics events to Flurry. The entry point takes an event code and a stats holder,
 * switches on the code, and decides which stats fields go into a string map under short keys. It
 * then hands the event name, with or without that map, to one of two small overloads. Each
 * overload writes the name to the debug log through Utils.log and then calls FlurryAgent.logEvent.
 * When a required stats field is null the branch throws NullPointerException before anything
 * reaches Flurry, so an event is either sent complete or not at all.
 */
package com.solrirel.ninja.logoquiz;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class JuneFlurryHandler {

	/**
	 * Log tag for the event name written by both string overloads; the parameter dumps in the
	 * dispatcher use a separate literal tag instead.
	 */
	private final static String TAG = "JuneFlurryHandler";
	
	/**
	 * Every branch ends in exactly one call to an overload unless it throws first. Param may be
	 * null only for codes whose branch never reads it: the grouped plain codes at the top, the
	 * share, settings and social result codes, and the default path. Any other code dereferences
	 * param and fails on null.
	 */
	public static void logEvent(FlurryEnums code, FlurryStats param) {
		
		switch (code) {
		// These four codes share one path: the enum's own value becomes the event name and no
		// parameters are sent, so param is never read.
		case LOGO_RIGHT:
		case LOGO_SELECTED:
		case HOME_PLAY:
		case HOME_BACK:
			logEvent(code.getValue());
			break;
		
		case LOGO_WRONG:
		{	
			HashMap<String, String> params = new HashMap<String, String>();
			// The attempted logo ("answer-typed") is required and is sent under "LG".
			if (param.getAttemptedLogo() != null)
				params.put("LG", param.getAttemptedLogo());
			else throw new NullPointerException();
			// The whole param toString is written to the debug log just before the Flurry call, so
			// the log shows every stats field, not only the one sent.
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(code.getValue(), params);
			break;
		}
		case GIFT_CLAIMED:
		{
			Map<String, String> params = new HashMap<String, String>();
			// Both hint counts are required. If either is null the exception is raised before the
			// debug dump and the Flurry call, so no partial gift event is recorded.
			if (param.getNewHintsCount() != null && param.getOldHintsCount() != null){
				params.put("NHC", param.getNewHintsCount());
				params.put("OHC", param.getOldHintsCount() );
			}
			else throw new NullPointerException();
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.GIFT_CLAIMED.getValue(), params);
			break;
		}
		case STORE_SHOWN:
		{
			Map<String, String> params = new HashMap<String, String>();
			// Five fields must all be non-null here; one missing value aborts the whole event
			// instead of sending a shorter map.
			if (param.getStoreShownCount() != null && param.getHintRemaining() != null && param.getPurchaseCancelledCount() != null && param.getTotalAnsweredLogos() != null  && param.getLevelsCompletedCount() != null){
				params.put("SC", param.getStoreShownCount());
				params.put("HR", param.getHintRemaining());
				params.put("PC", param.getPurchaseCancelledCount());
				params.put("MC", param.getTotalAnsweredLogos());
				params.put("VC", param.getLevelsCompletedCount());
			}
			else throw new NullPointerException();
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.STORE_SHOWN.getValue(), params);
			break;
		}
		
		case STORE_CLOSE_TAPPED:
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("PD", param.isPurcahseDone());
			logEvent(FlurryEnums.STORE_CLOSE_TAPPED.getValue());
			break;		
		}
		case STORE_PACKAGE_1_TAPPED:
		{
			Map<String, String> params = new HashMap<String, String>();
			// This case and every case down to the remove-ads failure have the same shape. Each
			// requires the same four fields under the keys "HR", "PC", "MC" and "VC", and they
			// differ only in the event name. Unlike the store-shown event, they neither require
			// nor send the store-shown count.
			if (param.getHintRemaining() != null && param.getPurchaseCancelledCount() != null && param.getTotalAnsweredLogos() != null && param.getLevelsCompletedCount() != null){
				params.put("HR", param.getHintRemaining());
			params.put("PC", param.getPurchaseCancelledCount());
			params.put("MC", param.getTotalAnsweredLogos());
			params.put("VC", param.getLevelsCompletedCount());
			}
			else throw new NullPointerException();
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.STORE_PACKAGE_1_TAPPED.getValue(), params);
			break;
		}
		
		case STORE_PREMIUM_TAPPED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getHintRemaining() != null && param.getPurchaseCancelledCount() != null && param.getTotalAnsweredLogos() != null && param.getLevelsCompletedCount() != null){
				params.put("HR", param.getHintRemaining());
			params.put("PC", param.getPurchaseCancelledCount());
			params.put("MC", param.getTotalAnsweredLogos());
			params.put("VC", param.getLevelsCompletedCount());
			}
			else throw new NullPointerException();
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.STORE_PREMIUM_TAPPED.getValue(), params);
			break;
		}

		// The in-app cases name their event through the enum constant of their own case, which
		// gives the same string as code.getValue() would.
		case INAPP_PACKAGE_1_CANCELLED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getHintRemaining() != null && param.getPurchaseCancelledCount() != null && param.getTotalAnsweredLogos() != null && param.getLevelsCompletedCount() != null){
				params.put("HR", param.getHintRemaining());
			params.put("PC", param.getPurchaseCancelledCount());
			params.put("MC", param.getTotalAnsweredLogos());
			params.put("VC", param.getLevelsCompletedCount());
			}
			else throw new NullPointerException();
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.INAPP_PACKAGE_1_CANCELLED.getValue(), params);
			break;
		}
		
		case INAPP_PACKAGE_1_PURCHASED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getHintRemaining() != null && param.getPurchaseCancelledCount() != null && param.getTotalAnsweredLogos() != null && param.getLevelsCompletedCount() != null){
				params.put("HR", param.getHintRemaining());
			params.put("PC", param.getPurchaseCancelledCount());
			params.put("MC", param.getTotalAnsweredLogos());
			params.put("VC", param.getLevelsCompletedCount());
			}
			else throw new NullPointerException();
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.INAPP_PACKAGE_1_PURCHASED.getValue(), params);
			break;
		}
		
		case INAPP_PACKAGE_1_FAILED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getHintRemaining() != null && param.getPurchaseCancelledCount() != null && param.getTotalAnsweredLogos() != null && param.getLevelsCompletedCount() != null){
				params.put("HR", param.getHintRemaining());
			params.put("PC", param.getPurchaseCancelledCount());
			params.put("MC", param.getTotalAnsweredLogos());
			params.put("VC", param.getLevelsCompletedCount());
			}
			else throw new NullPointerException();
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.INAPP_PACKAGE_1_FAILED.getValue(), params);
			break;
		}
		
		case INAPP_PREMIUM_CANCELLED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getHintRemaining() != null && param.getPurchaseCancelledCount() != null && param.getTotalAnsweredLogos() != null && param.getLevelsCompletedCount() != null){
				params.put("HR", param.getHintRemaining());
			params.put("PC", param.getPurchaseCancelledCount());
			params.put("MC", param.getTotalAnsweredLogos());
			params.put("VC", param.getLevelsCompletedCount());
			}
			else throw new NullPointerException();
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.INAPP_PREMIUM_CANCELLED.getValue(), params);
			break;
		}
		
		case INAPP_PREMIUM_FAILED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getHintRemaining() != null && param.getPurchaseCancelledCount() != null && param.getTotalAnsweredLogos() != null && param.getLevelsCompletedCount() != null){
				params.put("HR", param.getHintRemaining());
			params.put("PC", param.getPurchaseCancelledCount());
			params.put("MC", param.getTotalAnsweredLogos());
			params.put("VC", param.getLevelsCompletedCount());
			}
			else throw new NullPointerException();
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.INAPP_PREMIUM_FAILED.getValue(), params);
			break;
		}
		
		case INAPP_REMOVEADS_TAPPED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getHintRemaining() != null && param.getPurchaseCancelledCount() != null && param.getTotalAnsweredLogos() != null && param.getLevelsCompletedCount() != null){
				params.put("HR", param.getHintRemaining());
			params.put("PC", param.getPurchaseCancelledCount());
			params.put("MC", param.getTotalAnsweredLogos());
			params.put("VC", param.getLevelsCompletedCount());
			}
			else throw new NullPointerException();
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.INAPP_REMOVEADS_TAPPED.getValue(), params);
			break;
		}
		
		case INAPP_REMOVEADS_CANCELLED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getHintRemaining() != null && param.getPurchaseCancelledCount() != null && param.getTotalAnsweredLogos() != null && param.getLevelsCompletedCount() != null){
				params.put("HR", param.getHintRemaining());
			params.put("PC", param.getPurchaseCancelledCount());
			params.put("MC", param.getTotalAnsweredLogos());
			params.put("VC", param.getLevelsCompletedCount());
			}
			else throw new NullPointerException();
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.INAPP_REMOVEADS_CANCELLED.getValue(), params);
			break;
		}
		
		case INAPP_REMOVEADS_PURCHASED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getHintRemaining() != null && param.getPurchaseCancelledCount() != null && param.getTotalAnsweredLogos() != null && param.getLevelsCompletedCount() != null){
				params.put("HR", param.getHintRemaining());
			params.put("PC", param.getPurchaseCancelledCount());
			params.put("MC", param.getTotalAnsweredLogos());
			params.put("VC", param.getLevelsCompletedCount());
			}
			else throw new NullPointerException();
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.INAPP_REMOVEADS_PURCHASED.getValue(), params);
			break;
		}
		
		case INAPP_REMOVEADS_FAILED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getHintRemaining() != null && param.getPurchaseCancelledCount() != null && param.getTotalAnsweredLogos() != null && param.getLevelsCompletedCount() != null){
				params.put("HR", param.getHintRemaining());
			params.put("PC", param.getPurchaseCancelledCount());
			params.put("MC", param.getTotalAnsweredLogos());
			params.put("VC", param.getLevelsCompletedCount());
			}
			else throw new NullPointerException();
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.INAPP_REMOVEADS_FAILED.getValue(), params);
			break;
		}
		
		// The artist link, resolve hint, both text hint, quiz Facebook tap and quiz tweet tap
		// events carry only the logo name, under "LN". Each of them throws when getLogoName is
		// null.
		case ARTIST_LINK_TAP:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getLogoName()== null)
				throw new NullPointerException();
			else
				params.put("LN", param.getLogoName());
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.ARTIST_LINK_TAP.getValue(), params);
			
			break;
		}
		
		// Social result, share and store button events send the bare name. Param is not read in
		// these branches, so a null stats holder is accepted.
		case FREEHINTS_FACEBOOK_CANCELED:
			logEvent(FlurryEnums.FREEHINTS_FACEBOOK_CANCELED.getValue());
			break;
		
		case FREEHINTS_FACEBOOK_FAILED:
			logEvent(FlurryEnums.FREEHINTS_FACEBOOK_FAILED.getValue());
			break;
		
		case FREEHINTS_FACEBOOK_POST_SENT:
			logEvent(FlurryEnums.FREEHINTS_FACEBOOK_POST_SENT.getValue());
			break;
		
		case FREEHINTS_FACEBOOK_TAPPED:
			logEvent(FlurryEnums.FREEHINTS_FACEBOOK_TAPPED.getValue());
			break;
		
		case FREEHINTS_RATEUS_TAPPED:
			logEvent(FlurryEnums.FREEHINTS_RATEUS_TAPPED.getValue());
			break;
		case FREEHINTS_TWEET_TAP:
			logEvent(FlurryEnums.FREEHINTS_TWEET_TAP.getValue());
			break;
		
		case HOME_SHARE_BUTTON_TOUCH:
			logEvent(FlurryEnums.HOME_SHARE_BUTTON_TOUCH.getValue());
			break;
		
		case HOME_STORE_BUTTON_TOUCH:
			logEvent(FlurryEnums.HOME_STORE_BUTTON_TOUCH.getValue());
			break;
		
		case RESOLVE_HINT_CONSUMED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getLogoName()== null)
				throw new NullPointerException();
			else
				params.put("LN", param.getLogoName());
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.RESOLVE_HINT_CONSUMED.getValue(), params);
			
			break;
		}
		
		// Both text hint codes take the same logo name path, yet each keeps its own event name, so
		// button hints and sensei hints can be counted apart.
		case TEXT_HINT_CONSUMED_BUTTON:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getLogoName()== null)
				throw new NullPointerException();
			else
				params.put("LN", param.getLogoName());
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.TEXT_HINT_CONSUMED_BUTTON.getValue(), params);
			
			break;
		}
		
		case TEXT_HINT_CONSUMED_SENSEI:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getLogoName()== null)
				throw new NullPointerException();
			else
				params.put("LN", param.getLogoName());
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.TEXT_HINT_CONSUMED_SENSEI.getValue(), params);
			
			break;
		}
		
		case QUIZ_FACEBOOK_TAP:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getLogoName()== null)
				throw new NullPointerException();
			else
				params.put("LN", param.getLogoName());
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.QUIZ_FACEBOOK_TAP.getValue(), params);
			
			break;
		}
		
		// Of the quiz Facebook codes, only the tap carries the logo name. The post sent, cancelled
		// and failed results are sent as bare names.
		case QUIZ_FACEBOOK_POST_SENT:
			logEvent(FlurryEnums.QUIZ_FACEBOOK_POST_SENT.getValue());
			break;
		
		case QUIZ_FACEBOOK_CANCELED:
			logEvent(FlurryEnums.QUIZ_FACEBOOK_CANCELED.getValue());
			break;
		
		case QUIZ_FACEBOOK_FAILED:
			logEvent(FlurryEnums.QUIZ_FACEBOOK_FAILED.getValue());
			break;
		
		case QUIZ_TWEET_TAP:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getLogoName()== null)
				throw new NullPointerException();
			else
				params.put("LN", param.getLogoName());
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.QUIZ_TWEET_TAP.getValue(), params);
			
			break;
		}
		
		// The settings events carry no parameters. Turning sound on and turning it off are
		// separate event names rather than one event with a flag.
		case SETTINGS_EMAIL_TAP:
			logEvent(FlurryEnums.SETTINGS_EMAIL_TAP.getValue());
			break;
		
		case SETTINGS_SOUND_OFF:
			logEvent(FlurryEnums.SETTINGS_SOUND_OFF.getValue());
			break;
		
		case SETTINGS_SOUND_ON:
			logEvent(FlurryEnums.SETTINGS_SOUND_ON.getValue());
			break;
		// A progress reset reports only the answered logos count, under "MC", so the reset is
		// recorded together with how far the player had got.
		case RESET_PROGRESS:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getTotalAnsweredLogos()== null)
				throw new NullPointerException();
			else
				params.put("MC", param.getTotalAnsweredLogos());
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.RESET_PROGRESS.getValue(), params);
			
			break;
		}
				
		// The level started and level used events both send the level name under "LV", and both
		// fail when getLevelName is null.
		case LEVEL_STARTED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getLevelName() == null)
				throw new NullPointerException();
			else
				params.put("LV", param.getLevelName());
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.LEVEL_STARTED.getValue(), params);
			
			break;
		}
		
		// This event is keyed "LPN" and takes its value from getLevelPageParam, not from the level
		// name.
		case LEVEL_PAGE_COMPLETED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getLevelPageParam()== null)
				throw new NullPointerException();
			else
				params.put("LPN", param.getLevelPageParam());
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.LEVEL_PAGE_COMPLETED.getValue(), params);
			
			break;
		}
		
		// Here the enum value works as a String.format pattern and the level name is its argument,
		// so the event name itself changes per level. For example, a pattern "X_%s" with level
		// name "3" gives "X_3". A pattern without a specifier ignores the extra argument. The
		// event is then sent with no parameter map.
		case LEVELX_COMPLETED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getLevelName() == null)
				throw new NullPointerException();
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(String.format(FlurryEnums.LEVELX_COMPLETED.getValue(), param.getLevelName()));
			
			break;
		}
		// The two codes share one body but log under code.getValue(), so each keeps its own event
		// name. Unlike the store cases, the purchase cancelled count is neither required nor sent.
		case BUY_FULL_CLICKED:
		case BUY_FULL_CLICKED_LIST:
		{
			Map<String, String> params = new HashMap<String, String>();
			if(param.getHintRemaining()!=null && param.getTotalAnsweredLogos()!=null && param.getLevelsCompletedCount()!= null ){
				params.put("HR", param.getHintRemaining());
				params.put("MC", param.getTotalAnsweredLogos());
				params.put("VC", param.getLevelsCompletedCount());
			}
			else 
				throw new NullPointerException();
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(code.getValue(),params);
			break;
		}
		
		case LEVEL_USED:
		{
			Map<String, String> params = new HashMap<String, String>();
			if (param.getLevelName() == null)
				throw new NullPointerException();
			else
				params.put("LV", param.getLevelName());
			
			Utils.log("JuneFlurryHandlerPARAMS", param.toString());
			logEvent(FlurryEnums.LEVEL_USED.getValue(), params);
			
			break;
		}
		
		// Param is dereferenced here even though no map is sent. The float is turned into text by
		// String.valueOf, which always includes a decimal part: a duration of 2 becomes "2.0" and
		// 0.5 becomes "0.5". So shown and claimed events for different durations get separate
		// event names.
		case DAY_NOTIFICATION_CLAIMED:
		case DAY_NOTIFICATION_SHOWN:
		{
			// the event name is prefixed with the duration value
			float duration = param.getDuration();
			String eventName = String.valueOf(duration) + code.getValue();
			logEvent(eventName);
			break;
		}
		
		// Any code without its own case is sent under its plain enum value. Param is ignored, so
		// new enum constants log something without any change to this switch.
		default:
			logEvent(code.getValue());
			break;
		}
	}

	/**
	 * The map passes straight to Flurry, and each branch builds a fresh map for every call, so no
	 * parameters carry over between events.
	 */
	private static void logEvent(String eventName , Map<String, String> params){
		Utils.log(TAG, eventName);
			FlurryAgent.logEvent(eventName, params);
	}
	/**
	 * This overload is public, so other code can log a raw event name directly, skipping the enum
	 * dispatch and its required field checks. It still writes the same debug line first.
	 */
	public static void logEvent(String eventName){
		Utils.log(TAG, eventName);
		FlurryAgent.logEvent(eventName);
	}
	
}
