// Stand-in for the Huawei Ads install-referrer listener type (no registry here serves that SDK). Branch's
// Huawei referrer class implements it and the JVM verifier loads it when Branch starts; Branch only talks to
// Huawei's store when InstallReferrerClient exists, which it does not here, so nothing calls these.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
