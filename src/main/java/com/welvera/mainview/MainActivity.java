package com.welvera.mainview;

/**
 * Mobile variant of the TJA510 / RTD610A main screen: everything is in BaseMainActivity.
 */
public class MainActivity extends BaseMainActivity {
}
