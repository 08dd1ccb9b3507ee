/*
 * Decides, each time the app asks for an ad, whether to show a house ad from the server-supplied
 * AdDNA or hand the turn to Heyzap or Flurry. startUp keeps one shared instance and starts a chain
 * of background requests: it fetches the advertised app ids, checks which of them are installed,
 * submits that list, then fetches and stores the DNA. showAd and showBannerAd count calls per ad
 * type and use the DNA frequency to choose which calls get a house ad. They pick an ad by weight,
 * display it, and log impressions and clicks. showAd must run before showThirdPartyAd, since only
 * showAd creates the third-party managers.
 */
package com.solrirel.adnet.universal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.ImageView;

import com.solrirel.adnet.AdActivity;
import com.solrirel.adnet.AdDNA;
import com.solrirel.adnet.AdOptions;
import com.solrirel.adnet.AdType;
import com.solrirel.adnet.IAdListener;
import com.solrirel.adnet.NetworkHelper;
import com.solrirel.adnet.R;
import com.solrirel.adnet.RequestHandler;
import com.solrirel.adnet.ThirdPartyAdOptions;
import com.solrirel.adnet.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JuneAdManager {
	/**
	 * Shared by every static entry point; it is created once, with the first context passed in,
	 * and reused afterwards.
	 */
	static JuneAdManager instance;
	/**
	 * Holds the listener of the last interstitial or full-screen house ad shown, so code outside
	 * showAd can reach it.
	 */
	public static IAdListener adEventListener = null;
	private static final String TAG = "JuneAdManager" ;
	Context context = null;
	/**
	 * Advertised app ids from the server, kept across polls; null until the first fetch that
	 * returns data.
	 */
	private List<String> appList ;
	/**
	 * Ids from appList whose action intent passes Utils.isCallable; rebuilt on each check and null
	 * when none match.
	 */
	private List<String> installedAppList ;
	private FlurryAdManager flurryAdManager = null ;
	private HeyzapAdManager heyzapAdManager = null ;
	/**
	 * Set by the first showAd call after it creates and initialises both third-party managers.
	 */
	private boolean isThirdPartyInitialised = false ;
	/**
	 * The house ad picked by the most recent weighted draw; null when the draw matched no entry.
	 */
	AdOptions adToShow = null;


	private JuneAdManager(Context mContext) {
		super();
		this.context = mContext;


		Intent intent = new Intent();
		// The class name is the fixed prefix followed by Utils.getAdNetAppUrl; when
		// Utils.isCallable returns false for it an error dialog is built, which needs a context
		// that can host a dialog.
		if (!Utils.isCallable(context, intent.setClassName(context, "com.solrirel.adnet.universal.app"+Utils.getAdNetAppUrl(context)))){

			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("Error");
			dialog.setMessage("Forgot to add Adnet Id Activity ");
			dialog.setPositiveButton("OK", null);
			dialog.create().show();
		}



	}

	public static void startUp(Context mContext) {

		// Only the first call creates the instance, so later contexts are not stored; every call
		// still polls the server.
		if (instance == null){
			instance = new JuneAdManager(mContext);
		}

		instance.pollServer();
	}

	private void pollServer() {

		Utils.debugLog(TAG, "START POLLINGS");

		//Get List Of Advertising APps from server
		new GetAdvertisingApps();
	}

	private void checkInstalledApps (){

		// Reset first so a check never keeps ids from an earlier one; the list is created on the
		// first match.
		installedAppList = null;
		context.getPackageManager();
		if (appList != null){

			for (int i=0; i< appList.size(); i++){
				// For an id such as 42, the action checked is the fixed prefix followed by 42.
				String action = "com.solrirel.adnet.universal.app"+appList.get(i);

				Utils.debugLog(TAG, "CHECKING FOR" + action);

				Intent intent = new Intent();
				intent.setAction(action);
				if (Utils.isCallable(context, intent)){
					if (installedAppList == null) installedAppList = new ArrayList<String>();
					installedAppList.add(appList.get(i));
				}
			}				
		}

	}

	//Ad Show Codes
	public static void showBannerAd(View adView, final Context mContext,
			final IAdListener listener) {

		// Without stored DNA there is no frequency or ad list, so nothing is shown.
		// instance.context is read below, so startUp or showAd must have created the instance
		// first.
		if (AdDNA.getInstance() == null) {
			return;
		}

		// 30 * 60 * 1000 is 1,800,000 ms, so when the last shown time is more than thirty minutes
		// old the server chain runs again.
		if (System.currentTimeMillis() - Utils.getLastAdShownTimeStamp(mContext) > 30 * 60 * 1000) {
			startUp(instance.context);
		}

		float frequency = AdDNA.getInstance().getHouseAdFrequency_Banner();
		List<AdOptions> adList = AdDNA.getInstance().getHouseAdList_Banner();

		int count = Utils.getAdShownCount(instance.context, AdType.ANAdNetAdTypeBanner);
		// The count is stored before the check, so the first call uses count 1.
		Utils.setAdShownCount(mContext, AdType.ANAdNetAdTypeBanner, ++count);

		// Every period-th call gets a house ad. Frequency 0.25 gives period 4, so counts 4, 8 and
		// 12 qualify; frequency 0.3 gives 1/0.3 = 3.33, rounded up to 4. Frequency 0 gives an
		// infinite period, so rem equals count and never reaches 0.
		float period = (float) Math.ceil(1/frequency);
		float rem = count % period ;


		if (rem == 0)		
			if (adList != null && adList.size() > 0){
				instance.adToShow = null;
				int max = 500;
				Random rand = new Random();
				// number is drawn from 0 to 500 inclusive. Each ad's weight times 500 marks out a
				// range (w, nw]: weights 0.2 and 0.8 give (0, 100] and (100, 500], so a draw of
				// 250 picks the second ad. A draw of 0, or one above the summed ranges, picks
				// nothing and adToShow stays null.
				int number = rand.nextInt(max + 1);

				float w = 0; 

				for (int i = 0; i <adList.size(); i++ ){
					float nw;
					float k = (adList.get(i).getWieghtage() * max);

					nw = w + k;

					if (number > w && number <= nw ){
						instance.adToShow = adList.get(i);						
						break;
					}

					w = nw;
				}	


				if (instance.adToShow != null){
					ImageView iv = (ImageView) adView;
					// The image is read from the LogoNinjaSupportFiles folder on external storage,
					// under the name Utils.getFileName derives from the ad's resource URL; a
					// missing file makes decodeFile return null.
					iv.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
							+ "/LogoNinjaSupportFiles/"
							+ Utils.getFileName(instance.adToShow.getResourceUrl())));

					// Copied to a final local so the click handler keeps this ad even after a
					// later draw replaces instance.adToShow.
					final AdOptions ad = instance.adToShow;
					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// V goto the link
							instance.context.startActivity(new Intent(
									Intent.ACTION_VIEW, Uri
									.parse(ad.getLinkToOpen())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

							listener.adClicked();

							new RequestHandler()
							{
								@Override
								public void backgroundTask() {

									// The click is logged inside RequestHandler's backgroundTask;
									// the response and any error are ignored.
									NetworkHelper.getInstance(mContext).LogAdClicked(ad.getAdId(), ad.getAppId());

								}

								@Override
								public void handleResponse() {

								}

								@Override
								public void handlerError(int errorCode) {

								}};

						}
					});
					// The impression is sent to the server before the caller's listener hears
					// adShown.
					instance.adShown(instance.adToShow.getAdId());
					listener.adShown();
				}

			}
	}

	public static void showAd(final Context mContext, AdType adType,
			final IAdListener listener) {

		// Unlike showBannerAd, this entry point creates the instance itself when needed.
		if (instance == null){
			instance = new JuneAdManager(mContext);
		}

		// The third-party networks are initialised here, only on the first call.
		if (!instance.isThirdPartyInitialised){
			instance.heyzapAdManager = new HeyzapAdManager();
			instance.heyzapAdManager.init(mContext);
			instance.flurryAdManager = new FlurryAdManager();
			instance.flurryAdManager.init(mContext);
			instance.isThirdPartyInitialised = true ;
		}

		// The third-party managers are set up even when no DNA is stored yet, but without DNA no
		// ad is shown.
		if (AdDNA.getInstance() == null) {
			return;
		}

		if (System.currentTimeMillis() - Utils.getLastAdShownTimeStamp(mContext) > 30 * 60 * 1000) {
			startUp(instance.context);
		}

		float frequency = 0;
		List<AdOptions> adList = null;

		// Each type reads its own house-ad frequency and list. Any other type takes the banner
		// third-party frequency and leaves adList null, so its house-ad turns fall through to
		// third-party ads.
		switch (adType) {
		case ANAdNetAdTypeBanner:
			frequency = AdDNA.getInstance().getHouseAdFrequency_Banner();
			adList = AdDNA.getInstance().getHouseAdList_Banner();
			break;
		case ANAdNetAdTypeInterstitial:
			frequency = AdDNA.getInstance().getHouseAdFrequency_Interstitial();
			adList = AdDNA.getInstance().getHouseAdList_Interstitial();
			break;
		case ANAdNetAdTypeStamp:
			frequency = AdDNA.getInstance().getHouseAdFrequency_Stamp();
			adList = AdDNA.getInstance().getHouseAdList_Stamp();
			break;
		case ANAdNetAdTypeFullScreen:
			frequency = AdDNA.getInstance().getHouseAdFrequency_Fullscreen();
			adList = AdDNA.getInstance().getHouseAdList_Fullscreen();
			break;		
		default:
			frequency = AdDNA.getInstance().getTaFrequency_Banner();
			break;
		}


		// Frequency 0 means no house ads for this type. The third-party ad is shown here, and the
		// infinite period below makes rem nonzero, so the method returns before any house-ad step.
		if (frequency == 0) {
			instance.showThirdPartyAd(adType);
		}

		// Counts are kept per ad type, so banner and interstitial turns advance separately.
		int count = Utils.getAdShownCount(instance.context, adType);
		Utils.setAdShownCount(mContext, adType, ++count);

		float period = (float) Math.ceil(1/frequency);
		float rem = count % period ;

		// The else below belongs to the inner if: on a house-ad turn with a null or empty list, a
		// third-party ad is shown instead.
		if (rem == 0)		
			if (adList != null && adList.size() > 0){
				instance.adToShow = null;
				int max = 500;
				Random rand = new Random();
				int number = rand.nextInt(max + 1);

				float w = 0; 

				for (int i = 0; i < adList.size(); i++) {
					float nw;
					float k = (adList.get(i).getWieghtage() * max);

					nw = w + k;

					if (number > w && number <= nw) {
						instance.adToShow = adList.get(i);
						break;
					}

					w = nw;
				}				
			}
			else
			{
				instance.showThirdPartyAd(adType);
				return;
			}

		// Turns that are not house-ad turns go to third-party networks (frequency 0 already did).
		// The count is put back after them, so the house-ad turns keep their period.
		if (rem != 0 && frequency != 0) {
			instance.showThirdPartyAd(adType);
			// Writes back the incremented count, overriding any reset showThirdPartyAd made when
			// the count passed its period.
			Utils.setAdShownCount(mContext, adType, count);
		}
		// From here rem is 0. If the draw picked nothing, nothing is shown on this turn and no
		// impression is logged.
		if (rem != 0) return;

		//SHOW APPROPRIATE AD
		if (instance.adToShow != null){
			switch (adType) {
			case ANAdNetAdTypeBanner:

				// The banner must be an ImageView with id adnet_banner in the layout of mContext,
				// which must be an Activity for this cast.
				ImageView iv = (ImageView) ((Activity) mContext)
				.findViewById(R.id.adnet_banner);

				iv.setImageBitmap(BitmapFactory
						.decodeFile(Environment
								.getExternalStorageDirectory()
								+ "/LogoNinjaSupportFiles/"
								+ Utils.getFileName(instance.adToShow
										.getResourceUrl())));

				final AdOptions ad = instance.adToShow;
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// V goto the link
						instance.context.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri
								.parse(ad.getLinkToOpen())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

						listener.adClicked();

						new RequestHandler()
						{
							@Override
							public void backgroundTask() {

								NetworkHelper.getInstance(mContext).LogAdClicked(ad.getAdId(), ad.getAppId());

							}

							@Override
							public void handleResponse() {

							}

							@Override
							public void handlerError(int errorCode) {

							}};

					}
				});

				instance.adShown(instance.adToShow.getAdId());
				listener.adShown();
				break;

			case ANAdNetAdTypeInterstitial:

				// The chosen AdOptions reaches AdActivity as the AD_NAME extra.
				Intent intent = new Intent(mContext, AdActivity.class);
				intent.putExtra("AD_NAME", instance.adToShow);

				// Starting an activity from a context that is not an activity throws
				// AndroidRuntimeException without FLAG_ACTIVITY_NEW_TASK, so the start is retried
				// with that flag.
				try {
					mContext.startActivity(intent);
				}
				catch (AndroidRuntimeException androidRunTimeException)
				{
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}

				// The listener replaces any earlier one in the static field before adShown fires.
				adEventListener = listener;
				adEventListener.adShown();
				instance.adShown(instance.adToShow.getAdId());

				break;

			case ANAdNetAdTypeStamp:

				// Stamp ads are counted and drawn, but nothing is displayed or logged.
				break;

			case ANAdNetAdTypeFullScreen:
				Intent fullScreenIntent = new Intent(mContext, AdActivity.class);
				fullScreenIntent.putExtra("AD_NAME", instance.adToShow);

				try {
					// Full-screen ads start from the stored instance.context, not from mContext.
					instance.context.startActivity(fullScreenIntent);
				}
				catch (AndroidRuntimeException androidRunTimeException)
				{
					fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					instance.context.startActivity(fullScreenIntent);
				}

				adEventListener = listener;
				adEventListener.adShown();
				instance.adShown(instance.adToShow.getAdId());

				break;

			default:
				frequency = AdDNA.getInstance().getTaFrequency_Banner();
				break;
			}

		}
	}

	/**
	 * Picks one third-party network by weight for the given type and asks its manager to show an
	 * ad. It uses the same 0 to 500 draw as the house ads, so a network listed first with weight
	 * 0.6 wins draws 1 to 300.
	 */
	public void showThirdPartyAd(AdType adType) {

		float frequency = 0;
		List<ThirdPartyAdOptions> adList = null;

		switch (adType) {
		case ANAdNetAdTypeBanner:
			frequency = AdDNA.getInstance().getTaFrequency_Banner();
			adList = AdDNA.getInstance().getTaList_Banner();
			break;
		case ANAdNetAdTypeInterstitial:
			frequency = AdDNA.getInstance().getTaFrequency_Interstitial();
			adList = AdDNA.getInstance().getTaList_Interstitial();
			break;
		case ANAdNetAdTypeStamp:
			frequency = AdDNA.getInstance().getTaFrequency_Stamp();
			adList = AdDNA.getInstance().getTaLIst_Stamp();
			break;
		case ANAdNetAdTypeFullScreen:
			frequency = AdDNA.getInstance().getTaFrequency_Fullscreen();
			adList = AdDNA.getInstance().getTaList_Fullscreen();
			break;		
		default:
			frequency = AdDNA.getInstance().getTaFrequency_Banner();
			adList = AdDNA.getInstance().getTaList_Banner();

			break;
		}

		// With no networks configured for this type, no ad is shown at all.
		if (adList == null || adList.size() == 0) return;

		int count = Utils.getAdShownCount(context, adType);

		// Unlike the house-ad path, the period is not rounded: frequency 0.25 gives 4, so a stored
		// count of 5 is reset to 0.
		float period = 1 / frequency;

		if (period < count) {
			Utils.setAdShownCount(context, adType, 0);
		}

		int max = 500;
		Random rand = new Random();
		int number = rand.nextInt(max + 1);

		float w = 0;
		String selectedOption = null;

		for (int i = 0; i < adList.size(); i++) {
			float nw;
			float k = (adList.get(i).getFrequency() * max);

			nw = w + k;

			if (number > w && number <= nw) {
				selectedOption = adList.get(i).getName();
				break;
			}

			w = nw;
		}

		// Names are matched ignoring case; any name other than heyzap or flurry shows nothing.
		if (selectedOption == null) return;

		if (selectedOption.equalsIgnoreCase("heyzap")){
			heyzapAdManager.showAd(context, adType);
			return;
		}

		if (selectedOption.equalsIgnoreCase("flurry")){
			flurryAdManager.showAd(context, adType);
			return;
		}
	}

	/**
	 * Sends the impression for adId to the server inside a RequestHandler backgroundTask; the
	 * response and any error are ignored.
	 */
	private void adShown(final String adId) {

		new RequestHandler()
		{
			@Override
			public void backgroundTask() {

				NetworkHelper.getInstance(instance.context).LogImpression(adId);

			}

			@Override
			public void handleResponse() {

			}

			@Override
			public void handlerError(int errorCode) {

			}};
	}

	//BROADCAST RECEIVERS
	public static void notifyAppInstalled(Context context, String packageName) {

		Utils.debugLog(TAG, "INSTALLED PACKAGE NAME " + packageName);

		// The package name is only logged. With no instance or app list yet, a full poll runs;
		// otherwise the poll reruns as soon as the first advertised app's action intent passes
		// Utils.isCallable.
		if (instance == null || instance.appList == null){
			startUp(context);
		}
		else{
			for (int i=0; i< instance.appList.size(); i++){
				String action = "com.solrirel.adnet.universal.app"+instance.appList.get(i);

				Utils.debugLog(TAG, "CHECKING FOR" + action);

				Intent intent = new Intent();
				intent.setAction(action);
				if (Utils.isCallable(context, intent)){

					startUp(instance.context);
					return;
				}
			}			
		}	
	}

	//BACKGROUND CALLS
	class GetAdvertisingApps extends RequestHandler {

		private String response;

		@Override
		public void backgroundTask() {

			// A null response marks the request as failed through RequestHandler's isError.
			response = NetworkHelper.getInstance(context).FetchAppList();
			if (response == null)
				isError = true;

		}

		@Override
		public void handleResponse() {

			JSONObject obj;
			try {
				obj = new JSONObject(response);
				// A missing error field counts as false. Even when the server reports an error,
				// the installed-app check and the submission still run on the list already held.
				if (!obj.optBoolean("error")) {

					JSONArray arr = obj.getJSONArray("data");

					// New entries are appended to appList; ids it already holds are not added again.
					for (int i=0; i< arr.length(); i++){
						if (appList == null )
							appList = new ArrayList<String>();

						if (!appList.contains(arr.getString(i)))
							appList.add(arr.getString(i));
					}

				}
				checkInstalledApps();

				//Submit to Server
				new SubmitInstalledAppList();

			} catch (JSONException e) {
				// Bad JSON ends the chain here, so no submission and no DNA request follow.
				e.printStackTrace();
			}
		}

		@Override
		public void handlerError(int errorCode) {

		}

	}

	class SubmitInstalledAppList extends RequestHandler {
		String submitResposne = null;

		@Override
		public void backgroundTask() {

			// Sends installedAppList, which is null when no advertised app matched.
			submitResposne = NetworkHelper.getInstance(context).SubmittAppList(installedAppList);

			Utils.debugLog(TAG, "SubmitInstalledAppList" + submitResposne);

			if (submitResposne != null){
				try {
					// The server's error field decides isError; a null response leaves it
					// unchanged.
					this.isError = new JSONObject(submitResposne).optBoolean("error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		public void handleResponse() {

			// Fetching the DNA is the last stage of the chain.
			new RequestDNA();
		}

		@Override
		public void handlerError(int errorCode) {

		}

	}

	class RequestDNA extends RequestHandler {
		String DNAResponse = null;

		@Override
		public void backgroundTask() {

			DNAResponse = NetworkHelper.getInstance(context).requestAdDNA();

			Utils.debugLog(TAG, "SubmitInstalledAppList" + DNAResponse);

			if (DNAResponse != null){
				try {
					// getBoolean throws when the field is missing or not a boolean; the exception
					// is only printed and isError keeps its earlier value.
					this.isError = new JSONObject(DNAResponse).getBoolean("error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}			
			else
				isError = true;
		}

		public void handleResponse() {

			//Parse and store the DNA to Local Memory

			try {
				JSONObject obj = new JSONObject(DNAResponse);
				// The dna object goes to AdDNA.SetDNA; a missing dna field throws JSONException,
				// which is printed, and nothing is stored here.
				AdDNA.SetDNA(context, obj.getJSONObject("dna"));

				Utils.debugLog(TAG, "AD DNA "+ AdDNA.getInstance().toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void handlerError(int errorCode) {

		}

	}

}
