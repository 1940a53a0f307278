package com.torderix.metro.qrcode;

/**
 * Asks the scan page to close, once a scanned code has been handed to its business.
 */
public class QrScanClosePageEvent {
}
