/* Stand-in for the Google consent SDK's ConsentForm: no consent server here, so it shows a plain local choice dialog. */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {

    private final Context context;
    private final ConsentFormListener listener;
    private final boolean personalized;
    private final boolean nonPersonalized;
    private final boolean adFree;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        this.personalized = builder.personalized;
        this.nonPersonalized = builder.nonPersonalized;
        this.adFree = builder.adFree;
    }

    /**
     * This stub fetches nothing and cannot fail; it only posts onConsentFormLoaded to the main
     * thread, whereas the SDK downloads its consent form and can report onConsentFormError.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        List<String> labels = new ArrayList<>();
        List<ConsentStatus> statuses = new ArrayList<>();
        List<Boolean> adFreeChoices = new ArrayList<>();
        if (personalized) {
            labels.add("Personalized ads");
            statuses.add(ConsentStatus.PERSONALIZED);
            adFreeChoices.add(false);
        }
        if (nonPersonalized) {
            labels.add("Non-personalized ads");
            statuses.add(ConsentStatus.NON_PERSONALIZED);
            adFreeChoices.add(false);
        }
        if (adFree) {
            labels.add("Ad-free");
            statuses.add(ConsentStatus.UNKNOWN);
            adFreeChoices.add(true);
        }
        new AlertDialog.Builder(context)
                .setTitle("Ad consent")
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    if (listener != null) {
                        listener.onConsentFormClosed(statuses.get(which), adFreeChoices.get(which));
                    }
                })
                .show();
        if (listener != null) {
            listener.onConsentFormOpened();
        }
    }

    public static class Builder {

        private final Context context;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        /**
         * privacyUrl is ignored in this stub; the SDK's form links to it.
         */
        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            this.personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            this.nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            this.adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
