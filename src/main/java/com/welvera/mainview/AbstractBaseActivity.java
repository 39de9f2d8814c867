package com.welvera.mainview;

import com.welvera.doorphone.ElcomActivity;

/**
 * Common base of the two main screens (BaseMainActivity and ISS300BaseMainActivity); they use the
 * inherited displayGDPRPopup().
 */
public abstract class AbstractBaseActivity extends ElcomActivity {
}
