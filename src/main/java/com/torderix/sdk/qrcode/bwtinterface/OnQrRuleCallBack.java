/*
 * Subtype of OnQrRuleListener with no members of its own, used as the rule-sync callback type in
 * BaseRideCodeSdk.
 */
package com.torderix.sdk.qrcode.bwtinterface;

public interface OnQrRuleCallBack extends OnQrRuleListener {
}
