/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * StoreRoutes: the mall (categories, goods, detail) seeded from mall-catalogue.json, the user's
 * shop (distributed goods, customers, link), goods orders with their payment
 * state, logistics and refunds, and the distribution-order views. Payment never completes by
 * itself: the order stays unpaid until a test calls StubServer.payOrder (the payment stand-in).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the mall, shop, customer, goods-order, distribution-order and refund endpoints of a test
 * backend by registering HTTP handlers on a StubServer, with the state in one Mall built from a
 * JSON catalogue resource. Most handlers lock the Mall while they read or change it, and lock the
 * Store when they touch user data. An order's status goes from 0 (unpaid) to 1 (paid) through
 * Mall.pay, to 2 (shipped) through Mall.ship, to 3 (received) through confirmReceive, or to 4
 * (closed) through cancelOrder or expiry; creating an order takes from stock and closing it puts
 * the stock back. register returns the Mall so that tests can pay, ship and decide refunds.
 */
final class StoreRoutes {
    /** An unpaid order is closed this long after it was created. */
    static final long WAIT_PAY_MILLIS = 30 * 60 * 1000;

    static final class ShopGood {
        long id;
        long spuId;
        boolean shelf = true;
    }

    static final class Customer {
        long id;
        String userId;        // the customer's user id
        String commentName;
        int black;
    }

    static final class Refund {
        long id;
        int status;           // 0 wait seller, 1 refused, 2 wait return, 3 wait seller receipt, 4 done, 5 closed
        int type;             // 0 refund only, 1 return and refund
        String reasonId, reason, remark = "";
        List<String> images = new ArrayList<>();
        String rejectReason = "";
        String companyCode = "", companyName = "", postId = "";
        List<String> expressImages = new ArrayList<>();
        long createTime, updateTime;
    }

    static final class Order {
        long id;
        String orderNo;
        String buyerId;
        String distributorId;  // the shop owner the buyer came through, or null
        long spuId, skuId;
        int buyCount;
        BigDecimal sellPrice, postFee;
        int points;
        Map<String, Object> address;
        int status;            // OrderStatus 0..4
        int payStatus = 1;     // 1 unpaid, 2 paid, 3 failed
        int paymentType;
        long createTime, payTime, deliveryTime, finishTime;
        String closeReason = "";
        int closeBy;
        boolean deleted;
        String companyCode, companyName, postId;
        final List<Map<String, Object>> track = new ArrayList<>();
        Refund refund;

        BigDecimal goodsAmount() {
            return sellPrice.multiply(BigDecimal.valueOf(buyCount));
        }

        BigDecimal total() {
            return goodsAmount().add(postFee);
        }
    }

    /** Everything this part of the server keeps; one per server. */
    static final class Mall {
        final JsonObject catalogue;
        final Map<Long, JsonObject> goods = new LinkedHashMap<>();
        final Map<Long, Integer> sold = new LinkedHashMap<>();            // spu id -> sales volume
        final Map<Long, Integer> stock = new LinkedHashMap<>();           // sku id -> quantity left
        final Map<String, List<ShopGood>> shops = new LinkedHashMap<>();  // owner id -> shop goods
        final Map<String, List<Customer>> customers = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
        long nextId = 1;
        long nextOrderNo = 1;
        WalletRoutes.Wallet wallet;
        /** Told the shop owner whose points an order changed. */
        java.util.function.Consumer<String> pointsChanged = id -> {};

        Mall(JsonObject catalogue) {
            this.catalogue = catalogue;
            for (JsonElement e : catalogue.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                goods.put(g.get("id").getAsLong(), g);
                sold.put(g.get("id").getAsLong(), 0);
                for (JsonElement s : g.getAsJsonArray("skus")) {
                    stock.put(s.getAsJsonObject().get("id").getAsLong(), s.getAsJsonObject().get("quantity").getAsInt());
                }
            }
        }

        Order order(long id) {
            for (Order o : orders) if (o.id == id) return o;
            return null;
        }

        Order orderByNo(String no) {
            for (Order o : orders) if (o.orderNo.equals(no)) return o;
            return null;
        }

        Order orderByRefund(long refundId) {
            for (Order o : orders) if (o.refund != null && o.refund.id == refundId) return o;
            return null;
        }

        /** Closes orders whose pay time ran out; called before orders are read. */
        void expire(long now) {
            for (Order o : orders) {
                if (o.status == 0 && now > o.createTime + WAIT_PAY_MILLIS) close(o, "超时未支付", 1);
            }
        }

        void close(Order o, String reason, int by) {
            o.status = 4;
            o.closeReason = reason;
            o.closeBy = by;
            stock.merge(o.skuId, o.buyCount, Integer::sum);
        }

        /** Marks an unpaid order paid, as the payment provider's notice would. */
        boolean pay(String orderNo, long now) {
            Order o = orderByNo(orderNo);
            if (o == null || o.status != 0) return false;
            o.status = 1;
            o.payStatus = 2;
            o.payTime = now;
            sold.merge(o.spuId, o.buyCount, Integer::sum);
            if (o.distributorId != null) {
                addCustomer(o.distributorId, o.buyerId);
                pointsChanged.accept(o.distributorId);
            }
            return true;
        }

        /** Ships a paid order, as the supplier side would. */
        boolean ship(String orderNo, String companyCode, String companyName, String postId, long now) {
            Order o = orderByNo(orderNo);
            if (o == null || o.status != 1) return false;
            o.status = 2;
            o.deliveryTime = now;
            o.companyCode = companyCode;
            o.companyName = companyName;
            o.postId = postId;
            o.track.add(trackItem("已揽收", "快件已由" + companyName + "揽收", now));
            return true;
        }

