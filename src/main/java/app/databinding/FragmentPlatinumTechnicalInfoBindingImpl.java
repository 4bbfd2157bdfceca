/*
 * Binds a technical-info screen to a TechnicalInfoViewModel, plus an included toolbar_with_back
 * footer driven by a ToolbarViewModel. Setters and observable callbacks set dirty bits and request
 * a rebind, and executeBindings applies only the parts whose masks match those bits. The model's
 * loading ObservableBoolean decides which of the two buttons is visible, and its adapter fills the
 * RecyclerView. A tap on the right button calls postPendingResult.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TechnicalInfoAdapter;
import app.chart.BindingAdapters;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import platinum.technicalinfo.TechnicalInfoViewModel;
import uk.co.mirashowers.R;

public class FragmentPlatinumTechnicalInfoBindingImpl extends FragmentPlatinumTechnicalInfoBinding implements ClickListener.ClickHandler {
  private static final IncludedLayouts includes;

  private static final SparseIntArray viewsWithIds;

  private final ConstraintLayout rootLayout7;

  private final OnClickListener clickListener;

  /**
   * Pending work as bits: 1 loading observable changed, 2 footer include changed, 4 deviceModel
   * set, 8 presetModel set, 16 full rebind.
   */
  private long dirtyFlags=-1;

  static  {
    // 8 slots: 0 the root, 1 the RecyclerView, 2 and 3 the two buttons, 4 the footer include, 5 to
    // 7 the id-only views listed below.
    includes=new IncludedLayouts((int)8);
    includes.setIncludes(0,new String[] {"toolbar_with_back"},new int[] {4},new int[] {R.layout.toolbar_with_back});
    viewsWithIds=new SparseIntArray();
    viewsWithIds.put(R.id.diagnostics_divider,5);
    viewsWithIds.put(R.id.cl_button,6);
    viewsWithIds.put(R.id.product_setting_bottom_margin,7);
  }

  public FragmentPlatinumTechnicalInfoBindingImpl(DataBindingComponent bindingComponent,View view) {
    this(bindingComponent,view,ViewDataBinding.mapBindings(bindingComponent,view,8,includes,viewsWithIds));
  }

  private FragmentPlatinumTechnicalInfoBindingImpl(DataBindingComponent bindingComponent,View view,Object[] objects) {
    // The 2 is the count of observable local fields: 0 is the loading observable and 1 is the
    // footer include.
    super(bindingComponent,view,2,(ConstraintLayout)objects[6],(View)objects[5],(Button)objects[3],(Button)objects[2],(View)objects[7],(RecyclerView)objects[1],(ToolbarWithBackBinding)objects[4]);
    this.leftButton.setTag(null);
    this.rightButton.setTag(null);
    this.rootLayout7=(ConstraintLayout)objects[0];
    this.rootLayout7.setTag(null);
    this.recyclerView.setTag(null);
    setContainedBinding(this.footerInclude);
    setRootTag(view);
    // Only the right button gets this listener, so onClick does not check the source id.
    this.clickListener=new ClickListener(this,1);
    invalidateAll();
  }

  /**
   * Handles local field 1. Bit 2 lies in no mask tested by executeBindings, so the footer is
   * refreshed only through executeBindingsOn at the end of each pass.
   */
  private boolean onViewModelChanged(ToolbarWithBackBinding ToolbarWithBackBinding,int fieldId) {
switch (fieldId) {
      case 0:      synchronized( this )       {
          dirtyFlags|=2L;
        }
      return true;}
  return false;
}

/**
 * Handles local field 0. fieldId 0 sets bit 1, which re-evaluates the button visibility through
 * mask 0x19.
 */
