package com.evtania.app.pdf.viewer.component.assistive;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen of the floating button's menu, started with the extras "menu" (AssistiveTouchMenu),
 * "events.prefix" and "settings". How it shows the menu is not in the sources.
 */
public class PDFAssistiveTouch extends AppCompatActivity {
}
