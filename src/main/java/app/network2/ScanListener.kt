/*
 * Receives matched devices, scan failure codes and scan completion from BleScanner.
 */
package app.network2

import android.bluetooth.le.ScanResult

interface ScanListener {
    fun onDeviceFound(deviceName: String?, result: ScanResult?)
    fun onScanError(errorCode: Int)
    fun onScanFinished()
}
