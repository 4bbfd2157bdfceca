package app.viewmodel2

import androidx.lifecycle.ViewModel

/**
 * Placeholder viewmodel2 with no BLE dependencies.
 */
class PlaceholderViewModel2 : ViewModel()
