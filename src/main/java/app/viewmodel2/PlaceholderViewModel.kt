package app.viewmodel2

import androidx.lifecycle.ViewModel

/**
 * View model without state.
 */
class PlaceholderViewModel : ViewModel()