        /**
         * The shop owner's answer to the buyer's refund request (status 0) or, for a return, to the
         * goods sent back (status 3): agreed, a plain refund or received goods are refunded (4) and
         * an agreed return waits for the goods (2); refused, the buyer may change the request (1).
         */
        boolean decideRefund(String orderNo, boolean agree, String rejectReason, long now) {
            Order o = orderByNo(orderNo);
            if (o == null || o.refund == null || (o.refund.status != 0 && o.refund.status != 3)) return false;
            Refund r = o.refund;
            if (!agree) {
                r.status = 1;
                r.rejectReason = rejectReason == null ? "" : rejectReason;
            } else {
                r.status = r.type == 1 && r.status == 0 ? 2 : 4;
            }
            r.updateTime = now;
            if (r.status == 4 && o.distributorId != null) pointsChanged.accept(o.distributorId);
            return true;
        }

        void addCustomer(String shopOwner, String userId) {
            if (shopOwner.equals(userId)) return;
            List<Customer> list = customers.computeIfAbsent(shopOwner, k -> new ArrayList<>());
            for (Customer c : list) if (c.userId.equals(userId)) return;
            Customer c = new Customer();
            c.id = nextId++;
            c.userId = userId;
            list.add(c);
        }
    }

    private StoreRoutes() {}

