package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.syvetor.store.wooozvg.AppTestBase;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launchLoadsTheShopOptionsAndOpensHome() {
        Intent next = launch(new Intent(app, SplashActivity.class));

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(app.getShopOptions());
    }
}
