/*
 * Holds no state; gives the no-network layout a view model.
 */
package platinum

import androidx.lifecycle.ViewModel

class NoNetworkViewModel : ViewModel()