private boolean onEnabledChanged(ObservableBoolean actionVisible,int fieldId) {
switch (fieldId) {
      case 0:      synchronized( this )       {
          dirtyFlags|=1L;
        }
      return true;}
  return false;
}

  /**
   * Variable id 11 sets the device model and 12 the preset model. Other ids return false and
   * change nothing.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (11 == variableId) {
      setDeviceModel((ToolbarViewModel) variable);
    } else if (12 == variableId) {
      setPresetModel((TechnicalInfoViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

@Override public boolean hasPendingBindings() {
synchronized( this )   {
      if(this.dirtyFlags != 0 )       {
          return true;}
      }if(this.footerInclude.hasPendingBindings()   )   {
      return true;}
      return false;}

@Override public void invalidateAll() {
synchronized( this )   {
      dirtyFlags=16L;}
      this.footerInclude.invalidateAll();
requestRebind();}

@Override protected boolean onFieldChange(int localFieldId,Object object,int fieldId) {
  switch( localFieldId){
      case 1: {

      return onViewModelChanged((ToolbarWithBackBinding)object,fieldId);}case 0: {

      return onEnabledChanged((ObservableBoolean)object,fieldId);}}

  return false;}

/**
 * sourceViewId is not read. With no presetModel set, the tap is dropped.
 */
@Override public final void onClick(int sourceViewId,View clickedView) {
      TechnicalInfoViewModel presetModel=this.presetModel;
      if(presetModel != null       )       {
          presetModel.postPendingResult();}
}

@Override public void setDeviceModel(ToolbarViewModel deviceModel) {
this.deviceModel=deviceModel;
synchronized( this )   {
      dirtyFlags|=4L;}
      notifyPropertyChanged(11);
super.requestRebind();}

/**
 * Bit 8 lies in both 0x18 and 0x19, so a new model rebinds the adapter and re-registers the
 * loading observable.
 */
@Override public void setPresetModel(TechnicalInfoViewModel presetModel) {
this.presetModel=presetModel;
synchronized( this )   {
      dirtyFlags|=8L;}
      notifyPropertyChanged(12);
super.requestRebind();}

@Override protected void executeBindings() {
long dirtyFlags=0;
// The flags are copied and cleared under the lock, so bits set during this pass wait for the next
// one.
synchronized( this )   {
      dirtyFlags=this.dirtyFlags;
this.dirtyFlags=0;}
ToolbarViewModel deviceModel=this.deviceModel;
int rightButtonVisibility=0;
TechnicalInfoViewModel presetModel=this.presetModel;
int leftButtonVisibility=0;
TechnicalInfoAdapter presetModelAdapter=null;
ObservableBoolean presetModelActionVisible=null;
boolean presetModelActionVisibleValue=false;
if(((dirtyFlags & 0x19) != 0) )   {
      if(((dirtyFlags & 0x18) != 0) )     {
          if(presetModel != null)         {
              presetModelAdapter=presetModel.getAdapter();}
        }
      if(((dirtyFlags & 0x19) != 0) )     {
          if(presetModel != null)         {
              presetModelActionVisible=presetModel.getLoadingObservable();}
          // Index 0 matches onEnabledChanged. A null value drops any earlier registration.
          updateRegistration( 0,presetModelActionVisible);
          if(presetModelActionVisible != null)         {
              presetModelActionVisibleValue=presetModelActionVisible.get();}
            else         {
              // A missing model or observable reads as false, which makes the left button visible
              // and hides the right one.
              presetModelActionVisibleValue=false;}
          if(((dirtyFlags & 0x19) != 0) )       {
              if(presetModelActionVisibleValue)           {
              // These high bits only record which branch was taken; no mask tested later includes
              // them.
              dirtyFlags|=256L|0x40L;
}             else           {
              dirtyFlags|=128L|0x20L;
}             }
          // Only one of the two buttons is shown at a time.
          leftButtonVisibility=(presetModelActionVisibleValue ? View.GONE : View.VISIBLE);
        rightButtonVisibility=(presetModelActionVisibleValue ? View.VISIBLE : View.GONE);}}
    if(((dirtyFlags & 0x19) != 0) )   {
      this.leftButton.setVisibility(leftButtonVisibility);
    this.rightButton.setVisibility(rightButtonVisibility);}
  if(((dirtyFlags & 0x10) != 0) )   {
      this.rightButton.setOnClickListener(this.clickListener);}
    if(((dirtyFlags & 0x18) != 0) )   {
      // On bit 8 or 16. The RecyclerView receives null when presetModel is null.
      BindingAdapters.bindAdapter(this.recyclerView,presetModelAdapter);}
    if(((dirtyFlags & 0x14) != 0) )   {
      this.footerInclude.setViewState(deviceModel);}
      // Runs on every pass, so changes in the footer's own state are flushed along with this
      // binding.
      ViewDataBinding.executeBindingsOn( this.footerInclude);}

}
