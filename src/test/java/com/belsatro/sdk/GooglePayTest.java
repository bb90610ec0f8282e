/*
 * Checks the packets GooglePay sends the game against the PlayStore catalogue that the billing
 * classes here read. Every answer is a JSON string: packetId names the call (1 Init, 2 Search, 3
 * Buy, 4 Consume, 5 Check), code gives the outcome and message carries the data. Each test starts
 * from an emptied store holding coin_100 and coin_500 and an already initialised GooglePay. A
 * purchase is paid or cancelled only when the test calls PlayStore.pay or PlayStore.cancel, which
 * answers the open Buy. Buy needs the product from an earlier Search, so tests search before
 * buying.
 */
package com.belsatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.PlayStore;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private final RecordingCallback unity = new RecordingCallback();
    private GooglePay pay;

    @Before
    public void connect() {
        // PlayStore keeps its catalogue, owned purchases and open flow in static fields, so each
        // test clears them first; otherwise a purchase from an earlier test would show up in
        // Check.
        PlayStore.clear();
        PlayStore.addProduct("coin_100", "$0.99");
        PlayStore.addProduct("coin_500", "$3.99");
        pay = Robolectric.buildActivity(Car2Activity.class).setup().get().getGooglePay();
        pay.SetCallBack(unity);
        pay.Init();
    }

    /**
     * fromLast 0 is the newest answer, 1 the one before it.
     */
    private JSONObject packet(int fromLast) throws JSONException {
        return new JSONObject((String) unity.answers.get(unity.answers.size() - 1 - fromLast));
    }

    private void assertPacket(int packetId, int code, JSONObject packet) throws JSONException {
        assertEquals(Arrays.asList(packetId, code), Arrays.asList(packet.getInt("packetId"), packet.getInt("code")));
    }

    private JSONObject buyAndPay(String orderId) throws JSONException {
        pay.Search("[\"coin_100\"]");
        pay.Buy("coin_100", orderId);
        // Completes the open flow as paid; PlayStore adds the purchase to the owned ones and
        // answers the Buy.
        PlayStore.pay();
        return new JSONObject(packet(0).getString("message"));
    }

    @Test
    public void initConnectsToTheStore() throws JSONException {
        // Init answers twice, code 100 and then code 0.
        assertEquals(2, unity.answers.size());
        assertPacket(1, 100, packet(1));
        assertPacket(1, 0, packet(0));
    }

    @Test
    public void searchAnswersThePricesOfTheKnownGoods() throws JSONException {
        // coin_gone is not in the catalogue, so it is left out and the prices map has only two
        // entries.
        pay.Search("[\"coin_100\",\"coin_500\",\"coin_gone\"]");
        assertPacket(2, 0, packet(0));
        JSONObject prices = new JSONObject(packet(0).getString("message"));
        assertEquals("$0.99", prices.getString("coin_100"));
        assertEquals("$3.99", prices.getString("coin_500"));
        assertEquals(2, prices.length());
    }

    @Test
    public void buyOpensThePurchaseViewThenAnswersThePayment() throws JSONException {
        pay.Search("[\"coin_100\"]");
        pay.Buy("coin_100", "order-1");
        // Opening the purchase view answers at once with code 302 and the order id, before
        // anything is paid.
        assertPacket(3, 302, packet(0));
        assertEquals("order-1", packet(0).getString("message"));

        PlayStore.pay();
        assertPacket(3, 0, packet(0));
        JSONObject purchase = new JSONObject(packet(0).getString("message"));
        assertEquals("coin_100", purchase.getString("productId"));
        assertEquals("order-1", purchase.getString("obfuscatedProfileId"));
    }

    @Test
    public void consumeAnswersThePurchaseToken() throws JSONException {
        JSONObject purchase = buyAndPay("order-1");
        pay.Consume("order-1");
        assertPacket(4, 0, packet(0));
        // Consume answers with the token of the purchase it consumed; after that Check finds
        // nothing and sends no answer at all.
        assertEquals(purchase.getString("purchaseToken"), packet(0).getString("message"));

        int answered = unity.answers.size();
        pay.Check();
        assertEquals(answered, unity.answers.size());
    }

    @Test
    public void checkFindsPaidPurchasesNotYetConsumed() throws JSONException {
        JSONObject purchase = buyAndPay("order-1");
        pay.Check();
        assertPacket(5, 0, packet(0));
        // Check answers the unconsumed purchase with the same JSON the payment answered.
        assertEquals(purchase.toString(), new JSONObject(packet(0).getString("message")).toString());
    }

    @Test
    public void storeErrorsAnswerTheirCodes() throws JSONException {
        pay.Search("[]");
        // An empty product list answers 200.
        assertPacket(2, 200, packet(0));

        pay.Search("[\"coin_100\"]");
        // coin_500 is in the catalogue but was not in the latest Search, so Buy answers 301.
        pay.Buy("coin_500", "order-2");
        assertPacket(3, 301, packet(0));

        // coin_100 from the Search above still counts; cancelling the flow answers 303 with the
        // order id.
        pay.Buy("coin_100", "order-3");
        PlayStore.cancel();
        assertPacket(3, 303, packet(0));
        assertEquals("order-3", packet(0).getString("message"));

        pay.Buy("coin_100", null);
        PlayStore.pay();
        assertPacket(3, 305, packet(0));
        JSONObject purchase = new JSONObject(packet(0).getString("message"));
        assertEquals("coin_100", purchase.getString("productId"));
        assertFalse(purchase.has("obfuscatedProfileId"));
    }

    @Test
    public void getJsonObjectAnswersNullForNetTextWithoutItsOpeningBracket() {
        // The text has a closing bracket but no opening one, and must give null.
        assertNull(pay.getJsonObject("code 0]"));
    }
}
