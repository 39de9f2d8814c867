package com.welvera.mainview;

/**
 * Mobile variant of the ISS300 / RTD113 main screen: everything is in ISS300BaseMainActivity.
 */
public class ISS300MainActivity extends ISS300BaseMainActivity {
}
