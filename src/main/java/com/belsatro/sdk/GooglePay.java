package com.belsatro.sdk;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePay extends Base {
    //保存所有商品
    private Map<String, String> GoodsPrice = new HashMap<>();
    /**
     * Full product details keyed by product id, filled only by Search; Buy needs the entry for its
     * product id to build the billing flow.
     */
    private Map<String, ProductDetails> GoodsDetails = new HashMap<>();

    //需要处理的订单
    private Map<String, Purchase> needDealOder = new HashMap<>();

    //通信封包
    private PayPacket m_packet = new PayPacket();
    /**
     * Set by Buy and read only when the listener reports a cancel or other error, because those
     * results carry no purchase from which to recover the order id.
     */
    private String m_currentOrder="";

    //客户端链接
    private BillingClient billingClient;

    /**
     * Sends a Link failure first, so Unity treats the client as not connected until setup finishes
     * with OK.
     */
    public void Init() {
        Util.Log_Info("GooglePay", "Start Init");

        //开始链接
        CallBack_Link(false);
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            mark_log(billingResult,"onPurchasesUpdated");
            int responseCode = billingResult.getResponseCode();

            if (responseCode == BillingClient.BillingResponseCode.OK) {
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        Util.Log_Debug("GooglePay", "receive purchase info:" + purchase.toString());
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            AccountIdentifiers accountId = purchase.getAccountIdentifiers();
                            if (accountId != null) {
                                // The put must come before the callback, because CallBack_BuyGoods
                                // reads the purchase back from needDealOder by this same key.
                                needDealOder.put(accountId.getObfuscatedProfileId(), purchase);
                                CallBack_BuyGoods(ErrorId.Success, accountId.getObfuscatedProfileId());
                            } else {
                                needDealOder.put(purchase.getOrderId(), purchase);
                                CallBack_BuyGoods(ErrorId.Buy_PayInfoError, purchase.getOrderId());
                            }
                        }
                    }
                }
            } else if (BillingClient.BillingResponseCode.USER_CANCELED == responseCode) {
                // Handle an error caused by a user canceling the purchase flow.
                CallBack_BuyGoods(ErrorId.Buy_PayCancel, m_currentOrder);
            } else {
                // Handle any other error codes.
                CallBack_BuyGoods(ErrorId.Buy_PayError, m_currentOrder);
            }
        };

        // Pending purchases are allowed, but the listener above stores nothing until a purchase
        // reaches PURCHASED.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        Util.Log_Info("GooglePay", "Start Connect");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup sends a Link success; a failed setup adds no packet
                // beyond the earlier Link failure, and a disconnect reports failure again without
                // reconnecting here.
                if(mark_log(billingResult,"Server Connect")){
                    CallBack_Link(true);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Util.Log_Info("GooglePay", "Server Disconnect");
                CallBack_Link(false);
            }
        });
    }

    /**
     * Turns the JSON list in data into product ids via GetJsonList. Once GoodsPrice holds any
     * entry, later calls report success from the cache without querying, even for different ids.
     * For example, a first call with a and b caches both prices, and a second call with only c
     * returns those two.
     */
    public void Search(String data) {
        List<String> list = GetJsonList(data);
        Util.Log_Info("GooglePay", "Start search goods:" + data);
        if (list.isEmpty()) {
            CallBack_SearchGoods(ErrorId.Search_SearchGoodsEmpty);
            return;
        }

        if(!GoodsPrice.isEmpty()){
            CallBack_SearchGoods(ErrorId.Success);
            return;
        }

        // 准备要查询的商品列表
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Every id is queried as a one-time in-app product, never as a subscription.
        for (int i = 0; i < list.size(); i++) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(list.get(i))
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
        }

        // 构建查询对象
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // 执行查询
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                            if (mark_log(billingResult, "search goods ret ")) {
                                for (ProductDetails productDetails : productDetailsList) {
                                    // The price is Play's localized formatted string from the
                                    // one-time offer, stored beside the full details for Buy.
                                    GoodsPrice.put(productDetails.getProductId(), productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                    GoodsDetails.put(productDetails.getProductId(), productDetails);
                                }
                                // The success packet carries the whole GoodsPrice map, serialized
                                // by getJsonString.
                                CallBack_SearchGoods(ErrorId.Success);
                            } else {
                                CallBack_SearchGoods(ErrorId.Search_Error);
                            }
                }
        );
    }

    public void Buy(String productId, String orderId) {
        Util.Log_Info("GooglePay", "Start buy goods " + productId);

        ProductDetails productDetails =  GoodsDetails.get(productId);

        // 构建购买参数
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        );

        // 设置计费流程参数
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedProfileId(orderId)
                .build();
        m_currentOrder = orderId;

        BillingResult billingResult = billingClient.launchBillingFlow( unityActivity, billingFlowParams);

        // Reports only whether the purchase screen opened (302 or 301). The real outcome arrives
        // later from the listener as a second Buy packet.
        if (mark_log(billingResult,"open buy goods view ")) {
            CallBack_BuyGoods(ErrorId.Buy_openViewSuccess, orderId);
        } else {
            CallBack_BuyGoods(ErrorId.Buy_openViewFail, orderId);
        }
    }

    /**
     * orderId is a needDealOder key: the game order id, or Play's order id when the purchase was
     * reported with 305. The entry stays in the map after consuming.
     */
    public void Consume(String orderId) {
        Util.Log_Info("GooglePay", "Start Consume goods orderId:" + orderId);
        Purchase purchase = needDealOder.get(orderId);
        Util.Log_Info("GooglePay", "Consume goods info:" + purchase.toString());

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                mark_log(billingResult,"consume goods " + purchaseToken);
                // The packet carries the purchase token and code 0 whatever the result was; a
                // failed consume shows up only in the log.
                CallBack_Consume(purchaseToken);
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Queries owned, unconsumed in-app purchases and registers each PURCHASED one in needDealOder
     * so Consume can find it. A non-OK result or an empty list sends no packet.
     */
    public void Check() {
        Util.Log_Info("GooglePay", "Start Consume goods orderId:");
        PurchasesResponseListener listener = new PurchasesResponseListener() {
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                mark_log(billingResult,"queryPurchasesAsync");
                int responseCode = billingResult.getResponseCode();

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            Util.Log_Debug("GooglePay", "receive purchase info:" + purchase.toString());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                AccountIdentifiers accountId = purchase.getAccountIdentifiers();
                                if (accountId != null) {
                                    needDealOder.put(accountId.getObfuscatedProfileId(), purchase);
                                    CallBack_Check(ErrorId.Success, accountId.getObfuscatedProfileId());
                                } else {
                                    needDealOder.put(purchase.getOrderId(), purchase);
                                    CallBack_Check(ErrorId.Buy_PayInfoError, purchase.getOrderId());
                                }
                            }
                        }
                    }
                }
            }
        };

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                listener
        );

    }

    /**
     * Values for the packetId field, one for each operation that reports back.
     */
    class PacketId {
        public static final int Link = 1;
        public static final int Search = 2;
        public static final int Buy = 3;
        public static final int Consume = 4;
        public static final int Check = 5;
    }

    /**
     * Result codes grouped by hundreds per operation (1xx link, 2xx search, 3xx buy), with 0
     * shared as success; 302 means the purchase screen opened.
     */
    class ErrorId {
        public static final int Success = 0;
        public static final int Link_Error = 100;
        public static final int Search_SearchGoodsEmpty = 200;
        public static final int Search_Error = 201;
        public static final int Buy_openViewFail = 301;
        public static final int Buy_openViewSuccess = 302;
        public static final int Buy_PayCancel = 303;
        public static final int Buy_PayError = 304;
        public static final int Buy_PayInfoError = 305;
    }

    /**
     * Only one instance, m_packet, is used. Each CallBack_ method clears and refills it, then
     * serializes it at once.
     */
    class PayPacket {
        public int packetId;
        public int code;
        public String message;

        public void CleanUp() {
            packetId = 0;
            code = 0;
            message = "";
        }

        /**
         * The message is escaped with JSONObject.quote, so purchase JSON is nested as a string.
         * For example, packetId 3, code 303 and message A1 give {"packetId": 3, "code":303,
         * "message":"A1"}.
         */
        public String ToJson() {
            return "{\"packetId\": " + packetId + ", \"code\":" + code + ", \"message\":" + JSONObject.quote(message) + "}";
        }
    }

    private void CallBack_Link(boolean _succeed) {
        m_packet.CleanUp();
        m_packet.packetId = PacketId.Link;
        if (_succeed) {
            m_packet.code = ErrorId.Success;
        } else {
            m_packet.code = ErrorId.Link_Error;
        }
        CallUnity(m_packet.ToJson());
    }

    /**
     * The message stays empty unless the search succeeded.
     */
    private void CallBack_SearchGoods(int error) {
        m_packet.CleanUp();
        m_packet.packetId = PacketId.Search;
        m_packet.code = error;
        if (error == ErrorId.Success) {
            m_packet.message = getJsonString(GoodsPrice);
        }
        CallUnity(m_packet.ToJson());
    }

    /**
     * For codes 0 and 305 the orderId is a needDealOder key and the message is Play's original
     * purchase JSON, so the purchase must be stored first. Other codes echo the orderId.
     */
    private void CallBack_BuyGoods(int error, String orderId) {
        m_packet.CleanUp();
        m_packet.packetId = PacketId.Buy;
        m_packet.code = error;
        if (error == ErrorId.Success|| error == ErrorId.Buy_PayInfoError) {
            Purchase purchase = needDealOder.get(orderId);
            m_packet.message = purchase.getOriginalJson();
        } else {
            m_packet.message = orderId;
        }
        CallUnity(m_packet.ToJson());
    }

    /**
     * Called with the purchase token, which becomes the message.
     */
    private void CallBack_Consume(String orderId) {
        m_packet.CleanUp();
        m_packet.packetId = PacketId.Consume;
        m_packet.code = ErrorId.Success;
        m_packet.message = orderId;
        CallUnity(m_packet.ToJson());
    }

    /**
     * Same message rules as CallBack_BuyGoods, tagged as a Check packet.
     */
    private void CallBack_Check(int error, String orderId) {
        m_packet.CleanUp();
        m_packet.packetId = PacketId.Check;
        m_packet.code = error;
        if (error == ErrorId.Success|| error == ErrorId.Buy_PayInfoError) {
            Purchase purchase = needDealOder.get(orderId);
            m_packet.message = purchase.getOriginalJson();
        } else {
            m_packet.message = orderId;
        }
        CallUnity(m_packet.ToJson());
    }
    /**
     * Returns true only for an OK response code, and the callers use it as their success test; any
     * other code is logged with Play's debug message.
     */
    private boolean mark_log(BillingResult billingResult,String info){
        int responseCode = billingResult.getResponseCode();
        String debugMsg = billingResult.getDebugMessage();
        if(responseCode == BillingClient.BillingResponseCode.OK ){
            Util.Log_Info("GooglePay",info+" success");
            return true;
        }
        else{
            Util.Log_Error("GooglePay",info+" fail error:"+responseCode+"  msg:"+debugMsg);
            return false;
        }
    }
}
