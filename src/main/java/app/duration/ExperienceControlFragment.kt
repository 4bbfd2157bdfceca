package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData

import app.base.BaseFragment
import app.databinding.ItemBinding
import app.viewmodel2.SetupStepViewModel

import com.dordalor.miraapp.utils.ApplicationController

import uk.co.mirashowers.R

class ExperienceControlFragment : BaseFragment() {

    private var binding: ItemBinding? = null
    private var viewModel: SetupStepViewModel? = null


    /**
     * These are only ever set to true here; the host observes them to close or stop the step.
     */
    val finish = MutableLiveData<Boolean>(false)
    val terminate = MutableLiveData<Boolean>(false)
    private val isLoading = MutableLiveData<Int>(1)


    /* ----------------------- onCreateView -------------------------*/
    /*
     * One-time initialisation of the view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Initialize component
        inflateBinding(inflater, container)

        // Observe view model
        observeViewModel()

        // Return view
        return binding!!.root
    }

    /**
     * The view model is created before inflation so the binding gets it on first bind.
     */
    fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?){

        // Initialize the view model
        viewModel = SetupStepViewModel()

        // Inflate the layout for this fragment
        val binder =  DataBindingUtil.inflate<ItemBinding>(inflater, R.layout.fragment_experience_control,container,false)!!
        binding = binder
        binder.setItemModel(viewModel)
        binder.executePendingBindings()

        // Make the background dark
        binding?.itemContent?.setBackgroundColor(ApplicationController.getContext()!!.getColor( R.color.semi_transparents))
    }

    /* ----------------------- observeViewModel -------------------------*/
    /*
     * Observes the view model
     */
    fun observeViewModel(){

        // Watch loading state
        viewModel!!.stepState.observe(viewLifecycleOwner) { mode:Int? -> isLoading(mode) }

        // Watch for done clicks
        viewModel!!.doneFlag.observe(viewLifecycleOwner) { done: Boolean -> isDone(done) }

        // Watch for stop requests
        viewModel!!.stopRequested.observe(viewLifecycleOwner) { stop: Boolean -> isStop(stop) }
    }

    /* ----------------------- onDestroyView -------------------------*/
    /*
     * Clean up when we are finished
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /* ----------------------- isLoading -------------------------*/
    /*
     * Show/hide a loading dialog
     */
    private fun isLoading( mode: Int?){

        // exit if null
        if(mode == null)
            return

        // Show or hide depending on flag
        if(mode != 0){
            if(mode == 1)
                dismissLoader()
        } else{
            showLoader(getString(R.string.please_wait))
        }
    }

    /* ----------------------- isDone -------------------------*/
    /*
     * Performed whenever we are finished
     */
    private fun isDone( done: Boolean){
        // Only true is forwarded; false emissions leave finish as it is.
        if(done && null != done){
            finish.setValue(true)
        }
    }

    /* ----------------------- isStop -------------------------*/
    /*
     * Manual finished requested
     */
    private fun isStop( stop: Boolean){
        // Only true is forwarded; false emissions leave terminate unchanged.
        if(stop && null != stop){
            terminate.setValue(true)
        }
    }

}
