/*
 * Supplies two country ISO codes, one for the registered network and one for the SIM. Each is
 * forwarded unchanged from the TelephonyManager passed in.
 */
package app.sys;

import android.telephony.TelephonyManager;

import com.smaato.sdk.sys.SimInfo;

public final class TelephonySimInfo implements SimInfo {

    public final TelephonyManager telephonyManager;

    public TelephonySimInfo(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final String getNetworkCountryIso() {
        return this.telephonyManager.getNetworkCountryIso();
    }

    @Override
    public final String getSimCountryIso() {
        return this.telephonyManager.getSimCountryIso();
    }
}
