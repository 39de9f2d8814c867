package com.meltevik.elcomaccess.cgu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.meltevik.elcomaccess.home.HomeActivity;
import com.welvera.settings.SettingsManager;

import org.junit.Test;

import testsupport.AppTest;

/** The terms screen as the home screen opens it on a first start: consent, refusal, privacy link, back. */
public class CGUTest extends AppTest {

    /** The terms screen the home screen opens while no answer is stored. */
    private static Activity terms() {
        SettingsManager.getInstance().remove("rgpdAccepted");
        launch(HomeActivity.class, new Intent());
        Intent cgu = nextStarted();
        assertEquals(CGUActivity.class.getName(), cgu.getComponent().getClassName());
        return launch(CGUActivity.class, cgu);
    }

    @Test
    public void acceptStoresConsentClosesAndHomeNoLongerAsks() {
        Activity cgu = terms();
        cgu.findViewById(R.id.agreeButton).performClick();
        assertTrue(SettingsManager.getInstance().getSettingBooleanValue("rgpdAccepted"));
        assertTrue(cgu.isFinishing());
        launch(HomeActivity.class, new Intent());
        assertNull(nextStarted());
    }

    @Test
    public void declineStoresRefusalAndCloses() {
        Activity cgu = terms();
        cgu.findViewById(R.id.disagreeButton).performClick();
        assertTrue(SettingsManager.getInstance().exist("rgpdAccepted"));
        assertFalse(SettingsManager.getInstance().getSettingBooleanValue("rgpdAccepted"));
        assertTrue(cgu.isFinishing());
    }

    @Test
    public void privacyLinkOpensCustomTabAndBackIsIgnored() throws Exception {
        Activity cgu = terms();
        TextView link = cgu.findViewById(R.id.privacyLeanMore);
        Spanned text = (Spanned) link.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        run(300);
        Intent tab = nextStarted();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://www.meltevik.com/app-privacy-notice", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        cgu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        cgu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(cgu.isFinishing());
    }
}
