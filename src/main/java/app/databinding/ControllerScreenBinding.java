/*
 * Binds a mode-selection screen to a PlatinumDisplayModeViewModel, plus an included
 * toolbar_with_back header driven by a ToolbarViewModel. Setters, observable callbacks and
 * invalidateAll only OR bits into dirtyFlags and request a rebind. executeBindings later snapshots
 * and clears those bits under the lock, then updates just the views whose masks intersect them.
 * The model's mode ObservableInt decides which of four image and text pairs gets the selected
 * drawable, white text and the trues string, and its saveEnabled field styles the save button.
 * Five ClickListener instances send taps back through onClick to the model's mode and save
 * handlers.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.platinum.brightness.PlatinumDisplayModeViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import uk.co.mirashowers.R;

public class ControllerScreenBinding extends ProfileCardBinding implements ClickListener.ClickHandler {
  /**
   * Tells mapBindings that slot 0, the root, hosts one toolbar_with_back include whose binding is
   * placed in slot 14.
   */
  private static final IncludedLayouts includes;

  /**
   * Maps ids of views that carry no binding expression to their slots; only the brightness title,
   * slot 15, is listed.
   */
  private static final SparseIntArray viewsWithIds;

  private final ConstraintLayout rootLayout;

  private final OnClickListener onClickListener2;

  private final OnClickListener onClickListener5;

  private final OnClickListener onClickListener3;

  private final OnClickListener onClickListener1;

  private final OnClickListener onClickListener4;

  /**
   * Pending work as bits: 1 mode changed, 2 saveEnabled changed, 4 header include changed, 8
   * deviceModel set, 16 profileModel set, 32 full rebind. It starts at -1, so every bit is set
   * until the constructor's invalidateAll replaces it with 32.
   */
  private long dirtyFlags=-1;

  static  {
    // 16 slots: 0 the root, 1 to 13 the bound views and button, 14 the header include, 15 the
    // brightness title.
    includes=new IncludedLayouts((int)16);
    includes.setIncludes(0,new String[] {"toolbar_with_back"},new int[] {14},new int[] {R.layout.toolbar_with_back});
    viewsWithIds=new SparseIntArray();
    viewsWithIds.put(R.id.controller_screen_brightness_title,15);
  }

  public ControllerScreenBinding(DataBindingComponent bindingComponent,View view) {
    // mapBindings fills a 16-entry array, one object per slot, which the private constructor then
    // casts by index.
    this(bindingComponent,view,ViewDataBinding.mapBindings(bindingComponent,view,16,includes,viewsWithIds));
  }

  private ControllerScreenBinding(DataBindingComponent bindingComponent,View view,Object[] objects) {
    // The 3 passed up is the number of observable local fields: 0 mode, 1 saveEnabled and 2 header
    // include. These are the same ids used by onFieldChange and updateRegistration.
    super(bindingComponent,view,3,(ConstraintLayout)objects[10],(ConstraintLayout)objects[7],(ConstraintLayout)objects[1],(ConstraintLayout)objects[4],(TextView)objects[12],(ImageView)objects[11],(TextView)objects[9],(ImageView)objects[8],(ImageView)objects[2],(TextView)objects[3],(TextView)objects[6],(ImageView)objects[5],(TextView)objects[15],(ToolbarWithBackBinding)objects[14],(Button)objects[13]);
    // Each bound view's layout tag is cleared once mapBindings has located it.
    this.topLayout.setTag(null);
    this.midLayout.setTag(null);
    this.bottomLayout.setTag(null);
    this.sideLayout.setTag(null);
    this.titleText.setTag(null);
    this.avatarImage.setTag(null);
    this.subtitleText.setTag(null);
    this.badgeImage.setTag(null);
    this.closeImage.setTag(null);
    this.valueText.setTag(null);
    this.unitText.setTag(null);
    this.editImage.setTag(null);
    // Links the header include to this binding as its container.
    setContainedBinding(this.headerInclude);
    this.saveButton.setTag(null);
    this.rootLayout=(ConstraintLayout)objects[0];
    this.rootLayout.setTag(null);
    setRootTag(view);
    // Each listener carries the id that onClick switches on.
    this.onClickListener2=new ClickListener(this,2);
    this.onClickListener5=new ClickListener(this,5);
    this.onClickListener3=new ClickListener(this,3);
    this.onClickListener1=new ClickListener(this,1);
    this.onClickListener4=new ClickListener(this,4);
    // Sets the full-rebind bit, so the first executeBindings both wires the listeners and fills
    // every view.
    invalidateAll();
  }

  /**
   * Handles local field 2. fieldId 0 sets bit 4 and returns true, which schedules a rebind; any
   * other fieldId is ignored. No mask tested in executeBindings contains bit 4, so the include is
   * refreshed by the executeBindingsOn call at the end of each pass.
   */
  private boolean onViewModelChanged(ToolbarWithBackBinding ToolbarWithBackBinding,int fieldId) {
switch (fieldId) {
      case 0:      synchronized( this )       {
          dirtyFlags|=4L;
        }
      return true;}
  return false;
}

