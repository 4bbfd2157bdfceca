/*
 * Stand-in for the MPAndroidChart library (line charts), which no registry here serves. Only the
 * classes and members the app calls, written from the app's calls, plus what the stand-in needs
 * to draw a plain line chart and to let a test read what a screen put on it.
 */
package com.github.mikephil.charting.components;

/** The chart's description text; the app only switches it off. */
public class Description extends ComponentBase {
}
