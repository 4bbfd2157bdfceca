/*
 * Binds a preset list screen to a PlatinumPresetListViewModel, plus an included toolbar_with_back
 * header driven by a ToolbarViewModel. Setters mark bits in dirtyFlags and request a rebind.
 * executeBindings then snapshots and clears those bits, hands the model's PresetSync to the
 * RecyclerView through BindingAdapters.bindPresetSync, wires the action button on a full rebind
 * and passes the deviceModel to the header. A tap on the action button calls onActionClick on the
 * current model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.chart.BindingAdapters;
import app.platinum.presets.PlatinumPresetListViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import app.platinum.sync.PresetSync;
import uk.co.mirashowers.R;

/**
 * Binds a list, an action button and an included back headerInclude. Dirty bits: 1 headerInclude changed, 2
 * device model set, 4 list model set, 8 full rebind.
 */
public class RecyclerScreenBinding extends FragmentPlatinumPresetListBinding implements ClickListener.ClickHandler {
  private static final IncludedLayouts includes;

  private static final SparseIntArray viewsWithIds;

  private final ConstraintLayout rootLayout;

  private final OnClickListener clickListener;

  private long dirtyFlags=-1;

  static  {
    // 4 slots: 0 root, 1 list, 2 action button, 3 included headerInclude. No id-only views are mapped.
    includes=new IncludedLayouts((int)4);
    includes.setIncludes(0,new String[] {"toolbar_with_back"},new int[] {3},new int[] {R.layout.toolbar_with_back});
    viewsWithIds=null;
  }

  public RecyclerScreenBinding(DataBindingComponent bindingComponent,View view) {
    this(bindingComponent,view,ViewDataBinding.mapBindings(bindingComponent,view,4,includes,viewsWithIds));
  }

  private RecyclerScreenBinding(DataBindingComponent bindingComponent,View view,Object[] objects) {
    // The 1 is the single observable local field, the header include, which onFieldChange handles
    // as id 0.
    super(bindingComponent,view,1,(RecyclerView)objects[1],(Button)objects[2],(ToolbarWithBackBinding)objects[3]);
    this.rootLayout=(ConstraintLayout)objects[0];
    this.rootLayout.setTag(null);
    this.recyclerView.setTag(null);
    this.actionButton.setTag(null);
    setContainedBinding(this.headerInclude);
    setRootTag(view);
    // This is the only listener, so onClick does not check the source id.
    this.clickListener=new ClickListener(this,1);
    invalidateAll();
  }

  /**
   * fieldId 0 sets bit 1. No mask in executeBindings includes that bit, so the header is refreshed
   * only by the executeBindingsOn call at the end.
   */
  private boolean onViewModelChanged(ToolbarWithBackBinding ToolbarWithBackBinding,int fieldId) {
switch (fieldId) {
      case 0:      synchronized( this )       {
          dirtyFlags|=1L;
        }
      return true;}
  return false;
}

  /**
   * Variable id 11 sets the device model and 12 the list model. Other ids return false and change
   * nothing.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (11 == variableId) {
      setDeviceModel((ToolbarViewModel) variable);
    } else if (12 == variableId) {
      setListModel((PlatinumPresetListViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

@Override public boolean hasPendingBindings() {
synchronized( this )   {
      if(this.dirtyFlags != 0 )       {
          return true;}
      }if(this.headerInclude.hasPendingBindings()   )   {
      return true;}
      return false;}

/**
 * Replaces all bits with 8, which lies in every mask executeBindings tests, so the next pass
 * refreshes everything.
 */
@Override public void invalidateAll() {
synchronized( this )   {
      dirtyFlags=8L;}
      this.headerInclude.invalidateAll();
requestRebind();}

@Override protected boolean onFieldChange(int localFieldId,Object object,int fieldId) {
  switch( localFieldId){
      case 0: {

      return onViewModelChanged((ToolbarWithBackBinding)object,fieldId);}}

  return false;}

/**
 * With no list model set, the tap is ignored.
 */
@Override public final void onClick(int sourceViewId,View clickedView) {
      PlatinumPresetListViewModel listModel=this.listModel;
      if(listModel != null       )       {
          listModel.onActionClick();}
}

@Override public void setDeviceModel(ToolbarViewModel deviceModel) {
this.deviceModel=deviceModel;
synchronized( this )   {
      dirtyFlags|=2L;}
      notifyPropertyChanged(11);
super.requestRebind();}

/**
 * Bit 4 lies in mask 0xc, so a new model rebinds the PresetSync on the list.
 */
@Override public void setListModel(PlatinumPresetListViewModel listModel) {
this.listModel=listModel;
synchronized( this )   {
      dirtyFlags|=4L;}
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
PresetSync listModelP=null;
PlatinumPresetListViewModel listModel=this.listModel;
// Mask 0xc means the list model was set or a full rebind is due. The RecyclerView receives null
// when there is no model.
if(((dirtyFlags & 0xc) != 0) )   {
      if(listModel != null)       {
          listModelP=listModel.getPresetSync();}
        BindingAdapters.bindPresetSync(this.recyclerView,listModelP);}
if(((dirtyFlags & 0x8) != 0) )   {
      this.actionButton.setOnClickListener(this.clickListener);}
      // Mask 0xa means deviceModel was set or a full rebind is due. The header receives the
      // current deviceModel, even when it is null.
      if(((dirtyFlags & 0xa) != 0) )   {
      this.headerInclude.setViewState(deviceModel);}
      // Runs on every pass so the included headerInclude flushes its pending bindings with this one.
      ViewDataBinding.executeBindingsOn( this.headerInclude);}

}
