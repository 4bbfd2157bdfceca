/*
 * Fills two observable text fields with the title and description of one onboarding page, chosen
 * once at construction from the page position. Positions 0 to 3 map to string resources, and any
 * other position gives empty text, so a data-bound layout always receives a non-null value.
 */
package app.viewmodel2

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import uk.co.mirashowers.R

/**
 * The Context is a plain constructor parameter, not a property, so it is used only while init
 * resolves strings and is not kept afterwards.
 */
class OnboardingViewModel (context: Context, position : Int) : ViewModel() {

    val titles = ObservableField<String>()
    val descriptions = ObservableField<String>()

    init {

        loadPage(context, position)
    }

    private fun loadPage(context: Context, position: Int)
    {
        when (position)
        {
            0 ->
            {
                titles.set(context.getString(R.string.onboarding_title_1_1))
                descriptions.set(context.getString(R.string.onboarding_description_1_1))
            }
            1 ->
            {
                titles.set(context.getString(R.string.onboarding_title_2_1))
                descriptions.set(context.getString(R.string.onboarding_description_2_1))
            }
            2 ->
            {
                titles.set(context.getString(R.string.onboarding_title_3))
                descriptions.set(context.getString(R.string.onboarding_description_3))
            }
            3 ->
            {
                titles.set(context.getString(R.string.onboarding_title_4))
                descriptions.set(context.getString(R.string.onboarding_description_4))
            }
            else ->
            {
                // Out-of-range positions, for example 4 or -1, clear both fields instead of
                // leaving them unset.
                titles.set("")
                descriptions.set("")
            }
        }
    }
}
