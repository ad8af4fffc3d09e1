/*
 * Walks checkout from the cart's Done to a placed order against the stub shop. doneOnTheCart seeds
 * the CartTest cart with the delivery-time and map plugins paid and returns the intent that Done
 * emits. The login screen runs separately, and its result is fed back to the screen that asked for
 * it. The shipping screen then has a rate and receive and send times picked. Later tests start the
 * payment screen from the intent that follows and compare the shop's stored order with the app's
 * cart. Other tests cover a retry after the delivery times fail to load, payment outside the app,
 * and a new customer who must enter an address first.
 */
package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.textfield.TextInputLayout;
import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.fragment.LoginFragment;
import com.syvetor.store.wooozvg.model.CheckoutTimeOptionModel;
import com.syvetor.store.wooozvg.model.ShoppingCart;
import com.syvetor.store.wooozvg.utils.Singletons;
import com.syvetor.stub.ShopServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** From the cart's Done to a placed order: login, address, shipping rate and times, payment. A tall screen lays out every row. */
@Config(qualifiers = "h1000dp")
public class CheckoutTest extends AppTestBase {

    /** The cart of CartTest, with the shop's delivery-time and map plugins paid; the cart's Done opens the next screen. */
    private Intent doneOnTheCart() throws IOException {
        // The plugins must be set before the options are loaded. The wait on the plugin flag and
        // two payment methods ensures the loading has finished before the cart opens.
        CartTest.cartWithTwoProducts(app);
        ShopServer.setPaidPlugins("time_to_receive_order", "time_to_send_order", "get_shipping_on_map");
        loadOptions();
        waitFor(() -> app.isHasTimeToSendOrderPlugin() && app.getPaymentMethods().size() == 2);
        CartActivity cart = start(CartActivity.class, new Intent(app, CartActivity.class));
        waitFor(() -> cart.findViewById(R.id.network_progress_bar_container).getVisibility() == View.GONE);
        cart.findViewById(R.id.btnDone).performClick();
        // The next intent is returned unstarted, so each caller starts it in its own conditions.
        return shadowOf(cart).getNextStartedActivity();
    }