    static JsonObject loadCatalogue() {
        try (Reader r = new InputStreamReader(StoreRoutes.class.getResourceAsStream("/mall-catalogue.json"),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Mall register(StubServer server, Store store) {
        Mall mall = new Mall(loadCatalogue());
        JsonObject cat = mall.catalogue;

        /* ----------------------------- mall ----------------------------- */
        server.on("GET", "mall/goodsCategory/list/{parentId}", true, c -> {
            long parent = Long.parseLong(c.param("parentId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : cat.getAsJsonArray("categories")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("parentId").getAsLong() != parent) continue;
                long id = o.get("categoryId").getAsLong();
                boolean hasChildren = false;
                for (JsonElement f : cat.getAsJsonArray("categories")) {
                    if (f.getAsJsonObject().get("parentId").getAsLong() == id) hasChildren = true;
                }
                list.add(map("categoryId", id, "icon", "", "hasChildren", hasChildren,
                        "name", o.get("name").getAsString(), "parentId", parent, "sort", o.get("sort").getAsInt()));
            }
            return ApiCall.ok(list);
        });

        // searchMallGoods / searchDistributionGoods {pageNum (from 0), pageSize, name?, firstCategoryId?,
        // secondCategoryId?, priceOrder?, salesVolumeOrder?}; the distribution list leaves out what the
        // caller already distributes.
        for (String path : new String[]{"mall/goods/searchMallGoods", "mall/goods/searchDistributionGoods"}) {
            boolean distribution = path.endsWith("DistributionGoods");
            server.on("POST", path, true, c -> {
                String name = c.param("name");
                String first = c.param("firstCategoryId");
                String second = c.param("secondCategoryId");
                synchronized (mall) {
                    List<JsonObject> hits = new ArrayList<>();
                    for (JsonObject g : mall.goods.values()) {
                        if (name != null && !name.isBlank() && !g.get("name").getAsString().contains(name.trim())) continue;
                        if (first != null && num(first) != g.get("firstCategoryId").getAsLong()) continue;
                        if (second != null && num(second) != g.get("secondCategoryId").getAsLong()
                                && num(second) != g.get("firstCategoryId").getAsLong()) continue;
                        if (distribution && shopGood(mall, c.user.id, g.get("id").getAsLong()) != null) continue;
                        hits.add(g);
                    }
                    if ("true".equals(c.param("priceOrder"))) {
                        hits.sort((a, b) -> minPrice(a).compareTo(minPrice(b)));
                    } else if ("true".equals(c.param("salesVolumeOrder"))) {
                        hits.sort((a, b) -> mall.sold.get(b.get("id").getAsLong()) - mall.sold.get(a.get("id").getAsLong()));
                    }
                    List<Object> rows = new ArrayList<>();
                    for (JsonObject g : hits) rows.add(goodRow(mall, g));
                    return pageOf(c, rows);
                }
            });
        }

        server.on("GET", "mall/goods/mallDetail/{id}", true, c -> {
            synchronized (mall) {
                JsonObject g = mall.goods.get(num(c.param("id")));
                if (g == null) throw new ApiCall.ApiError(500, "商品不存在");
                return ApiCall.ok(goodDetail(mall, g, c.user.id));
            }
        });

        /* ----------------------------- my shop ----------------------------- */
        server.on("POST", "user/userShopGoods/addGoodsToShop/{goodsSpuId}", true, c -> {
            long spu = num(c.param("goodsSpuId"));
            synchronized (mall) {
                if (!mall.goods.containsKey(spu)) throw new ApiCall.ApiError(500, "商品不存在");
                if (shopGood(mall, c.user.id, spu) != null) throw new ApiCall.ApiError(500, "该商品已在您的店铺中");
                ShopGood s = new ShopGood();
                s.id = mall.nextId++;
                s.spuId = spu;
                mall.shops.computeIfAbsent(c.user.id, k -> new ArrayList<>()).add(s);
            }
            return ApiCall.ok(null);
        });

        server.on("POST", "user/userShopGoods/myShopGoods", true, c -> {
            String shelf = c.param("isShelf");
            synchronized (mall) {
                List<Object> rows = new ArrayList<>();
                for (ShopGood s : mall.shops.getOrDefault(c.user.id, List.of())) {
                    if (shelf != null && Boolean.parseBoolean(shelf) != s.shelf) continue;
                    JsonObject g = mall.goods.get(s.spuId);
                    int quantity = 0;
                    for (JsonElement k : g.getAsJsonArray("skus")) quantity += mall.stock.get(k.getAsJsonObject().get("id").getAsLong());
                    rows.add(map("goodsId", s.spuId, "goodsName", g.get("name").getAsString(), "id", s.id,
                            "isShelf", s.shelf, "mainPicUrl", mainPic(g), "maxPoint", String.valueOf(maxInt(g, "integral")),
                            "maxSellPrice", money(maxPrice(g)), "minPoint", String.valueOf(minInt(g, "integral")),
                            "minSellPrice", money(minPrice(g)), "quantity", quantity,
                            "salesVolume", mall.sold.get(s.spuId)));
                }
                return pageOf(c, rows);
            }
        });

        server.on("POST", "user/userShopGoods/changeShopGoodsShelfStatus", true, c -> {
            long id = num(c.require("id", "缺少参数 id"));
            boolean shelf = Boolean.parseBoolean(c.require("isShelf", "缺少参数 isShelf"));
            synchronized (mall) {
                ShopGood s = myShopGood(mall, c.user.id, id);
                s.shelf = shelf;
            }
            return ApiCall.ok(null);
        });

        server.on("DELETE", "user/userShopGoods/deleteMyShopGoods/{id}", true, c -> {
            long id = num(c.param("id"));
            synchronized (mall) {
                ShopGood s = myShopGood(mall, c.user.id, id);
                mall.shops.get(c.user.id).remove(s);
            }
            return ApiCall.ok(null);
        });

        server.on("GET", "user/userInfo/getUserShopUri", true, c -> ApiCall.ok(c.baseUrl + "shop/" + c.user.id));

        // MeViewModel.modifyStoreInfo: shopImage and/or shopName
        server.on("POST", "user/userInfo/updateAppUserShopInfo", true, c -> {
            String image = c.param("shopImage");
            String name = c.param("shopName");
            if (name != null && name.isBlank()) throw new ApiCall.ApiError(500, "请输入店铺名称");
            synchronized (store) {
                if (image != null) c.user.extra.put("shopImage", image.trim());
                if (name != null) c.user.extra.put("shopName", name.trim());
            }
            return ApiCall.ok(null);
        });

        /* ----------------------------- shop customers ----------------------------- */
        server.on("POST", "user/userShopCustomer/addImUserShopCustomer", true, c -> {
            Store.User customer = store.userByMobileOrAccount(c.require("accountId", "缺少参数 accountId"));
            String shopUserId = c.require("shopUserId", "缺少参数 shopUserId");
            if (customer == null || store.userById(shopUserId) == null) throw new ApiCall.ApiError(500, "用户不存在");
            synchronized (mall) {
                mall.addCustomer(shopUserId, customer.id);
            }
            return ApiCall.ok(null);
        });

        for (String path : new String[]{"user/userShopCustomer/findNotBlackUserShopCustomerList",
                "user/userShopCustomer/findBlackUserShopCustomerList"}) {
            int black = path.contains("NotBlack") ? 0 : 1;
            server.on("POST", path, true, c -> {
                synchronized (mall) {
                    List<Object> rows = new ArrayList<>();
                    for (Customer cu : mall.customers.getOrDefault(c.user.id, List.of())) {
                        if (cu.black != black) continue;
                        Store.User u = store.userById(cu.userId);
                        String name = cu.commentName != null ? cu.commentName : u.nickName;
                        rows.add(map("id", cu.id, "accountId", u.accountId, "customerName", name, "isBlack", cu.black,
                                "cid", u.id, "userShopUrl", c.baseUrl + "shop/" + c.user.id, "customerId", u.id,
                                "headImage", u.headImage));
                    }
                    return pageOf(c, rows);
                }
            });
        }

        // {userFriendId: [customer ids]}
        server.on("POST", "user/userShopCustomer/deleteUserShopCustomer", true, c -> {
            List<Long> ids = longList(c.param("userFriendId"));
            synchronized (mall) {
                mall.customers.getOrDefault(c.user.id, new ArrayList<>()).removeIf(cu -> ids.contains(cu.id));
            }
            return ApiCall.ok(true);
        });

        // UserApi.deleteCustomer {userFriendId: [customer user ids]} (the customer's own page)
        server.on("POST", "chat/im/batchDeleteUserShopCustomer", true, c -> {
            List<String> ids = ContactRoutes.strings(c.param("userFriendId"));
            synchronized (mall) {
                mall.customers.getOrDefault(c.user.id, new ArrayList<>()).removeIf(cu -> ids.contains(cu.userId));
            }
            return ApiCall.ok(true);
        });

        server.on("POST", "user/userShopCustomer/updateUserShopCustomerName", true, c -> {
            long id = num(c.require("id", "缺少参数 id"));
            String name = c.require("commentName", "请输入备注");
            synchronized (mall) {
                myCustomer(mall, c.user.id, id).commentName = name;
            }
            return ApiCall.ok(null);
        });

        server.on("POST", "user/userShopCustomer/updateUserShopCustomerBlack", true, c -> {
            long id = num(c.require("id", "缺少参数 id"));
            int black = (int) num(c.require("isBlack", "缺少参数 isBlack"));
            synchronized (mall) {
                myCustomer(mall, c.user.id, id).black = black == 1 ? 1 : 0;
            }
            return ApiCall.ok(null);
        });

        /* ----------------------------- goods orders ----------------------------- */
        // renderOrder {buyCount, skuId, spuId, source, userAddressId?, distributionUserId?}
        server.on("POST", "order/goods/renderOrder", true, c -> {
            synchronized (mall) {
                return ApiCall.ok(renderOrder(mall, store, c));
            }
        });

        // createOrder {buyCount, skuId, spuId, userAddressId, source, distributionUserId?} -> orderNo
        server.on("POST", "order/goods/createOrder", true, c -> {
            synchronized (mall) {
                Map<String, Object> r = renderOrder(mall, store, c);
                if (r.get("deliveryAddress") == null) throw new ApiCall.ApiError(500, "请选择收货地址");
                if (!(Boolean) r.get("isCanSell")) throw new ApiCall.ApiError(500, (String) r.get("message"));
                Order o = new Order();
                o.id = mall.nextId++;
                long now = System.currentTimeMillis();
                o.orderNo = String.format("G%tY%<tm%<td%06d", now, mall.nextOrderNo++);
                o.buyerId = c.user.id;
                String dist = c.param("distributionUserId");
                o.distributorId = dist == null || dist.isBlank() ? null : String.valueOf(num(dist));
                o.spuId = (Long) r.get("spuId");
                o.skuId = (Long) r.get("skuId");
                o.buyCount = (Integer) r.get("buyCount");
                o.sellPrice = new BigDecimal((String) r.get("sellPrice"));
                o.postFee = new BigDecimal((String) r.get("postFee"));
                o.points = Integer.parseInt(sku(mall.goods.get(o.spuId), o.skuId).get("integral").getAsString()) * o.buyCount;
                @SuppressWarnings("unchecked")
                Map<String, Object> address = (Map<String, Object>) r.get("deliveryAddress");
                o.address = address;
                o.createTime = now;
                mall.stock.merge(o.skuId, -o.buyCount, Integer::sum);
                mall.orders.add(o);
                return ApiCall.ok(o.orderNo);
            }
        });

        // payOrder {orderNo, paymentType}: the payment provider's order string; the order stays
        // unpaid until the provider (in tests: StubServer.payOrder) reports it paid.
        server.on("POST", "order/goods/payOrder", true, c -> {
            String orderNo = c.require("orderNo", "缺少参数 orderNo");
            int type = c.requireInt("paymentType");
            synchronized (mall) {
                mall.expire(System.currentTimeMillis());
                Order o = mall.orderByNo(orderNo);
                if (o == null || !o.buyerId.equals(c.user.id)) throw new ApiCall.ApiError(500, "订单不存在");
                if (o.status != 0) throw new ApiCall.ApiError(500, o.status == 4 ? "订单已关闭" : "订单已支付");
                o.paymentType = type;
                return ApiCall.ok(payInfo(o.orderNo, o.total(), type));
            }
        });

        server.on("GET", "order/goods/queryOrderStatus/{orderNo}", true, c -> {
            synchronized (mall) {
                mall.expire(System.currentTimeMillis());
                Order o = mall.orderByNo(c.param("orderNo"));
                if (o == null) throw new ApiCall.ApiError(500, "订单不存在");
                return ApiCall.ok(map("orderStatus", o.status, "payStatus", o.payStatus,
                        "payTime", o.payTime == 0 ? "" : SystemRoutes.time(o.payTime)));
            }
        });

        // orderList {pageNum, pageSize, orderStatus?}
        server.on("POST", "order/goods/orderList", true, c -> {
            String status = c.param("orderStatus");
            synchronized (mall) {
                mall.expire(System.currentTimeMillis());
                List<Object> rows = new ArrayList<>();
                for (int i = mall.orders.size() - 1; i >= 0; i--) {
                    Order o = mall.orders.get(i);
                    if (!o.buyerId.equals(c.user.id) || o.deleted) continue;
                    if (status != null && num(status) != o.status) continue;
                    rows.add(orderRow(mall, o, false));
                }
                return pageOf(c, rows);
            }
        });

        server.on("GET", "order/goods/orderDetail/{orderId}", true, c -> {
            synchronized (mall) {
                mall.expire(System.currentTimeMillis());
                Order o = myOrder(mall, c.user.id, num(c.param("orderId")));
                Map<String, Object> m = orderDetail(mall, o);
                m.put("waitPayOverTime", SystemRoutes.time(o.createTime + WAIT_PAY_MILLIS));
                m.put("currentTime", SystemRoutes.time(System.currentTimeMillis()));
                return ApiCall.ok(m);
            }
        });

        // cancelOrder {orderNo, closeReason}
        server.on("POST", "order/goods/cancelOrder", true, c -> {
            String orderNo = c.require("orderNo", "缺少参数 orderNo");
            String reason = c.param("closeReason");
            synchronized (mall) {
                mall.expire(System.currentTimeMillis());
                Order o = mall.orderByNo(orderNo);
                if (o == null || !o.buyerId.equals(c.user.id)) throw new ApiCall.ApiError(500, "订单不存在");
                if (o.status != 0) throw new ApiCall.ApiError(500, "订单当前状态不能取消");
                mall.close(o, reason == null ? "" : reason, 0);
            }
            return ApiCall.ok(null);
        });

        server.on("PUT", "order/goods/confirmReceive/{orderId}", true, c -> {
            synchronized (mall) {
                Order o = myOrder(mall, c.user.id, num(c.param("orderId")));
                if (o.status != 2) throw new ApiCall.ApiError(500, "订单当前状态不能确认收货");
                if (o.refund != null && o.refund.status < 4) throw new ApiCall.ApiError(500, "订单退款处理中");
                o.status = 3;
                o.finishTime = System.currentTimeMillis();
                o.track.add(trackItem("已签收", "快件已签收，感谢使用" + o.companyName, o.finishTime));
                if (o.distributorId != null) mall.pointsChanged.accept(o.distributorId);
            }
            return ApiCall.ok(null);
        });

        server.on("DELETE", "order/goods/deleteOrder/{id}", true, c -> {
            synchronized (mall) {
                Order o = myOrder(mall, c.user.id, num(c.param("id")));
                if (o.status != 3 && o.status != 4) throw new ApiCall.ApiError(500, "只能删除已完成或已关闭的订单");
                o.deleted = true;
            }
            return ApiCall.ok(null);
        });

        server.on("GET", "order/goods/orderExpressDetail/{orderId}", true, c -> {
            synchronized (mall) {
                Order o = mall.order(num(c.param("orderId")));
                if (o == null || !(o.buyerId.equals(c.user.id) || c.user.id.equals(o.distributorId))) {
                    throw new ApiCall.ApiError(500, "订单不存在");
                }
                if (o.postId == null) throw new ApiCall.ApiError(500, "暂无物流信息");
                List<Object> items = new ArrayList<>();
                for (int i = o.track.size() - 1; i >= 0; i--) items.add(o.track.get(i));
                return ApiCall.ok(map("companyCode", o.companyCode, "companyName", o.companyName,
                        "createTime", SystemRoutes.time(o.deliveryTime), "data", items, "id", o.id,
                        "isCheck", o.status == 3, "orderId", o.id, "postId", o.postId,
                        "updateTime", SystemRoutes.time(o.finishTime != 0 ? o.finishTime : o.deliveryTime)));
            }
        });

        /* ----------------------------- distribution orders (the shop owner's view) ----------------------------- */
        // {pageNum, pageSize, beginCreateTime?, endCreateTime?, orderNo?, orderStatus?}; status 5 refunding, 6 refunded
        server.on("POST", "order/goods/distributionOrderList", true, c -> {
            String begin = c.param("beginCreateTime");
            String end = c.param("endCreateTime");
            String orderNo = c.param("orderNo");
            String status = c.param("orderStatus");
            synchronized (mall) {
                mall.expire(System.currentTimeMillis());
                List<Object> rows = new ArrayList<>();
                for (int i = mall.orders.size() - 1; i >= 0; i--) {
                    Order o = mall.orders.get(i);
                    if (!c.user.id.equals(o.distributorId)) continue;
                    String created = SystemRoutes.time(o.createTime);
                    if (begin != null && created.compareTo(begin) < 0) continue;
                    if (end != null && created.compareTo(end) > 0) continue;
                    if (orderNo != null && !orderNo.isBlank() && !o.orderNo.contains(orderNo.trim())) continue;
                    if (status != null && !matchesDistributionStatus(o, (int) num(status))) continue;
                    rows.add(orderRow(mall, o, true));
                }
                return pageOf(c, rows);
            }
        });

        server.on("GET", "order/goods/distributionOrderDetail/{orderId}", true, c -> {
            synchronized (mall) {
                Order o = mall.order(num(c.param("orderId")));
                if (o == null || !c.user.id.equals(o.distributorId)) throw new ApiCall.ApiError(500, "订单不存在");
                Map<String, Object> m = orderDetail(mall, o);
                m.put("pointsAmount", String.valueOf(o.points));
                return ApiCall.ok(m);
            }
        });

        /* ----------------------------- refunds ----------------------------- */
        server.on("GET", "order/goods/refund/renderOrderRefund/{orderNo}", true, c -> {
            synchronized (mall) {
                Order o = mall.orderByNo(c.param("orderNo"));
                if (o == null || !o.buyerId.equals(c.user.id)) throw new ApiCall.ApiError(500, "订单不存在");
                return ApiCall.ok(renderRefund(cat, o));
            }
        });

        // applyOrderRefund {orderNo, refundReason (reason id), refundType, refundImages?, refundRemark?}
        server.on("POST", "order/goods/refund/applyOrderRefund", true, c -> {
            String orderNo = c.require("orderNo", "缺少参数 orderNo");
            synchronized (mall) {
                Order o = mall.orderByNo(orderNo);
                if (o == null || !o.buyerId.equals(c.user.id)) throw new ApiCall.ApiError(500, "订单不存在");
                if (o.status < 1 || o.status > 3) throw new ApiCall.ApiError(500, "订单当前状态不能退款");
                if (o.refund != null && o.refund.status != 5) throw new ApiCall.ApiError(500, "已有进行中的退款申请");
                Refund r = new Refund();
                r.id = mall.nextId++;
                r.createTime = r.updateTime = System.currentTimeMillis();
                fillRefund(c, cat, o, r);
                o.refund = r;
            }
            return ApiCall.ok(null);
        });

        // applyOrderRefundUpd {id, refundReason, refundType, refundImages?, refundRemark?}: a refused request, changed
        server.on("POST", "order/goods/refund/applyOrderRefundUpd", true, c -> {
            long id = num(c.require("id", "缺少参数 id"));
            synchronized (mall) {
                Order o = myRefundOrder(mall, c.user.id, id);
                if (o.refund.status != 1 && o.refund.status != 0) throw new ApiCall.ApiError(500, "退款申请当前状态不能修改");
                fillRefund(c, cat, o, o.refund);
                o.refund.status = 0;
                o.refund.rejectReason = "";
                o.refund.updateTime = System.currentTimeMillis();
            }
            return ApiCall.ok(null);
        });

        server.on("GET", "order/goods/refund/orderRefundDetail/{refundId}", true, c -> {
            synchronized (mall) {
                Order o = myRefundOrder(mall, c.user.id, num(c.param("refundId")));
                Refund r = o.refund;
                JsonObject ra = cat.getAsJsonObject("refundAddress");
                Object returnAddress = r.type == 1 && r.status >= 2 && r.status != 5
                        ? map("name", ra.get("name").getAsString(), "phone", ra.get("phone").getAsString(),
                        "address", ra.get("address").getAsString(), "detailAddress", ra.get("address").getAsString())
                        : null;
                return ApiCall.ok(map("createTime", SystemRoutes.time(r.createTime), "expressCompanyCode", r.companyCode,
                        "expressCompanyName", r.companyName, "expressImages", r.expressImages, "id", r.id,
                        "orderId", o.id, "postId", r.postId, "refundAmount", money(o.total()),
                        "refundDeliveryAddress", returnAddress, "refundImages", r.images, "refundReason", r.reason,
                        "refundRemark", r.remark, "refundStatus", r.status, "refundType", r.type,
                        "rejectReason", r.rejectReason, "updateTime", SystemRoutes.time(r.updateTime)));
            }
        });

        server.on("PUT", "order/goods/refund/cancelOrderRefund/{refundId}", true, c -> {
            synchronized (mall) {
                Order o = myRefundOrder(mall, c.user.id, num(c.param("refundId")));
                if (o.refund.status >= 4) throw new ApiCall.ApiError(500, "退款申请当前状态不能撤销");
                o.refund.status = 5;
                o.refund.updateTime = System.currentTimeMillis();
            }
            return ApiCall.ok(null);
        });

        server.on("GET", "order/goods/refund/renderOrderRefundUpd/{refundId}", true, c -> {
            synchronized (mall) {
                return ApiCall.ok(renderRefund(cat, myRefundOrder(mall, c.user.id, num(c.param("refundId")))));
            }
        });

        server.on("GET", "order/goods/refund/renderOrderReturnGoods/{refundId}", true, c -> {
            synchronized (mall) {
                myRefundOrder(mall, c.user.id, num(c.param("refundId")));
                return ApiCall.ok(ApiCall.GSON.fromJson(cat.getAsJsonArray("expressCompanies"), List.class));
            }
        });

        // submitOrderReturnGoods {id, postId, companyCode, companyName, expressImages?}
        server.on("POST", "order/goods/refund/submitOrderReturnGoods", true, c -> {
            long id = num(c.require("id", "缺少参数 id"));
            String postId = c.require("postId", "请输入物流单号");
            String code = c.require("companyCode", "请选择物流公司");
            synchronized (mall) {
                Order o = myRefundOrder(mall, c.user.id, id);
                if (o.refund.type != 1 || o.refund.status != 2) throw new ApiCall.ApiError(500, "当前不需要寄回商品");
                o.refund.postId = postId;
                o.refund.companyCode = code;
                o.refund.companyName = c.param("companyName") == null ? code : c.param("companyName");
                o.refund.expressImages = stringList(c.param("expressImages"));
                o.refund.status = 3;
                o.refund.updateTime = System.currentTimeMillis();
            }
            return ApiCall.ok(null);
        });

        // CoreNetApi.getComplaintTypes(type): the order-cancel reasons come from the catalogue
        server.on("GET", "system/dict/data/type/{dictType}", false, c -> {
            String type = c.param("dictType");
            List<Object> list = new ArrayList<>();
            if (type.equals("order_refund_reason")) {
                int i = 1;
                for (JsonElement e : cat.getAsJsonArray("orderCancelReasons")) {
                    list.add(map("createTime", "", "dictCode", i, "dictLabel", e.getAsString(), "dictSort", i,
                            "dictType", type, "dictValue", String.valueOf(i), "isDefault", "N", "listClass", "",
                            "remark", "", "status", "0"));
                    i++;
                }
            } else {
                list.addAll(ContactRoutes.dict(type));  // the contact kit's complaint reasons
            }
            return ApiCall.ok(list);
        });
        return mall;
    }

    /* ----------------------------- helpers ----------------------------- */

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static long num(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw new ApiCall.ApiError(500, "参数格式错误: " + s);
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** One page of rows; pageNum counts from 0 as the app sends it. */
    static ApiCall.PageDataResult pageOf(ApiCall c, List<?> rows) throws IOException {
        int pageNum = c.param("pageNum") == null ? 0 : (int) num(c.param("pageNum"));
        int pageSize = c.param("pageSize") == null ? 20 : (int) num(c.param("pageSize"));
        int from = Math.min(rows.size(), Math.max(0, pageNum) * Math.max(1, pageSize));
        int to = Math.min(rows.size(), from + Math.max(1, pageSize));
        return ApiCall.page(new ArrayList<>(rows.subList(from, to)), rows.size());
    }

    static List<String> stringList(String json) {
        List<String> out = new ArrayList<>();
        if (json == null || json.isBlank()) return out;
        JsonElement e = JsonParser.parseString(json);
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    static List<Long> longList(String json) {
        List<Long> out = new ArrayList<>();
        for (String s : stringList(json)) out.add(num(s));
        return out;
    }

    static String mainPic(JsonObject g) {
        return g.has("mainPicUrl") ? g.get("mainPicUrl").getAsString() : "";
    }

    static JsonObject sku(JsonObject g, long skuId) {
        for (JsonElement e : g.getAsJsonArray("skus")) {
            if (e.getAsJsonObject().get("id").getAsLong() == skuId) return e.getAsJsonObject();
        }
        return null;
    }

    static BigDecimal minPrice(JsonObject g) {
        BigDecimal min = null;
        for (JsonElement e : g.getAsJsonArray("skus")) {
            BigDecimal p = new BigDecimal(e.getAsJsonObject().get("sellPrice").getAsString());
            if (min == null || p.compareTo(min) < 0) min = p;
        }
        return min;
    }

    static BigDecimal maxPrice(JsonObject g) {
        BigDecimal max = null;
        for (JsonElement e : g.getAsJsonArray("skus")) {
            BigDecimal p = new BigDecimal(e.getAsJsonObject().get("sellPrice").getAsString());
            if (max == null || p.compareTo(max) > 0) max = p;
        }
        return max;
    }

    static int minInt(JsonObject g, String key) {
        int min = Integer.MAX_VALUE;
        for (JsonElement e : g.getAsJsonArray("skus")) min = Math.min(min, e.getAsJsonObject().get(key).getAsInt());
        return min;
    }

    static int maxInt(JsonObject g, String key) {
        int max = 0;
        for (JsonElement e : g.getAsJsonArray("skus")) max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        return max;
    }

    static ShopGood shopGood(Mall mall, String owner, long spuId) {
        for (ShopGood s : mall.shops.getOrDefault(owner, List.of())) if (s.spuId == spuId) return s;
        return null;
    }

    static ShopGood myShopGood(Mall mall, String owner, long id) {
        for (ShopGood s : mall.shops.getOrDefault(owner, List.of())) if (s.id == id) return s;
        throw new ApiCall.ApiError(500, "店铺商品不存在");
    }

    static Customer myCustomer(Mall mall, String owner, long id) {
        for (Customer c : mall.customers.getOrDefault(owner, List.of())) if (c.id == id) return c;
        throw new ApiCall.ApiError(500, "顾客不存在");
    }

    static Order myOrder(Mall mall, String userId, long id) {
        Order o = mall.order(id);
        if (o == null || !o.buyerId.equals(userId) || o.deleted) throw new ApiCall.ApiError(500, "订单不存在");
        return o;
    }

    static Order myRefundOrder(Mall mall, String userId, long refundId) {
        Order o = mall.orderByRefund(refundId);
        if (o == null || !o.buyerId.equals(userId)) throw new ApiCall.ApiError(500, "退款申请不存在");
        return o;
    }

    static Map<String, Object> goodRow(Mall mall, JsonObject g) {
        long id = g.get("id").getAsLong();
        return map("id", id, "name", g.get("name").getAsString(), "mainPicUrl", mainPic(g),
                "minSellPrice", money(minPrice(g)), "minPoint", String.valueOf(minInt(g, "integral")),
                "integral", String.valueOf(minInt(g, "integral")), "salesVolume", mall.sold.get(id));
    }

    static Map<String, Object> goodDetail(Mall mall, JsonObject g, String userId) {
        long id = g.get("id").getAsLong();
        List<Object> skus = new ArrayList<>();
        int quantity = 0;
        for (JsonElement e : g.getAsJsonArray("skus")) {
            JsonObject s = e.getAsJsonObject();
            int left = mall.stock.get(s.get("id").getAsLong());
            quantity += left;
            skus.add(map("distributionSkuId", 0L, "distributionSpuId", null, "id", s.get("id").getAsLong(),
                    "originPrice", s.get("originPrice").getAsString(), "quantity", left, "quantityWarning", 0,
                    "sellPrice", s.get("sellPrice").getAsString(),
                    "skuPicUrl", s.has("skuPicUrl") ? s.get("skuPicUrl").getAsString() : mainPic(g),
                    "skuPvs", s.get("skuPvs").getAsString(), "spuId", id, "weight", 0,
                    "skuName", s.get("skuName").getAsString(), "integral", s.get("integral").getAsString()));
        }
        List<Object> props = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("properties")) {
            JsonObject p = e.getAsJsonObject();
            List<Object> values = new ArrayList<>();
            for (JsonElement v : p.getAsJsonArray("values")) {
                values.add(map("id", v.getAsJsonObject().get("id").getAsLong(),
                        "text", v.getAsJsonObject().get("text").getAsString(), "values", null, "curPropertyId", null));
            }
            props.add(map("id", p.get("id").getAsLong(), "text", p.get("text").getAsString(), "values", values,
                    "curPropertyId", null));
        }
        JsonArray images = g.has("images") ? g.getAsJsonArray("images") : new JsonArray();
        return map("desc", g.get("desc").getAsString(), "goodsSkuList", skus, "id", id,
                "images", ApiCall.GSON.fromJson(images, List.class),
                "isDistributed", shopGood(mall, userId, id) != null, "isMine", false, "mainPicUrl", mainPic(g),
                "maxSellPrice", money(maxPrice(g)), "minSellPrice", money(minPrice(g)), "name", g.get("name").getAsString(),
                "quantity", quantity, "salesVolume", mall.sold.get(id), "skuProperties", props, "status", 1, "type", 0,
                "videoPicUrl", "", "localhost", g.get("localhost").getAsString(), "videoUrl", "");
    }

    static Map<String, Object> renderOrder(Mall mall, Store store, ApiCall c) throws IOException {
        long spuId = num(c.require("spuId", "缺少参数 spuId"));
        long skuId = num(c.require("skuId", "缺少参数 skuId"));
        int count = (int) num(c.require("buyCount", "缺少参数 buyCount"));
        JsonObject g = mall.goods.get(spuId);
        JsonObject s = g == null ? null : sku(g, skuId);
        if (s == null) throw new ApiCall.ApiError(500, "商品不存在");
        if (count < 1) throw new ApiCall.ApiError(500, "购买数量不能小于1");
        String addressId = c.param("userAddressId");
        Map<String, Object> address = null;
        if (addressId != null && !addressId.isBlank()) {
            // The delivery addresses are the Me tab's (MeAccount); the order keeps a copy.
            synchronized (store) {
                for (Map<String, Object> a : c.user.me.addresses) {
                    if (num(String.valueOf(a.get("id"))) == num(addressId)) address = new LinkedHashMap<>(a);
                }
            }
            if (address == null) throw new ApiCall.ApiError(500, "收货地址不存在");
        }
        int left = mall.stock.get(skuId);
        boolean canSell = left >= count;
        BigDecimal price = new BigDecimal(s.get("sellPrice").getAsString());
        BigDecimal postFee = new BigDecimal(g.get("postFee").getAsString());
        String firstName = "", secondName = "";
        for (JsonElement e : mall.catalogue.getAsJsonArray("categories")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("categoryId").getAsLong() == g.get("firstCategoryId").getAsLong()) firstName = o.get("name").getAsString();
            if (o.get("categoryId").getAsLong() == g.get("secondCategoryId").getAsLong()) secondName = o.get("name").getAsString();
        }
        return map("buyCount", count, "deliveryAddress", address,
                "firstCategoryId", g.get("firstCategoryId").getAsLong(), "firstCategoryName", firstName,
                "goodsAmount", money(price.multiply(BigDecimal.valueOf(count))), "goodsType", 0, "isCanSell", canSell,
                "message", canSell ? "" : (left <= 0 ? "商品已售罄" : "库存不足，仅剩" + left + "件"),
                "postFee", money(postFee), "secondCategoryId", g.get("secondCategoryId").getAsLong(),
                "secondCategoryName", secondName, "sellPrice", money(price), "skuId", skuId,
                "skuName", s.get("skuName").getAsString(), "skuPicUrl", mainPic(g), "spuId", spuId,
                "spuName", g.get("name").getAsString(), "thirdCategoryId", 0, "thirdCategoryName", "");
    }

    /** What the payment SDK is handed: an Alipay order string for type 1, WeChat fields otherwise. */
    static Map<String, Object> payInfo(String orderNo, BigDecimal amount, int type) {
        long ts = System.currentTimeMillis() / 1000;
        if (type == 1) {
            // The Alipay order string built here carries no sign field and a fixed app id, whereas
            // a real Alipay app-payment order string is signed for a merchant account.
            return map("appId", null, "nonceStr", null, "package", null, "partnerId", null, "prepayId", null,
                    "sign", null, "timeStamp", null,
                    "orderStr", "app_id=stub&biz_content={\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\""
                            + money(amount) + "\"}&method=alipay.trade.app.pay&timestamp=" + ts);
        }
        // The WeChat fields here are fixed values, and the prepay id is made from the order
        // number; a real WeChat Pay app payment is instead given a prepay id and a signature
        // issued for a merchant order.
        return map("appId", "stub", "nonceStr", Long.toHexString(ts), "package", "Sign=WXPay", "partnerId", "stub",
                "prepayId", "wx" + orderNo, "sign", "stub", "timeStamp", String.valueOf(ts), "orderStr", null);
    }

    static Map<String, Object> trackItem(String status, String content, long time) {
        return map("content", content, "status", status, "time", SystemRoutes.time(time));
    }

    static Map<String, Object> orderRow(Mall mall, Order o, boolean distribution) {
        Map<String, Object> m = map("actualPayAmount", o.payTime == 0 ? "0.00" : money(o.total()),
                "buyCount", o.buyCount, "createTime", SystemRoutes.time(o.createTime), "goodsAmount", money(o.goodsAmount()),
                "hasOverRefundTime", false, "id", o.id, "orderNo", o.orderNo, "orderStatus", o.status,
                "postFeeAmount", money(o.postFee), "refundRequestId", o.refund == null ? null : o.refund.id,
                "refundRequestStatus", o.refund == null ? null : o.refund.status, "sellPrice", money(o.sellPrice),
                "skuName", "", "skuPicUrl", "", "spuName", "", "totalAmount", money(o.total()));
        fillGoodsNames(mall, o, m);
        if (distribution) {
            m.put("pointsAmount", String.valueOf(o.points));
            if (o.refund == null) {
                m.put("refundRequestId", 0L);
                m.put("refundRequestStatus", 0);
            }
        }
        return m;
    }

    static Map<String, Object> orderDetail(Mall mall, Order o) {
        Map<String, Object> m = orderRow(mall, o, false);
        m.put("closeBy", o.closeBy);
        m.put("closeReason", o.closeReason);
        m.put("deliveryAddress", o.address);
        m.put("deliveryTime", o.deliveryTime == 0 ? null : SystemRoutes.time(o.deliveryTime));
        m.put("finishTime", o.finishTime == 0 ? null : SystemRoutes.time(o.finishTime));
        m.put("payTime", o.payTime == 0 ? null : SystemRoutes.time(o.payTime));
        m.put("paymentType", o.paymentType);
        m.put("postFeeAmount", o.postFee.doubleValue());
        m.put("skuId", o.skuId);
        m.put("spuId", o.spuId);
        m.put("expressLatest", o.postId == null || o.track.isEmpty() ? null : expressLatest(o));
        return m;
    }

    private static Map<String, Object> expressLatest(Order o) {
        Map<String, Object> last = o.track.get(o.track.size() - 1);
        return map("companyCode", o.companyCode, "companyName", o.companyName, "content", last.get("content"),
                "isCheck", o.status == 3, "postId", o.postId, "status", last.get("status"), "time", last.get("time"));
    }

    /** The goods names live in the catalogue; the order keeps ids only. */
    private static void fillGoodsNames(Mall mall, Order o, Map<String, Object> m) {
        JsonObject spu = mall.goods.get(o.spuId);
        if (spu == null) return;
        m.put("spuName", spu.get("name").getAsString());
        m.put("skuPicUrl", mainPic(spu));
        JsonObject s = sku(spu, o.skuId);
        if (s != null) m.put("skuName", s.get("skuName").getAsString());
    }

    static boolean matchesDistributionStatus(Order o, int status) {
        if (status < 0) return true;
        if (status == 5) return o.refund != null && o.refund.status < 4;
        if (status == 6) return o.refund != null && o.refund.status == 4;
        return o.status == status;
    }

    static Map<String, Object> renderRefund(JsonObject cat, Order o) {
        List<Object> reasons = ApiCall.GSON.fromJson(cat.getAsJsonArray("refundReasons"), List.class);
        // Before delivery only a plain refund is possible; afterwards the buyer may also return the goods.
        int supported = o.status == 1 ? 0 : 2;
        return map("maxRefundFee", money(o.total()), "reasonItemList", reasons, "supportedType", supported);
    }

    static void fillRefund(ApiCall c, JsonObject cat, Order o, Refund r) throws IOException {
        String reasonId = c.require("refundReason", "请选择退款原因");
        JsonObject reason = null;
        for (JsonElement e : cat.getAsJsonArray("refundReasons")) {
            if (e.getAsJsonObject().get("reasonId").getAsString().equals(reasonId)) reason = e.getAsJsonObject();
        }
        if (reason == null) throw new ApiCall.ApiError(500, "请选择退款原因");
        String remark = c.param("refundRemark");
        List<String> images = stringList(c.param("refundImages"));
        if (reason.get("refundDescRequired").getAsBoolean() && (remark == null || remark.isBlank())) {
            throw new ApiCall.ApiError(500, "请输入退款说明");
        }
        if (reason.get("proofRequired").getAsBoolean() && images.isEmpty()) throw new ApiCall.ApiError(500, "请选择凭证");
        int type = c.param("refundType") == null ? 0 : (int) num(c.param("refundType"));
        if (type == 1 && o.status == 1) throw new ApiCall.ApiError(500, "未发货订单只能仅退款");
        r.reasonId = reasonId;
        r.reason = reason.get("reasonText").getAsString();
        r.remark = remark == null ? "" : remark;
        r.images = images;
        r.type = type;
    }
}
