package com.rallatec.cartoon.mankan.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A6: the main screen after a first cold start shows the home tab with books from the server. */
public class A6Test extends AppTest {

    @Test
    public void A6_mainScreenShowsHomeBooks() {
        host.toMain();
        assertEquals("AppMainActivity", host.describe());
        host.click("ib_cancel").waitFor(1); // "以后再说" on the update dialog
        assertTrue(host.texts().toString(), host.texts().contains("夏日便利店"));
    }
}