/**
 * Handles local field 1 (saveEnabled). fieldId 0 sets bit 2, which reaches the save button through
 * mask 0x32.
 */
private boolean onEnabledChanged(ObservableField<Boolean> saveEnabled,int fieldId) {
switch (fieldId) {
      case 0:      synchronized( this )       {
          dirtyFlags|=2L;
        }
      return true;}
  return false;
}

/**
 * Handles local field 0 (mode). fieldId 0 sets bit 1, which re-evaluates all four mode pairs
 * through mask 0x31.
 */
private boolean onModeChanged(ObservableInt mode,int fieldId) {
switch (fieldId) {
      case 0:      synchronized( this )       {
          dirtyFlags|=1L;
        }
      return true;}
  return false;
}

  /**
   * Variable id 11 goes to setDeviceModel and 12 to setProfileModel. A value of the wrong type
   * fails its cast with ClassCastException, and any other id returns false without changing
   * anything.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (11 == variableId) {
      setDeviceModel((ToolbarViewModel) variable);
    } else if (12 == variableId) {
      setProfileModel((PlatinumDisplayModeViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

/**
 * Reports pending work if this binding has any dirty bit or if the header include still has
 * bindings to run.
 */
@Override public boolean hasPendingBindings() {
synchronized( this )   {
      if(this.dirtyFlags != 0 )       {
          return true;}
      }if(this.headerInclude.hasPendingBindings()   )   {
      return true;}
      return false;}

/**
 * Assigns rather than ORs, so all earlier bits are replaced by 32. Because 32 is part of every
 * mask executeBindings tests, the next pass refreshes everything.
 */
@Override public void invalidateAll() {
synchronized( this )   {
      dirtyFlags=32L;}
      this.headerInclude.invalidateAll();
requestRebind();}

/**
 * Dispatches by local field id: 2 is the header include, 1 is saveEnabled and 0 is mode. Unknown
 * ids return false, so no rebind follows.
 */
@Override protected boolean onFieldChange(int localFieldId,Object object,int fieldId) {
  switch( localFieldId){
      case 2: {

      return onViewModelChanged((ToolbarWithBackBinding)object,fieldId);}case 1: {

      return onEnabledChanged((ObservableField<Boolean>)object,fieldId);}case 0: {

      return onModeChanged((ObservableInt)object,fieldId);}}

  return false;}

/**
 * The ids come from the listeners built in the constructor: 1 to 4 call the first to fourth mode
 * handlers and 5 calls save. With no profileModel set, the tap is dropped.
 */
@Override public final void onClick(int sourceViewId,View clickedView) {
  switch( sourceViewId){
      case 2: {
      PlatinumDisplayModeViewModel profileModel=this.profileModel;
      if(profileModel != null       )       {
          profileModel.onSecondModeClick();}
      return;}case 5: {
      PlatinumDisplayModeViewModel profileModel=this.profileModel;
      if(profileModel != null       )       {
          profileModel.onSaveClick();}
      return;}case 3: {
      PlatinumDisplayModeViewModel profileModel=this.profileModel;
      if(profileModel != null       )       {
          profileModel.onThirdModeClick();}
      return;}case 1: {
      PlatinumDisplayModeViewModel profileModel=this.profileModel;
      if(profileModel != null       )       {
          profileModel.onFirstModeClick();}
      return;}case 4: {
      PlatinumDisplayModeViewModel profileModel=this.profileModel;
      if(profileModel != null       )       {
          profileModel.onFourthModeClick();}
      return;}}
}

