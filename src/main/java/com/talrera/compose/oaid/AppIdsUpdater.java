package com.talrera.compose.oaid;

/**
 * Outcomes of reading the device's advertising id (OAID), as ComposeManager.injectIMEI reports
 * them.
 */
public abstract class AppIdsUpdater {
    /** The id request has started. */
    public abstract void onIdGetConfirm();

    public abstract void onIdsValid(String id);

    /** The OAID certificate is missing or expired: fetch one and hand it to downloadOAIDPem. */
    public abstract void onIdCertExpired();

    /** The user turned ad tracking off. */
    public abstract void onIdsRefuse();

    /** The device offers no id. */
    public abstract void onIdsInValid();

    /** A Huawei device whose id service is missing. */
    public abstract void onIdsHw();
}
