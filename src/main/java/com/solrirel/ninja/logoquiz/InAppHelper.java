/*
 * Launches an outside purchase screen for a product and reacts once to the broadcast that reports
 * its outcome. purchase starts an activity through an action read from a string resource, then
 * registers a receiver for two actions prefixed with the package name, one for done and one for
 * cancelled. On done, the buyer gets premium status with ads removed or, for other products, 25
 * hints; the registered handler is told, and an analytics event is logged. On cancelled, the
 * cancel counter rises and a cancel event is logged. The single handler in mHandler is shared by
 * every pending purchase.
 */
package com.solrirel.ninja.logoquiz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solrirel.ninja.logoquiz.category.UserDetails;

public class InAppHelper {
    /**
     * Only one listener is kept: registerPurchaseHandler replaces any earlier one, and while it is
     * null results are still applied but nobody is notified.
     */
    private static INotifyPurchase mHandler = null;

    /**
     * productId must not be null, since every branch of the receiver calls equalsIgnoreCase on it
     * when a result arrives.
     */
    public static void purchase(final Context context, final String productId){
        Intent intent = new Intent(
                context.getResources().getString(R.string.IN_APP_FILTER));
        intent.putExtra("PRODUCT_ID", productId);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
        // Both actions carry the package-name prefix, so this one filter catches success and
        // cancellation alike.
        IntentFilter intentFilter = new IntentFilter(context.getPackageName()
                + ".billing.action_done");
        intentFilter.addAction(context.getPackageName()
                + ".billing.action_cancelled");

        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering first makes the receiver one-shot: only the first done or
                // cancelled broadcast after this purchase call is handled, so a repeated broadcast
                // cannot grant the reward twice.
                context.unregisterReceiver(this);

                com.solrirel.ninja.logoquiz.multiplayergame.network.utility.Utils.debugLog("IN APP HELOPER", " On RECEIEVE");

                if (intent
                        .getAction()
                        .equalsIgnoreCase(
                                context.getPackageName()
                                        + ".billing.action_done")) {
                    // The premium product grants premium and ad removal; any other id, not only
                    // the hint package, adds 25 hints.
                    if (productId
                            .equalsIgnoreCase("com.solrirel.ninja.logoquiz.gopremium")) {
                        UserDetails.getInstance(context).setIsPremiumUser(true);
                        UserDetails.getInstance(context).setAdRemoved();
                    }else {
                        UserDetails.getInstance(context).incrementHint(25);
                    }
                    if(mHandler != null)
                        mHandler.OnPurchaseComplete(productId);
                    // The stats are read after the reward is applied, so the hint count already
                    // includes the 25 hints just added.
                    FlurryStats params = new FlurryStats();
                    params.setHintRemaining(UserDetails.getInstance(context)
                            .getHints() + "");
                    // Opened here and closed at the end of this branch, after both counts have
                    // been read.
                    QuestionsDataSource dataSource = new QuestionsDataSource(context, false);
                    dataSource.open();
                    params.setTotalAnsweredLogos(dataSource
                            .getTotalLogosAnswered() + "");
                    params.setLevelsCompletedCount(dataSource
                            .getCompletedLevels() + "");
                    params.setPurchaseCancelledCount(UserDetails.getInstance(
                            context).getInAppCancelledCount());
                    // Only the two known product ids produce an analytics event; any other id is
                    // rewarded but not logged.
                    if (productId
                            .equalsIgnoreCase("com.solrirel.ninja.logoquiz.gopremium")) {
                        JuneFlurryHandler.logEvent(
                                FlurryEnums.INAPP_PREMIUM_PURCHASED, params);
                    } else if (productId
                            .equalsIgnoreCase("com.solrirel.ninja.logoquiz.hints.packageone")) {
                        JuneFlurryHandler.logEvent(
                                FlurryEnums.INAPP_PACKAGE_1_PURCHASED, params);
                    }
                    dataSource.close();

                } else if (intent
                        .getAction()
                        .equalsIgnoreCase(
                                context.getPackageName()
                                        + ".billing.action_cancelled")) {
                    FlurryStats params = new FlurryStats();
                    params.setHintRemaining(UserDetails.getInstance(context)
                            .getHints() + "");
                    QuestionsDataSource dataSource = new QuestionsDataSource(context, false);
                    dataSource.open();
                    params.setTotalAnsweredLogos(dataSource
                            .getTotalLogosAnswered() + "");
                    params.setLevelsCompletedCount(dataSource
                            .getCompletedLevels() + "");
                    // The counter is raised before it is read, so the logged cancel count already
                    // reflects this cancellation.
                    UserDetails.getInstance(context).incrementInAPPcancelled();
                    params.setPurchaseCancelledCount(UserDetails.getInstance(
                            context).getInAppCancelledCount());
                    if (productId
                            .equalsIgnoreCase("com.solrirel.ninja.logoquiz.gopremium")) {
                        JuneFlurryHandler.logEvent(
                                FlurryEnums.INAPP_PREMIUM_CANCELLED, params);
                    } else if (productId
                            .equalsIgnoreCase("com.solrirel.ninja.logoquiz.hints.packageone")) {
                        JuneFlurryHandler.logEvent(
                                FlurryEnums.INAPP_PACKAGE_1_CANCELLED, params);
                    }
                    dataSource.close();
                }
            }
        }, intentFilter);
    }

    /**
     * Call this before purchase to be told of completions; the handler is held in a static field
     * until another one replaces it.
     */
    public static void registerPurchaseHandler(INotifyPurchase handler){
        mHandler = handler;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
