/* Stand-in for the Pollfish survey SDK's completion callback interface. */
package com.pollfish.interfaces;

public interface PollfishSurveyCompletedListener {

	void onPollfishSurveyCompleted();
}
