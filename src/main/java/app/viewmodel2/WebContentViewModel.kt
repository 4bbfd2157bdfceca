package app.viewmodel2

import androidx.lifecycle.ViewModel

/**
 * Placeholder viewmodel2 with no BLE dependencies.
 */
class WebContentViewModel : ViewModel()
