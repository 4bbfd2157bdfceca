package platinum

import androidx.lifecycle.h0_2

/**
 * Holds no state; the fragment binds it to the layout as listItem.
 */
class NoNetworkViewModel : h0_2()
