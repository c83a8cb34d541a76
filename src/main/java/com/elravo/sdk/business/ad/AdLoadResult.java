/*
 * Mutable holder pairing a success flag with an a_2 error value.
 */
package com.elravo.sdk.business.ad;

public final class AdLoadResult {
    public boolean success;
    public com.elravo.api.a_2 error;
}
