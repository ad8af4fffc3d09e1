/*
 * Exercises the lottery screens against the stub shop: the list in LotteriesActivity, the login
 * detour before the code form, the SendLotteryCodeActivity form with its field checks and the
 * shop's refusal of a used code, and LotteryDetailsActivity for an open and a closed lottery. Shop
 * options are loaded before each test. Both form tests open the form through openForm, which waits
 * until its container is visible before reading or filling fields. Stored registrations are
 * checked by reading the stub's records for lottery 701.
 */
package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.textfield.TextInputLayout;
import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.UserSession;
import com.syvetor.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Lotteries: the list, a lottery's board, and registering a code. */
public class LotteryTest extends AppTestBase {

    /**
     * Runs before every test, so options are requested before any screen starts.
     */
    @Before
    public void options() {
        loadOptions();
    }

    /**
     * The cast requires id to name a TextView; it returns the current text as a String.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Starts the form and waits until its container becomes visible, the point from which the
     * tests read prefilled names and fill the rest.
     */
    private static SendLotteryCodeActivity openForm(Intent intent) {
        SendLotteryCodeActivity form = start(SendLotteryCodeActivity.class, intent);
        waitFor(() -> form.findViewById(R.id.sendLotteryCodeContainer).getVisibility() == View.VISIBLE);
        return form;
    }

    @Test
    public void aCodeIsRegisteredAfterLoggingInFirst() {
        LotteriesActivity lotteries = start(LotteriesActivity.class, new Intent(app, LotteriesActivity.class));
        RecyclerView list = lotteries.findViewById(R.id.lotteriesRecyclerView);
        // The stub serves two lotteries; the first row's first text is its title.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("قرعه‌کشی بهاره", texts(list.getChildAt(0)).get(0));

        // With no session, the send button starts LoginRegisterActivity for a result instead of
        // the form.
        lotteries.findViewById(R.id.sendLotteryCodeBtn).performClick();
        ShadowActivity.IntentForResult login = shadowOf(lotteries).getNextStartedActivityForResult();
        assertEquals(LoginRegisterActivity.class.getName(), login.intent.getComponent().getClassName());
        // Login is simulated by setting id 7 directly and delivering RESULT_OK, after which the
        // lotteries screen starts the form with a plain start, read back with
        // getNextStartedActivity.
        UserSession.getInstance(app).setUserId(7);
        shadowOf(lotteries).receiveResult(login.intent, Activity.RESULT_OK, null);
        SendLotteryCodeActivity form = openForm(shadowOf(lotteries).getNextStartedActivity());

        // The names the shop holds are shown and locked.
        assertEquals("علی", text(form, R.id.firstNameInput));
        assertFalse(form.findViewById(R.id.firstNameInput).isEnabled());
        ((TextView) form.findViewById(R.id.melliCodeInput)).setText("0012345678");
        ((TextView) form.findViewById(R.id.lotteryCodeInput)).setText(" SPRING-1004 ");
        // The code was typed with spaces around it but is stored without them below, so the form
        // trims it before sending.
        form.findViewById(R.id.sendLotteryCodeBtn).performClick();
        waitFor(form::isFinishing);

        assertEquals(app.getString(R.string.lottery_code_sent), ShadowToast.getTextOfLatestToast());
        // The newly added registration is taken to be the last element of the stub's list for
        // lottery 701.
        JsonNode registrations = ShopServer.state().lotteryRegistrations(701);
        JsonNode added = registrations.get(registrations.size() - 1);
        assertEquals("SPRING-1004", added.get("code").asText());
        assertEquals(7, added.get("user_id").asInt());
        assertEquals("0012345678", added.get("code_melli").asText());
        // fav_product arrives as 101 without the test choosing it, and first_name is not stored,
        // so names the shop already holds are not sent back.
        assertEquals("101", added.get("fav_product").asText());
        assertFalse(added.has("first_name"));
    }