    /** Logs in on the login screen the asking screen started for a result, and hands the result back. */
    private static void logIn(Activity asking, String username, String password) {
        // Takes the request the asking screen started for a result, runs the login, then hands
        // back the login screen's result code and intent as the framework would.
        ShadowActivity.IntentForResult request = shadowOf(asking).getNextStartedActivityForResult();
        assertEquals(LoginRegisterActivity.class.getName(), request.intent.getComponent().getClassName());
        LoginRegisterActivity screen = logIn(request.intent, username, password);
        shadowOf(asking).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Package-visible and static so that tests can also log in without an asking screen. The
     * LoginFragment's view is awaited because it appears only after the fragment is added.
     */
    static LoginRegisterActivity logIn(Intent intent, String username, String password) {
        LoginRegisterActivity screen = start(LoginRegisterActivity.class, intent);
        waitFor(() -> loginPage(screen) != null);
        View page = loginPage(screen);
        ((TextView) page.findViewById(R.id.emailInput)).setText(username);
        ((TextView) page.findViewById(R.id.passwordInput)).setText(password);
        page.findViewById(R.id.signInButton).performClick();
        waitFor(screen::isFinishing);
        return screen;
    }

    private static View loginPage(LoginRegisterActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment && f.getView() != null) return f.getView();
        }
        return null;
    }

    /**
     * Options are matched by a tag that holds the rate or payment method id. A missing tag fails
     * the test and names the tag.
     */
    private static RadioButton option(RadioGroup group, String tag) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (tag.equals(group.getChildAt(i).getTag())) return (RadioButton) group.getChildAt(i);
        }
        throw new AssertionError("no option " + tag);
    }

    /** Done on the cart, login as ali, the courier rate, the last delivery day, the first sending day, Next. */
    private CheckoutShippingActivity checkOutAsAli() throws IOException {
        // Counts queued minus finished requests on the shared Volley queue, so the wait below can
        // also require that no request is pending.
        AtomicInteger inFlight = new AtomicInteger();
        RequestQueue.RequestEventListener counter = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
        };
        Singletons.getInstance(app).getRequestQueue().addRequestEventListener(counter);
        Intent next = doneOnTheCart();
        assertEquals(CheckoutShippingActivity.class.getName(), next.getComponent().getClassName());
        CheckoutShippingActivity checkout = start(CheckoutShippingActivity.class, next);
        logIn(checkout, "ali", "secret123");

        RadioGroup rates = checkout.findViewById(R.id.shippingMethodsRadioGroup);
        // Both the rates and the receive days must be loaded before choices are made.
        waitFor(() -> rates.getVisibility() == View.VISIBLE && checkout.mReceiveDays.size() > 0);
        option(rates, "flat_rate:2").setChecked(true);
        // The last day offered has every hour, so the day before it can send the order whatever the time now.
        CheckoutTimeOptionModel lastDay = checkout.mReceiveTimeOptions.get(checkout.mReceiveTimeOptions.size() - 1);
        ((Spinner) checkout.findViewById(R.id.orderReceiveDaySpinner)).setSelection(checkout.mReceiveTimeOptions.size() - 1);
        // The spinner tells of the change at the next frame; sending times are then asked again, and the last answer sets the choices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // (day + 6) % 7 is the day before the last receive day, wrapping day 0 round to 6.
        // Requiring no request in flight keeps a late answer from replacing the send choices after
        // this check.
        waitFor(() -> inFlight.get() <= 0 && checkout.mSendTimeOptions.stream().anyMatch(d -> d.getDayOfWeek() == (lastDay.getDayOfWeek() + 6) % 7));
        // The listener is removed once it is no longer needed, so it does not stay attached to the
        // shared queue.
        Singletons.getInstance(app).getRequestQueue().removeRequestEventListener(counter);
        ((Spinner) checkout.findViewById(R.id.orderSendDaySpinner)).setSelection(1);
        waitFor(() -> checkout.findViewById(R.id.nextBtn).isEnabled());
        checkout.findViewById(R.id.nextBtn).performClick();
        return checkout;
    }

    @Test
    public void checkoutStoresTheChosenRateAndTimesInTheCart() throws IOException {
        CheckoutShippingActivity checkout = checkOutAsAli();

        ShoppingCart cart = app.getShoppingCart();
        assertEquals("flat_rate:2", cart.getSelectedShippingRate().getId());
        // The stored receive time is the last option's name, a dash, and its hour range.
        assertEquals(checkout.mReceiveTimeOptions.get(checkout.mReceiveTimeOptions.size() - 1).getName() + " - 9 تا 12",
                cart.getSelectedOrderReceiveTime());
        // The stored send time joins the second send day with the first hour name of the first
        // send option.
        assertEquals(checkout.mSendDays.get(1) + " - " + checkout.mSendTimeOptions.get(0).getTimes().get(0).getName(),
                cart.getSelectedOrderSendTime());
        assertEquals(SelectPaymentMethodActivity.class.getName(),
                shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deliveryTimesThatFailToLoadAreAskedAgainFromRetry() throws IOException {
        Intent next = doneOnTheCart();
        // Done runs while online; the network is then removed through the shadow
        // ConnectivityManager before checkout starts, so the delivery times fail and a snackbar
        // offers a retry.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CheckoutShippingActivity checkout = start(CheckoutShippingActivity.class, next);
        waitFor(() -> checkout.findViewById(R.id.snackbar_action) != null);
        assertEquals(0, checkout.mReceiveDays.size());

        // With the network restored, the snackbar action must load the receive days.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        checkout.findViewById(R.id.snackbar_action).performClick();
        waitFor(() -> checkout.mReceiveDays.size() > 0);
    }

    /** Chooses a payment method on the payment screen and presses Done; the cart is emptied once the shop holds the order. */
    private static void pay(SelectPaymentMethodActivity payment, String method) {
        // Done becomes visible once the payment methods have been shown.
        waitFor(() -> payment.findViewById(R.id.btn_done).getVisibility() == View.VISIBLE);
        option(payment.findViewById(R.id.payment_methods_radio_group), method).setChecked(true);
        payment.findViewById(R.id.btn_done).performClick();
        waitFor(payment::isFinishing);
    }

    @Test
    public void orderWithTheChosenPaymentMethodIsHeldByTheShopAndEmptiesTheCart() throws IOException {
        CheckoutShippingActivity checkout = checkOutAsAli();
        SelectPaymentMethodActivity payment = start(SelectPaymentMethodActivity.class, shadowOf(checkout).getNextStartedActivity());
        pay(payment, "zarinpal");

        // With payment in the app, the order detail screen opens with open_pay_url. The shop's
        // order is found by the order_id extra, and its pay url ends in that id.
        Intent payPage = shadowOf(payment).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), payPage.getComponent().getClassName());
        assertTrue(payPage.getBooleanExtra("open_pay_url", false));
        JsonNode order = ShopServer.state().orderRecord(payPage.getIntExtra("order_id", 0));
        assertTrue(payPage.getStringExtra("pay_url").endsWith("/syvetor/pay/" + order.get("id").asInt()));
        assertEquals(7, order.get("customer_id").asInt());
        assertEquals("zarinpal", order.get("payment_details").get("method_id").asText());
        // Lines are compared as id×quantity, so "101x1 1023x1" is the shirt and the blue small
        // hoodie.
        assertEquals("101x1 1023x1", lines(order));
        assertEquals("flat_rate:2", order.get("shipping_lines").get(0).get("method_id").asText());
        assertEquals(app.getShoppingCart().getSelectedOrderReceiveTime(), order.get("time_to_receive_order").asText());
        assertEquals(app.getShoppingCart().getSelectedOrderSendTime(), order.get("time_to_send_order").asText());
        // The total is 199000 + 390000 + 20000 = 609000, and the cart is empty once the shop holds
        // the order.
        assertEquals(199000 + 390000 + 20000, order.get("total").asDouble(), 0);
        assertEquals("zarinpal", app.getShoppingCart().getSelectedPaymentMethod().getId());
        assertTrue(app.getShoppingCart().getLineItems().isEmpty());
    }

    @Test
    public void withoutInAppPaymentThePayPageOpensInTheBrowserOverTheCompletedOrderWithTheCartsCoupon() throws IOException {
        CartTest.cartWithTwoProducts(app);
        // in_app_payment is switched off in the stub before the options load. The coupon is set on
        // the cart, and the login runs without an asking screen.
        ShopServer.state().setOption("in_app_payment", false);
        loadOptions();
        waitFor(() -> app.getPaymentMethods().size() == 2);
        app.getShoppingCart().setCouponCode("off10");
        logIn(new Intent(app, LoginRegisterActivity.class), "sara", "sara1234");
        SelectPaymentMethodActivity payment = start(SelectPaymentMethodActivity.class, new Intent(app, SelectPaymentMethodActivity.class));
        pay(payment, "zarinpal");

        // Intents are dequeued in start order: first the browser VIEW, then the completed-order
        // screen.
        Intent browser = shadowOf(payment).getNextStartedActivity();
        Intent completed = shadowOf(payment).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(OrderCompletedActivity.class.getName(), completed.getComponent().getClassName());
        JsonNode order = ShopServer.state().orderRecord(completed.getIntExtra("order_id", 0));
        assertTrue(browser.getDataString().endsWith("/syvetor/pay/" + order.get("id").asInt()));
        assertEquals(8, order.get("customer_id").asInt());
        assertEquals("off10", order.get("coupon_lines").get(0).get("code").asText());
        // The coupon lowers the total to 589000 × 0.9 = 530100.
        assertEquals((199000 + 390000) * 0.9, order.get("total").asDouble(), 0);
    }

    private static String lines(JsonNode order) {
        StringBuilder out = new StringBuilder();
        for (JsonNode l : order.get("line_items")) {
            // A positive variation id stands in for the product id, so a variable line reads as
            // its variation.
            int id = l.get("variation_id").asInt() > 0 ? l.get("variation_id").asInt() : l.get("product_id").asInt();
            out.append(out.length() > 0 ? " " : "").append(id).append("x").append(l.get("quantity").asInt());
        }
        return out.toString();
    }

    @Test
    public void newCustomerFillsTheAddressFirstAndAMissingFieldIsNotSent() throws IOException {
        // The customer is created through the stub's HTTP endpoint with no address, so after login
        // the checkout asks for an address screen for a result.
        int id = register("nima@example.com", "nima12345");
        CheckoutShippingActivity checkout = start(CheckoutShippingActivity.class, doneOnTheCart());
        logIn(checkout, "nima@example.com", "nima12345");

        ShadowActivity.IntentForResult request = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(CustomerAddressActivity.class.getName(), request.intent.getComponent().getClassName());
        CustomerAddressActivity address = start(CustomerAddressActivity.class, request.intent);
        // Waits until the address screen has its two cities. Phone and post code are filled, and
        // the address is left empty.
        waitFor(() -> address.mCities.size() == 2);
        ((TextView) address.findViewById(R.id.phoneInput)).setText("09120000000");
        ((TextView) address.findViewById(R.id.postCodeInput)).setText("1111111111");

        address.findViewById(R.id.btn_next).performClick();
        // Next with no address shows the composed "required" error and sends nothing, so address_1
        // stays empty on the shop.
        assertEquals(address.getString(R.string.address) + " " + address.getString(R.string.is_required),
                String.valueOf(((TextInputLayout) address.findViewById(R.id.addressInputLayout)).getError()));
        assertEquals("", ShopServer.state().customerRecord(id).get("shipping_address").get("address_1").asText());

        // The map screen is asked for a point; Play services cannot draw its map here, so no point comes back.
        address.findViewById(R.id.chooseLocationBtn).performClick();
        assertEquals(ChooseLocationOnMapActivity.class.getName(),
                shadowOf(address).getNextStartedActivityForResult().intent.getComponent().getClassName());
        ((TextView) address.findViewById(R.id.addressInput)).setText("خیابان ولیعصر");
        address.findViewById(R.id.btn_next).performClick();
        waitFor(address::isFinishing);
        JsonNode saved = ShopServer.state().customerRecord(id).get("shipping_address");
        assertEquals("خیابان ولیعصر|THR|1", saved.get("address_1").asText() + "|" + saved.get("state").asText() + "|" + saved.get("city").asText());

        // The address screen's result code is handed back with no intent; checkout then loads its
        // two shipping rates.
        shadowOf(checkout).receiveResult(request.intent, shadowOf(address).getResultCode(), null);
        RadioGroup rates = checkout.findViewById(R.id.shippingMethodsRadioGroup);
        waitFor(() -> rates.getVisibility() == View.VISIBLE);
        assertEquals(2, rates.getChildCount());
    }

    /** A customer as the shop's registration leaves one: no address yet. */
    private static int register(String email, String password) throws IOException {
        // The shop's base url comes from the shop.url system property. The response's customer.id
        // is returned so tests can read that customer's record.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("shop.url") + "syvetor/customers").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream body = post.getOutputStream()) {
            body.write(("{\"customer\":{\"email\":\"" + email + "\",\"password\":\"" + password
                    + "\",\"first_name\":\"نیما\",\"last_name\":\"کاظمی\"}}").getBytes(StandardCharsets.UTF_8));
        }
        return new ObjectMapper().readTree(post.getInputStream()).get("customer").get("id").asInt();
    }
}
