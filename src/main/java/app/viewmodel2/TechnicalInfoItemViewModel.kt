package app.viewmodel2

import androidx.lifecycle.ViewModel
import app.model3.NameValue

/**
 * One row of the technical information list: the name and value it shows.
 */
class TechnicalInfoItemViewModel(val nameValue: NameValue) : ViewModel()