    /** Signs up a customer with no names through the shop's API; returns the id. */
    private static int customerWithoutNames() throws IOException {
        // Posts only an email and password to the stub's customers endpoint, so the new customer
        // has no names; shop.url must end with a slash for the joined path to be valid.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.url") + "syvetor/customers").openConnection();
        // setDoOutput(true) with an output stream makes HttpURLConnection send a POST, since no
        // method is set explicitly.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"customer\": {\"email\": \"neda@example.com\", \"password\": \"neda1234\"}}".getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request; path() never returns null, so a reply
        // without customer.id yields 0 rather than an exception.
        return new ObjectMapper().readTree(c.getInputStream()).path("customer").path("id").asInt();
    }

    @Test
    public void missingFieldsAreShownAndAUsedCodeIsRefused() throws IOException {
        // The session belongs to the nameless customer, so the name fields start empty and
        // editable.
        UserSession.getInstance(app).setUserId(customerWithoutNames());
        SendLotteryCodeActivity form = openForm(new Intent(app, SendLotteryCodeActivity.class));
        TextInputLayout firstName = form.findViewById(R.id.firstNameInputLayout);
        TextInputLayout code = form.findViewById(R.id.lotteryCodeInputLayout);

        // All fields are empty, yet only the first-name error is set and the code has none, so
        // names are checked before the code.
        form.findViewById(R.id.sendLotteryCodeBtn).performClick();
        assertEquals(app.getString(R.string.this_field_is_required), firstName.getError().toString());
        assertNull(code.getError());

        ((TextView) form.findViewById(R.id.firstNameInput)).setText("ندا");
        ((TextView) form.findViewById(R.id.lastNameInput)).setText("کریمی");
        // With both names filled, the name error clears and the code's own message appears.
        form.findViewById(R.id.sendLotteryCodeBtn).performClick();
        assertNull(firstName.getError());
        assertEquals(app.getString(R.string.enter_your_lottery_code), code.getError().toString());

        ((TextView) form.findViewById(R.id.lotteryCodeInput)).setText("SPRING-1001");
        // This code is already used in the stub, so the shop's refusal is expected next.
        form.findViewById(R.id.sendLotteryCodeBtn).performClick();
        // The old message is cleared before the request; the shop's answer sets the new one.
        waitFor(() -> code.getError() != null);

        assertEquals("این کد قبلاً استفاده شده است.", code.getError().toString());
        assertFalse(form.isFinishing());
        // The stub still holds its three registrations for lottery 701, so the refused code added
        // nothing.
        assertEquals(3, ShopServer.state().lotteryRegistrations(701).size());
    }

    @Test
    public void aLotteryShowsItsLeaderBoardWhileOpenAndItsWinnersOnceClosed() {
        LotteriesActivity lotteries = start(LotteriesActivity.class, new Intent(app, LotteriesActivity.class));
        RecyclerView list = lotteries.findViewById(R.id.lotteriesRecyclerView);
        waitFor(() -> list.getChildCount() == 2);
        // The second row is the closed lottery; Robolectric only records the started intent, so
        // the test starts the details screen from it by hand.
        list.getChildAt(1).findViewById(R.id.cv).performClick();
        LotteryDetailsActivity closed = start(LotteryDetailsActivity.class, shadowOf(lotteries).getNextStartedActivity());
        waitFor(() -> closed.findViewById(R.id.contentContainer).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.closed), text(closed, R.id.statusTextView));
        assertEquals(app.getString(R.string.winners), text(closed, R.id.listTitleTextView));
        // A closed lottery lists its winners, each as a name followed by a number.
        assertEquals(Arrays.asList("علی رضایی", "1"), texts(closed.findViewById(R.id.lotteriesRecyclerView)));

        // Lottery 701 is opened directly through newIntent; it is open, so a leader board is
        // listed, here with 2 ahead of 1.
        LotteryDetailsActivity open = start(LotteryDetailsActivity.class, LotteryDetailsActivity.newIntent(app, "قرعه‌کشی بهاره", 701));
        waitFor(() -> open.findViewById(R.id.contentContainer).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.open), text(open, R.id.statusTextView));
        assertEquals(app.getString(R.string.leader_board), text(open, R.id.listTitleTextView));
        assertEquals(Arrays.asList("سارا محمدی", "2", "علی رضایی", "1"), texts(open.findViewById(R.id.lotteriesRecyclerView)));
    }
}
