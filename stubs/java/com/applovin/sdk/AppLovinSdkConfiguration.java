// Stand-in for the AppLovin MAX SDK (com.applovin.sdk), not the real library: the configuration the SDK
// gets at start-up. The country comes from the device locale (the real one asks AppLovin's servers),
// and consent applies in the EEA, the UK and Switzerland.
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }

    private static final String CONSENT_COUNTRIES = " at be bg hr cy cz dk ee fi fr de gr hu ie it lv lt lu mt nl"
            + " pl pt ro sk si es se is li no gb ch ";
    private final String countryCode = Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);

    public String getCountryCode() {
        return countryCode;
    }

    public ConsentDialogState getConsentDialogState() {
        if (countryCode.isEmpty()) {
            return ConsentDialogState.UNKNOWN;
        }
        return CONSENT_COUNTRIES.contains(" " + countryCode + " ")
                ? ConsentDialogState.APPLIES : ConsentDialogState.DOES_NOT_APPLY;
    }
}
