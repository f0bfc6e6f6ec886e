/* Stand-in for the Google consent SDK's ConsentInfoUpdateListener: no consent server here. */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
