/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException, see AdvertisingIdClient.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