/**
 * The field is written outside the lock. Bit 8 then refreshes the header through mask 0x28, and
 * notifyPropertyChanged(11) tells observers of this binding that the variable changed.
 */
@Override public void setDeviceModel(ToolbarViewModel deviceModel) {
this.deviceModel=deviceModel;
synchronized( this )   {
      dirtyFlags|=8L;}
      notifyPropertyChanged(11);
super.requestRebind();}

/**
 * Bit 16 lies in both 0x31 and 0x32, so a new profileModel refreshes the mode pairs and the save
 * button and re-registers both of their observables.
 */
@Override public void setProfileModel(PlatinumDisplayModeViewModel profileModel) {
this.profileModel=profileModel;
synchronized( this )   {
      dirtyFlags|=16L;}
      notifyPropertyChanged(12);
super.requestRebind();}

@Override protected void executeBindings() {
long flags;
// The flags are copied and cleared together under the lock, so any bit set while this pass runs
// waits for the next pass.
synchronized( this ) {
      flags=this.dirtyFlags;
this.dirtyFlags=0;}
ToolbarViewModel deviceModel=this.deviceModel;
PlatinumDisplayModeViewModel profileModel=this.profileModel;
Drawable avatarImageDrawable;
Drawable badgeImageDrawable;
int subtitleTextColor;
Drawable editImageDrawable;
String titleTextDescription;
int valueTextColor;
int unitTextColor;
Drawable saveButtonBackground;
int titleTextColor;
String subtitleTextDescription;
Drawable closeImageDrawable;
int saveButtonColor;
String valueTextDescription;
String unitTextDescription;
// 0x33 covers mode, saveEnabled, profileModel and full rebind. When none of these is set, the else
// branch below only fills in defaults.
if(((flags & 0x33) != 0) )   {
      if(((flags & 0x31) != 0) )     {
          ObservableInt profileModelMode;
          if(profileModel != null)         {
              profileModelMode=profileModel.getMode();}
            else         {
              profileModelMode=null;}
          // Index 0 matches onModeChanged. Passing null drops the earlier registration, so a
          // detached ObservableInt no longer triggers rebinds.
          updateRegistration(0,profileModelMode);
          int profileModelModeValue;
          if(profileModelMode != null)         {
              profileModelModeValue=profileModelMode.get();}
            else         {
              // A missing model or ObservableInt reads as 0, which selects the first mode.
              profileModelModeValue=0;}
          // Only the values 0 to 3 select a pair. Any other value, for example 7, leaves all four
          // pairs in the normal look.
          boolean firstModeSelected=(profileModelModeValue) == (0);
          boolean fourthModeSelected=(profileModelModeValue) == (3);
          boolean thirdModeSelected=(profileModelModeValue) == (2);
          boolean secondModeSelected=(profileModelModeValue) == (1);
          if(((flags & 0x31) != 0) )       {
              if(firstModeSelected)           {
              // The high bits OR'd in here and in the blocks below record which branch was taken;
              // no mask tested later in this method includes them.
              flags|=8589934592L|0x200000L|0x080000000L;
}               else           {
              flags|=4294967296L|0x100000L|0x040000000L;
}             }
          if(((flags & 0x31) != 0) )       {
              if(fourthModeSelected)           {
              flags|=33554432L|0x2000L|0x0800000L;
}               else           {
              flags|=16777216L|0x1000L|0x0400000L;
}             }
          if(((flags & 0x31) != 0) )       {
              if(thirdModeSelected)           {
              flags|=131072L|0x800L|0x08000L;
}               else           {
              flags|=65536L|0x400L|0x04000L;
}             }
          if(((flags & 0x31) != 0) )       {
              if(secondModeSelected)           {
              flags|=134217728L|0x200L|0x080000L;
}               else           {
              flags|=67108864L|0x100L|0x040000L;
}             }
          // The selected mode's image and text get the selected look, the others the normal one.
          if(firstModeSelected)         {
              // Worked example: with mode 0, valueText gets the trues description and white
              // colour, and closeImage gets warm_up_selected. With mode 2, subtitleText and
              // badgeImage are selected instead, valueText gets falses and warm_grey_two, and
              // closeImage gets warm_up_normal.
              valueTextDescription=this.valueText.getResources().getString(R.string.trues);}
            else         {
              valueTextDescription=this.valueText.getResources().getString(R.string.falses);}
          if(firstModeSelected)         {
              valueTextColor=ViewDataBinding.getColorFromResource(this.valueText,R.color.white);}
            else         {
              valueTextColor=ViewDataBinding.getColorFromResource(this.valueText,R.color.warm_grey_two);}
          if(firstModeSelected)         {
              closeImageDrawable=AppCompatResources.getDrawable(this.closeImage.getContext(),R.drawable.warm_up_selected);}
            else         {
              closeImageDrawable=AppCompatResources.getDrawable(this.closeImage.getContext(),R.drawable.warm_up_normal);}
          if(fourthModeSelected)         {
              titleTextDescription=this.titleText.getResources().getString(R.string.trues);}
            else         {
              titleTextDescription=this.titleText.getResources().getString(R.string.falses);}
          if(fourthModeSelected)         {
              titleTextColor=ViewDataBinding.getColorFromResource(this.titleText,R.color.white);}
            else         {
              titleTextColor=ViewDataBinding.getColorFromResource(this.titleText,R.color.warm_grey_two);}
          if(fourthModeSelected)         {
              avatarImageDrawable=AppCompatResources.getDrawable(this.avatarImage.getContext(),R.drawable.warm_up_selected);}
            else         {
              avatarImageDrawable=AppCompatResources.getDrawable(this.avatarImage.getContext(),R.drawable.warm_up_normal);}
          if(thirdModeSelected)         {
              badgeImageDrawable=AppCompatResources.getDrawable(this.badgeImage.getContext(),R.drawable.warm_up_selected);}
            else         {
              badgeImageDrawable=AppCompatResources.getDrawable(this.badgeImage.getContext(),R.drawable.warm_up_normal);}
          if(thirdModeSelected)         {
              subtitleTextColor=ViewDataBinding.getColorFromResource(this.subtitleText,R.color.white);}
            else         {
              subtitleTextColor=ViewDataBinding.getColorFromResource(this.subtitleText,R.color.warm_grey_two);}
          if(thirdModeSelected)         {
              subtitleTextDescription=this.subtitleText.getResources().getString(R.string.trues);}
            else         {
              subtitleTextDescription=this.subtitleText.getResources().getString(R.string.falses);}
          if(secondModeSelected)         {
              unitTextDescription=this.unitText.getResources().getString(R.string.trues);}
            else         {
              unitTextDescription=this.unitText.getResources().getString(R.string.falses);}
          unitTextColor=ViewDataBinding.getColorFromResource(this.unitText,secondModeSelected ? R.color.white : R.color.warm_grey_two);
          editImageDrawable=AppCompatResources.getDrawable(this.editImage.getContext(),secondModeSelected ? R.drawable.warm_up_selected : R.drawable.warm_up_normal);}
        else       {
          // Reached when only saveEnabled changed. These defaults are never applied, because the
          // mode setters below are gated by 0x31.
          unitTextDescription=null;
        unitTextColor=0;
        subtitleTextDescription=null;
        titleTextDescription=null;
        avatarImageDrawable=null;
        editImageDrawable=null;
        valueTextDescription=null;
        closeImageDrawable=null;
        subtitleTextColor=0;
        titleTextColor=0;
        badgeImageDrawable=null;
        valueTextColor=0;}
      if(((flags & 0x32) != 0) )     {
          ObservableField<Boolean> profileModelSaveEnabled;
          if(profileModel != null)         {
              profileModelSaveEnabled=profileModel.getSaveEnabled();}
            else         {
              profileModelSaveEnabled=null;}
          // Index 1 matches onEnabledChanged, so flips of saveEnabled come back as bit 2.
          updateRegistration(1,profileModelSaveEnabled);
          // safeUnbox turns a null Boolean into false. A missing model or field therefore leaves
          // the button in its disabled look: the disable background and grey text.
          boolean saveEnabled=ViewDataBinding.safeUnbox(profileModelSaveEnabled != null ? profileModelSaveEnabled.get() : null);
          if(((flags & 0x32) != 0) )       {
              if(saveEnabled)           {
              flags|=536870912L|0x80L;
}             else           {
              flags|=268435456L|0x40L;
}           }
          if(saveEnabled)         {
              saveButtonBackground=AppCompatResources.getDrawable(this.saveButton.getContext(),R.drawable.rounded_corner_dark_grey_radius_4dp_selector);}
            else         {
              saveButtonBackground=AppCompatResources.getDrawable(this.saveButton.getContext(),R.drawable.rounded_corner_dark_grey_radius_4dp_disable);}
          saveButtonColor=ViewDataBinding.getColorFromResource(this.saveButton,saveEnabled ? R.color.white : R.color.grey);}
        else       {
          saveButtonColor=0;
        saveButtonBackground=null;}}
      else     {
          // Reached when no bit of 0x33 is set. These values are never applied, because every
          // setter below is gated by 0x31 or 0x32, and both lie inside 0x33.
          valueTextColor=0;
        unitTextColor=0;
        unitTextDescription=null;
        closeImageDrawable=null;
        titleTextDescription=null;
        avatarImageDrawable=null;
        editImageDrawable=null;
        subtitleTextDescription=null;
        titleTextColor=0;
        subtitleTextColor=0;
        valueTextDescription=null;
        badgeImageDrawable=null;
        saveButtonColor=0;
        saveButtonBackground=null;}
      // Set only on the first binding after invalidateAll().
      if(((flags & 0x20) != 0) )     {
          // Each area maps to a handler: topLayout to the fourth mode, midLayout to the third,
          // bottomLayout to the first, sideLayout to the second, and saveButton to save.
          this.topLayout.setOnClickListener(this.onClickListener4);
        this.midLayout.setOnClickListener(this.onClickListener3);
        this.bottomLayout.setOnClickListener(this.onClickListener1);
        this.sideLayout.setOnClickListener(this.onClickListener2);
        this.saveButton.setOnClickListener(this.onClickListener5);}
      if(((flags & 0x31) != 0) )     {
          this.titleText.setTextColor(titleTextColor);
        ImageViewBindingAdapter.setImageDrawable(this.avatarImage,avatarImageDrawable);
        this.subtitleText.setTextColor(subtitleTextColor);
        ImageViewBindingAdapter.setImageDrawable(this.badgeImage,badgeImageDrawable);
        ImageViewBindingAdapter.setImageDrawable(this.closeImage,closeImageDrawable);
        this.valueText.setTextColor(valueTextColor);
        this.unitText.setTextColor(unitTextColor);
        ImageViewBindingAdapter.setImageDrawable(this.editImage,editImageDrawable);
        // Content descriptions are set only when the build SDK level is 4 or higher; colours and
        // drawables above are set either way.
        if(ViewDataBinding.getBuildSdkInt() >= 4)       {
          this.titleText.setContentDescription(titleTextDescription);
          this.subtitleText.setContentDescription(subtitleTextDescription);
          this.valueText.setContentDescription(valueTextDescription);
          this.unitText.setContentDescription(unitTextDescription);}}
      if(((flags & 0x28) != 0) )     {
          // On bit 8 or 32, pushes the current deviceModel into the header include, even when it
          // is null.
          this.headerInclude.setViewState(deviceModel);}
      if(((flags & 0x32) != 0) )     {
          ViewBindingAdapter.setBackground(this.saveButton,saveButtonBackground);
        this.saveButton.setTextColor(saveButtonColor);}
        // Runs on every pass, including passes started only by the include's own change, bit 4.
        ViewDataBinding.executeBindingsOn( this.headerInclude);}
  }
