/*
 * Opens PageContentActivity for page 302 and checks that the title shown and the HTML handed to
 * the WebView both come from the shop's answer, not the title passed in the intent.
 */
package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;

import org.junit.Test;

public class PageContentTest extends AppTestBase {

    @Test
    public void aPageOpensWithTheShopsTitleAndContent() {
        loadOptions();
        PageContentActivity page = start(PageContentActivity.class, PageContentActivity.newIntent(app, 302, "قوانین"));
        WebView content = page.findViewById(R.id.contentWebView);
        waitFor(() -> content.getVisibility() == View.VISIBLE);

        assertEquals("قوانین و مقررات", ((TextView) page.findViewById(R.id.titleTextView)).getText().toString());
        // The content is checked through the last loadDataWithBaseURL call Robolectric recorded on
        // the WebView.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("کالای سالم تا هفت روز قابل بازگشت است."));
    }
}
