package app.viewmodel2

import androidx.lifecycle.h0_2

/**
 * View model without state.
 */
class PlaceholderViewModel : h0_2()
