/*
 * Ad kinds whose lowercased names become part of the analytics event id.
 */
package com.weltaria.ad;

public enum ADSTYPE {
    INSERT
}
