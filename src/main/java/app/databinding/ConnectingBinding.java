/*
 * Holds a reference to each view of a connection screen. These include layouts for the content,
 * footer, animation, wave and three actions, plus status and action icons, two message texts, ten
 * labels, two Lottie animations and a wave view. All are final, and the constructor assigns them
 * one by one from its parameters. Subclasses provide the setter that takes the preset view model
 * into screenState; no getter is offered.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dordalor.miraapp.ui.customview.wave.WaveView;

import app.viewmodel2.PresetViewModel;

public abstract class ConnectingBinding extends ViewDataBinding {

    /**
     * Field names differ from the constructor's parameter names, for example waveGroup becomes
     * sectionContainer and dialogInfo becomes messageTwo. Match fields to parameters by the
     * assignments below, not by name.
     */
    public final ConstraintLayout rootLayout, contentLayout, footerLayout, animationLayout, waveLayout,
            sectionContainer, actionLayoutA, actionLayoutB, actionLayoutC;
    public final ImageView topIcon, bottomIcon, statusIconA, statusIconB, actionIcon, waveIcon;
    public final TextView statusText, footerTitle, waveTitle, messageOne, messageTwo,
            labelOne, labelTwo, labelThree, labelFour, labelFive, labelSix,
            labelSeven, labelEight, labelNine, labelTen;
    public final LottieAnimationView loaderAnimation, successAnimation;
    public final WaveView waveView;

    protected PresetViewModel screenState;

    /**
     * A subclass must pass the 33 views in this exact order. Two ImageViews or two TextViews in
     * swapped positions would still compile but would fill the wrong fields.
     */
    protected ConnectingBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                ConstraintLayout root,
                                ImageView imageTop, TextView statusMain, ConstraintLayout main,
                                ImageView imageBottom, ConstraintLayout footer, TextView label,
                                ImageView statusA, ImageView statusB,
                                ConstraintLayout animation, LottieAnimationView loader, LottieAnimationView success,
                                ConstraintLayout wave, TextView waveStatus, ConstraintLayout waveGroup, ImageView waveImage,
                                TextView dialogMessage, TextView dialogInfo,
                                ConstraintLayout actionA, ConstraintLayout actionB, ConstraintLayout actionC, ImageView actionImage,
                                WaveView waveLine,
                                TextView tempA, TextView tempB, TextView tempC,
                                TextView tempD, TextView tempE, TextView tempF,
                                TextView tempG, TextView tempH, TextView tempI, TextView tempJ) {

        super(_bindingComponent, _root, _localFieldCount);

        // The root parameter fills rootLayout and is kept apart from the _root View handed to the
        // super constructor.
        this.rootLayout = root;
        this.topIcon = imageTop;
        this.statusText = statusMain;
        this.contentLayout = main;
        this.bottomIcon = imageBottom;
        this.footerLayout = footer;
        this.footerTitle = label;
        this.statusIconA = statusA;
        this.statusIconB = statusB;
        this.animationLayout = animation;
        this.loaderAnimation = loader;
        this.successAnimation = success;

        this.waveLayout = wave;
        this.waveTitle = waveStatus;
        this.sectionContainer = waveGroup;
        this.waveIcon = waveImage;
        this.messageOne = dialogMessage;
        this.messageTwo = dialogInfo;
        this.actionLayoutA = actionA;
        this.actionLayoutB = actionB;
        this.actionLayoutC = actionC;
        this.actionIcon = actionImage;
        this.waveView = waveLine;

        // tempA through tempJ fill labelOne through labelTen in the same sequence, so the tenth
        // TextView after the wave view lands in labelTen.
        this.labelOne = tempA;
        this.labelTwo = tempB;
        this.labelThree = tempC;
        this.labelFour = tempD;
        this.labelFive = tempE;
        this.labelSix = tempF;
        this.labelSeven = tempG;
        this.labelEight = tempH;
        this.labelNine = tempI;
        this.labelTen = tempJ;

    }

    public abstract void setScreenState(PresetViewModel screenState);

}
