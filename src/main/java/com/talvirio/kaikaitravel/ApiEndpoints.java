/*
 * Holds the app's request addresses and analytics keys as public static String fields on one class
 * with no methods. Most values fall into three kinds that sit side by side: full endpoint
 * addresses, relative paths meant to follow one of the base-address fields, and short event and
 * parameter keys. Many addresses carry ? segments in path position or end in ?, and nothing in
 * this class fills or joins them, so any substitution or joining happens where a field is read.
 * Most fields are final compile-time constants, while defaultCode and a group of fields near the
 * end are plain statics that any code can reassign at run time.
 */
package com.talvirio.kaikaitravel;

/**
 * The class declares only fields, so it keeps no per-instance state and each field is reached
 * through the class name. The final fields are initialised with string literals, so the Java
 * compiler copies their text into each class that reads them; after such a value is edited, every
 * reading class must be recompiled or it keeps the old text. The non-final fields are read at run
 * time and are not copied this way.
 */
public class ApiEndpoints {
    // Hourly rental order
    public static final String ordersPathTemplate = "api/v1.0/orders/?/?";
    /**
     * Version 1.4 of the order detail address, with one ? standing where an order value goes,
     * before /detail. If the ? is left unfilled, standard URL syntax treats it as the start of the
     * query, so the path ends at orders/ and /detail becomes query text. orderDetailV13Url near
     * the end has the same layout at version 1.3; the two are separate strings, so editing one
     * leaves the other as it was.
     */
    public static final String orderDetailUrl =
            "https://api.carrental.example/hourlyRate/api/v1.4/orders/?/detail";

    // Deposit related
    public static final String depositPathTemplate = "api/v1.0/pay/deposite/?";
    /**
     * Relative path with the same api/v1.0/pay stem as depositPathTemplate, but its ? is an inner
     * segment followed by /detail: 9 in its place gives api/v1.0/pay/9/detail once a base ending
     * in a slash is put in front. The path has no leading slash, so joining it to a base without a
     * trailing slash, such as mobileWebBaseUrl, would fuse the last base segment and api into one
     * segment.
     */
    public static final String payDetailPath = "api/v1.0/pay/?/detail";

    // Car return details
    public static final String carReturnPageUrl =
            "https://api.carrental.example/hourlyRate/api/v2.0/cars/car/return/?/page";

    // Orders package
    public static final String ordersUrlV1 =
            "https://api.carrental.example/hourlyRate/api/v1.0/orders/?";
    /**
     * Same layout as ordersUrlV1 just above, differing only in the v2.0 version segment, so a
     * version is chosen by choosing the field. The ? is the last segment: with 123 in its place
     * the address ends orders/123. Left unfilled, URL parsing reads the ? as an empty query, and
     * the request path ends at orders/. ordersV2Url near the end holds this same text without the
     * trailing /?.
     */
    public static final String ordersUrlV2 =
            "https://api.carrental.example/hourlyRate/api/v2.0/orders/?";
    /**
     * Fixed address with no ? marker, so nothing goes into its path; getEvaluationUrl below shares
     * every segment except the last one.
     */
    public static final String saveEvaluationUrl =
            "https://api.carrental.example/hourlyRate/api/v1.0/orderevaluation/saveEvaluation";
    public static final String getEvaluationUrl =
            "https://api.carrental.example/hourlyRate/api/v1.0/orderevaluation/getEvaluation";

    // Wallet
    public static final String toPayPath = "front/wallet/toPay.do";
    /**
     * Relative wallet path; getMoneyQueryPath further down holds the same text with a trailing ?.
     * Neither field is built from the other, so a change to this path has to be copied there by
     * hand to keep the two in step.
     */
    public static final String getMoneyPath = "front/wallet/getMoney.do";
    /**
     * Relative path whose version segment comes after orders, unlike the api/vX paths of the
     * hourly group; the single ? is an inner segment, so 88 gives front/orders/v1.0/88/charging
     * once a base is in front.
     */
    public static final String chargingPath = "front/orders/v1.0/?/charging";
    /**
     * Full address whose leading part equals newEnergyBaseUrl, so newEnergyBaseUrl followed by
     * front/wallet/listRechargeRecords.do produces exactly the same text.
     */
    public static final String rechargeRecordsUrl =
            "https://api.carrental.example/newEnergy/front/wallet/listRechargeRecords.do";
    /**
     * Relative path with no ? segment: it needs a base ending in a slash in front, but no path
     * values go into it.
     */
    public static final String rechargeDetailPath =
            "front/wallet/getRechargeDetail.do";

    // Login check code
    public static final String loginCheckCodePath =
            "web/loginWeb/getLoginCheckCode.ihtml";

    // Account page
    public static final String accountUrl =
            "https://m.carrental.example/user/account";
    // Insurance order page
    public static final String insuranceOrderUrl =
            "https://m.carrental.example/orders/insurance";

    // ============ MemberAccounts & PayMent ============
    public static final String memberPayOrdersPath =
            "front/memberAcounts/v1.1/?/payOrders";
    /**
     * Relative .ihtml path with no marker and no leading slash, so it only becomes a complete
     * address after a base that ends in a slash is put in front of it.
     */
    public static final String doPayPath =
            "pay/paymentGatwayWeb/doPay.ihtml";
    public static final String paymentGatewayPath =
            "front/payment/paymentGateway.do";
    /**
     * Equal to getMoneyPath plus a trailing ?. Appending a=1&b=2 gives
     * front/wallet/getMoney.do?a=1&b=2 directly. Appending a query that starts with its own ?
     * would leave a doubled ?, which URL syntax reads as part of the query text.
     */
    public static final String getMoneyQueryPath =
            "front/wallet/getMoney.do?";
    /**
     * Plain text, not an address; nothing here checks its form, so any code that shows or dials it
     * receives the literal exactly as written.
     */
    public static final String hotlinePhone = "0000-12345678";

    // ============ Relet orders ============
    public static final String reletGenOrderUrl =
            "https://api.carrental.example/newEnergy/front/order/reletGenOrder.do?";
    /**
     * Ends in ? like reletGenOrderUrl above it, so a query string appended directly follows the ?;
     * both are complete addresses and need no base in front.
     */
    public static final String reletSubmitOrderUrl =
            "https://api.carrental.example/newEnergy/front/order/reletSubmitOrder.do?";

    // ============ Zhima Credit (ZMXY) and credit card binding ============
    public static final String zmxyAuthUrl =
            "https://api.carrental.example/payment/api/v1.0/zmxy/auth2?";
    /**
     * Holds exactly the same text as zmxyCreditStatusAltUrl further down. Both are final string
     * literals, so the JVM interns them to one String object and == between them is true. They are
     * still declared separately, so editing one leaves the other on the old text.
     * zmxyCreditStatusV3Url below differs only in the version segment.
     */
    public static final String zmxyCreditStatusV2Url =
            "https://api.carrental.example/payment/api/v2.0/zmxy/creditStatus";
    /**
     * Version 3 form of the address above; which of the two is used is decided wherever a field is
     * referenced, not here.
     */
    public static final String zmxyCreditStatusV3Url =
            "https://api.carrental.example/payment/api/v3.0/zmxy/creditStatus";
    /**
     * Version 2 auth address without a trailing ?, whereas the v1.0 auth2 address above ends in ?,
     * so only that one takes a directly appended query.
     */
    public static final String zmxyAuthV2Url =
            "https://api.carrental.example/payment/api/v2.0/zmxy/auth";
    /**
     * Same text as hourlyDepositUrlV2 in the hourly group; the two are separate fields with equal
     * interned literals, so a change to one does not carry over to the other. gatewayDepositUrl
     * and invoiceDepositUrl end in the same deposite segment but sit under the gateway prefixes
     * and are different strings.
     */
    public static final String depositV2Url =
            "https://api.carrental.example/hourlyRate/api/v2.0/deposite";
    /**
     * The ? follows a slash, so once filled it becomes the last path segment: with 77 in its place
     * the path ends bindUserInfo/77. Left unfilled, URL parsing ends the path at bindUserInfo/ and
     * treats the rest as an empty query.
     */
    public static final String creditBindUserInfoUrl =
            "https://api.carrental.example/payment/api/credit/bindUserInfo/?";
    public static final String creditBindPayUrl =
            "https://api.carrental.example/payment/api/credit/bind/pay/noauth";
    /**
     * Uses the version segment v1 with no minor part, unlike the v1.0 style of the neighbouring
     * payment addresses, so a text replacement aimed at v1.0 does not reach it.
     */
    public static final String bankInfoUrl =
            "https://api.carrental.example/payment/api/v1/bank/bankInfo";
    public static final String bankListUrl =
            "https://api.carrental.example/payment/api/credit/bankList";

    // ============ Credit card unbinding ============
    public static final String creditAuthUnbindUrl =
            "https://api.carrental.example/payment/api/credit/auth/unbind";
    /**
     * Its text is a prefix of creditBindPayUrl above, so matching addresses with startsWith would
     * also accept that one; String.equals keeps the two apart.
     */
    public static final String creditBindUrl =
            "https://api.carrental.example/payment/api/credit/bind";
    /**
     * Ends in a slash with no ? marker, so a value appended directly becomes the last segment:
     * adding 55 gives removeBinding/55. A value that itself starts with a slash would produce a
     * doubled slash.
     */
    public static final String creditRemoveBindingUrl =
            "https://api.carrental.example/payment/api/credit/removeBinding/";

    public static final String jobUrl =
            "https://api.carrental.example/web/job/v2/getJob.ihtml";

    /**
     * Root address ending in a slash. The relative paths in this class have no leading slash, so
     * base plus path joins with exactly one slash. hourlyRateBaseUrl and newEnergyBaseUrl extend
     * this root by one segment each and also end in a slash; mobileWebBaseUrl is on another host
     * and has no trailing slash.
     */
    public static final String apiBaseUrl = "https://api.carrental.example/";
    public static final String sharesRewardsUrl =
            "https://api.carrental.example/hourlyRate/api/v1.0/shares/rewords";

    // ============ Analytics event and parameter names ============
    public static final String analyticsPageHome = "page_home";
    /**
     * Event keys follow a base-then-suffix pattern: page_home and page_home_click differ only by
     * _click. Only the string value is visible to whatever consumes a key, so renaming the field
     * is a source-level change, while editing the literal changes the key itself.
     */
    public static final String analyticsPageHomeClick = "page_home_click";
    /**
     * Short keys such as city, ad and order carry no page prefix, so one text can be shared by
     * several events; editing it here changes it for every reference to the field.
     */
    public static final String analyticsCity = "city";
    public static final String analyticsAd = "ad";
    public static final String analyticsDailyCar = "daily_car";
    public static final String analyticsHourlyCar = "hourly _car";
    public static final String analyticsExile = "exile";
    public static final String analyticsSpecialActivity = "special_activity";
    public static final String analyticsOrder = "order";
    /**
     * Uses a hyphen where its neighbours use underscores; Java compares strings character by
     * character, so the separator is part of the key.
     */
    public static final String analyticsHotCar = "hot-car";
    public static final String analyticsPhone = "phone";
    /**
     * city_select is an event key and city_name its companion name key; the same event-plus-name
     * pairing recurs below with hotcar_click and hotcar_name.
     */
    public static final String analyticsCitySelect = "city_select";
    public static final String analyticsCityName = "city_name";
    public static final String analyticsHotcarClick = "hotcar_click";
    public static final String analyticsHotcarName = "hotcar_name";
    /**
     * The daily_ keys come in start and end pairs for city, station and time; each pair differs
     * only in start versus end, which keeps the two ends of a trip under separate keys.
     */
    public static final String analyticsDailyStartCity = "daily_startcity";
    public static final String analyticsDailyStartStation = "daily_startstation";
    public static final String analyticsDailyEndCity = "daily_endcity";
    public static final String analyticsDailyEndStation = "daily_endstation";
    public static final String analyticsDailyStartTime = "daily_starttime";
    public static final String analyticsDailyEndTime = "daily_endtime";
    public static final String analyticsDailyGotoSelect = "daily_gotoselect";
    public static final String analyticsDailyCity = "daily_city";
    public static final String analyticsDailyCityName = "daily_city_name";
    /**
     * Base key for the day-car time step; analyticsDaycarTimeClick and analyticsDaycarTimeChange
     * further down are this text plus _click and _change.
     */
    public static final String analyticsDaycarTime = "daycar_time";

    /**
     * Uses a singular share segment, whereas sharesRewardsUrl and sharesNewListUrl use shares; the
     * two are different paths under the same prefix.
     */
    public static final String shareConfigUrl =
            "https://api.carrental.example/hourlyRate/api/v1.0/share/config";
    public static final String updateMemberCityUrl =
            "https://api.carrental.example/web/loginWeb/updateMemberCityInfo.ihtml";
    /**
     * Carries an extra smalltwo segment before web/, unlike combineLeaseAddressUrl just below, so
     * the two combine addresses sit under different path roots.
     */
    public static final String combineOpenRegionUrl =
            "https://api.carrental.example/smalltwo/web/combineOpenRegion/getCombineOpenRegion.ihtml";
    public static final String combineLeaseAddressUrl =
            "https://api.carrental.example/web/combineLeaseAddress/getCombineLeaseAddress.ihtml";

    // ============ H5 pages and hourly rental endpoints ============
    public static final String guideUrl =
            "https://m.carrental.example/car/?/guide";
    /**
     * Page address on the mobile web host with one inner ?: 12 gives car/12/rental/information.
     * guideUrl above and depositInfoUrl below use the same car/?/... layout with a different tail.
     */
    public static final String rentalInformationUrl =
            "https://m.carrental.example/car/?/rental/information";
    public static final String depositInfoUrl =
            "https://m.carrental.example/car/?/deposit/info";
    /**
     * Same text as depositV2Url; the note there on separate but equal fields applies here too.
     */
    public static final String hourlyDepositUrlV2 =
            "https://api.carrental.example/hourlyRate/api/v2.0/deposite";
    /**
     * Fixed v1.0 deposit address with no marker; it shares the deposite segment with the v2.0
     * deposit addresses but sits at a different version.
     */
    public static final String depositAmountDetailUrl =
            "https://api.carrental.example/hourlyRate/api/v1.0/deposite/amount/detail";
    public static final String suggestAddressesUrl =
            "https://api.carrental.example/hourlyRate/api/v1.1/suggestAddresses";
    public static final String faultReportUrl =
            "https://api.carrental.example/hourlyRate/api/v1.0/cars/car/faultReport";
    public static final String registerMemberUrl =
            "https://api.carrental.example/web/loginWeb/v2/registerMenber.ihtml";

    /**
     * Identical text to zmxyCreditStatusV2Url; the two fields are maintained separately.
     */
    public static final String zmxyCreditStatusAltUrl =
            "https://api.carrental.example/payment/api/v2.0/zmxy/creditStatus";
    /**
     * The ? comes after guide/, so a value there becomes the last path segment: 3 gives guide/3.
     * chargeRuleUrl below is the fixed address beside it with no marker.
     */
    public static final String chargeGuideUrl =
            "https://m.carrental.example/hourCharge/guide/?";
    public static final String chargeRuleUrl =
            "https://m.carrental.example/hourCharge/rule";
    public static final String memberCertificationUrl =
            "https://api.carrental.example/hourlyRate/api/v1.0/member/certification";
    /**
     * Lives under the gateway invoice prefix, like the illegal and expenses addresses that follow,
     * not under hourlyRate.
     */
    public static final String recoveryFeeNumUrl =
            "https://api.carrental.example/gateway/invoice/api/v1.0/recoveryFeeNum";

    // ============ Illegal / Invoice / Expenses / Deposit gateway ============
    public static final String illegalListUrl =
            "https://api.carrental.example/gateway/invoice/api/v1.0/illegal/list";
    /**
     * List and detail come in pairs: illegalListUrl takes no value, while this detail address ends
     * in a ? segment, so 31 gives illegal/detail/31. expensesListUrl and expensesDetailUrl below
     * repeat the same list and detail pattern.
     */
    public static final String illegalDetailUrl =
            "https://api.carrental.example/gateway/invoice/api/v1.0/illegal/detail/?";
    /**
     * Three deposit addresses exist under different roots: this gateway v2.0 one,
     * invoiceDepositUrl on the gateway invoice v1.0 path, and depositV2Url on the hourlyRate v2.0
     * path; each is a different string.
     */
    public static final String gatewayDepositUrl =
            "https://api.carrental.example/gateway/api/v2.0/deposite";
    public static final String invoiceDepositUrl =
            "https://api.carrental.example/gateway/invoice/api/v1.0/deposite";
    public static final String expensesListUrl =
            "https://api.carrental.example/gateway/invoice/api/v1.0/expenses/list";
    public static final String expensesDetailUrl =
            "https://api.carrental.example/gateway/invoice/api/v1.0/expenses/detail/?";
    public static final String illegalSelfDealUrl =
            "https://api.carrental.example/gateway/invoice/api/v1.0/illegal/selfDeal";
    public static final String payForAndroidUrl =
            "https://api.carrental.example/gateway/invoice/api/v1.0/order/payForAndroid";
    public static final String sharesNewListUrl =
            "https://api.carrental.example/hourlyRate/api/v1.0/shares/newlist";

    /**
     * Host root of the mobile web pages, without a trailing slash, unlike apiBaseUrl; a path added
     * to it needs its own leading slash, for example /user/account, or host and path run together.
     */
    public static final String mobileWebBaseUrl = "https://m.carrental.example";
    /**
     * The daycar_filter family: daycar_filter and daycar_filter_click further down, then a key per
     * filter for brand, price and site, each with a _select variant. The bare brand, price and
     * site keys are separate parameter names that use the same words.
     */
    public static final String analyticsDaycarFilterBrand = "daycar_filter_brand";
    public static final String analyticsDaycarFilterBrandSelect = "daycar_filter_brand_select";
    public static final String analyticsDaycarCarList = "daycar_carlist";
    public static final String analyticsDaycarCarListClick = "daycar_carlist_click";
    public static final String analyticsDaycarBusiness = "daycar_business";
    public static final String analyticsDaycarBusinessSelect = "daycar_business_select";
    public static final String analyticsDaycarUserInfo = "daycar_userinfo";
    public static final String analyticsDaycarUserInfoClick = "daycar_userinfo_click";
    public static final String analyticsDaycarUserInfoChange = "daycar_userinfo_change";
    /**
     * The sdew key has separate select and unselect variants, so the two states are recorded under
     * two different keys rather than one key carrying a value.
     */
    public static final String analyticsDaycarSdew = "daycar_sdew";
    public static final String analyticsDaycarSdewSelect = "daycar_sdew_select";
    public static final String analyticsDaycarSdewUnselect = "daycar_sdew_unselect";
    public static final String analyticsDaycarCoupon = "daycar_coupon";
    public static final String analyticsDaycarCouponClick = "daycar_coupon_click";
    public static final String analyticsDaycarCouponSelect = "daycar_coupon_select";
    public static final String analyticsDaycarOrder = "daycar_order";
    public static final String analyticsDaycarOrderSubmit = "daycar_order_submit";
    public static final String analyticsCar = "car";
    /**
     * A three-level chain: daycar_resultpage, then daycar_resultpage_click, then one key per
     * action (back, gohome, vieworder), each formed by adding _action to the click key.
     */
    public static final String analyticsDaycarResultPage = "daycar_resultpage";
    public static final String analyticsDaycarResultPageClick = "daycar_resultpage_click";
    public static final String analyticsDaycarResultPageClickBack = "daycar_resultpage_click_back";
    public static final String analyticsDaycarResultPageClickGoHome = "daycar_resultpage_click_gohome";
    public static final String analyticsDaycarResultPageClickViewOrder = "daycar_resultpage_click_vieworder";
    /**
     * The same chain for the pay step: daycar_pay, daycar_pay_click, daycar_pay_click_orderlist.
     * The matching orderdetails key is declared much further down as
     * analyticsDaycarPayClickOrderDetails, so the fields of one chain are not all adjacent.
     */
    public static final String analyticsDaycarPay = "daycar_pay";
    public static final String analyticsDaycarPayClick = "daycar_pay_click";
    public static final String analyticsDaycarPayClickOrderList = "daycar_pay_click_orderlist";
    public static final String analyticsDaycarTimeClick = "daycar_time_click";
    /**
     * start_time and end_time are plain time keys; their _change forms below sit next to
     * daycar_time_change.
     */
    public static final String analyticsStartTime = "start_time";
    public static final String analyticsEndTime = "end_time";
    public static final String analyticsDaycarTimeChange = "daycar_time_change";
    public static final String analyticsStartTimeChange = "start_time_change";
    public static final String analyticsEndTimeChange = "end_time_change";
    /**
     * Short words such as giveup and select carry no page prefix, so the same key can be used by
     * more than one step.
     */
    public static final String analyticsGiveUp = "giveup";
    public static final String analyticsSelect = "select";
    public static final String analyticsDaycarAddress = "daycar_adress";
    public static final String analyticsDaycarAddressClick = "daycar_adress_click";
    public static final String analyticsStartAddress = "start_adress";
    public static final String analyticsEndAddress = "end_adress";
    public static final String analyticsDaycarStartAddress = "daycar_start_adress";
    public static final String analyticsDaycarStartAddressSelect = "daycar_start_adress_select";
    public static final String analyticsDaycarEndAddress = "daycar_end_adress";
    public static final String analyticsDaycarEndAddressSelect = "daycar_end_adress_select";
    public static final String analyticsDaycarRentCar = "daycar_rent_car";
    public static final String analyticsDaycarFilter = "daycar_filter";
    public static final String analyticsDaycarFilterClick = "daycar_filter_click";
    public static final String analyticsPrice = "price";
    public static final String analyticsSite = "site";
    public static final String analyticsBrand = "brand";
    public static final String analyticsDaycarFilterPrice = "daycar_filter_price";
    public static final String analyticsDaycarFilterPriceSelect = "daycar_filter_price_select";
    public static final String analyticsDaycarFilterSite = "daycar_filter_site";
    public static final String analyticsDaycarFilterSiteSelect = "daycar_filter_site_select";
    /**
     * Root of the newEnergy service, ending in a slash so that front/... relative paths join with
     * one slash. Several full addresses here, such as couponListUrl and the wallet group near the
     * end, begin with exactly this text.
     */
    public static final String newEnergyBaseUrl = "https://api.carrental.example/newEnergy/";
    /**
     * Hourly pay-success keys start at the click level here; the base hourlycar_paysuccess is
     * declared further down as analyticsHourlycarPaySuccess.
     */
    public static final String analyticsHourlycarPaySuccessClick = "hourlycar_paysuccess_click";
    public static final String analyticsHourlycarPaySuccessClickBack = "hourlycar_paysuccess_click_back";
    public static final String analyticsHourlycarPaySuccessClickViewOrder = "hourlycar_paysuccess_click_vieworder";
    public static final String analyticsHourlycarRenew = "hourlycar_renew";
    public static final String analyticsHourlycarRenewClick = "hourlycar_renew_click";
    public static final String analyticsHourlycarUseCar = "hourlycar_usecar";
    public static final String analyticsHourlycarUseCarClick = "hourlycar_usecar_click";
    public static final String analyticsHourlycarUseCarClickOrderList = "hourlycar_usecar_click_orderlist";
    public static final String analyticsHourlycarUseCarClickOrderDetails = "hourlycar_usecar_click_orderdetails";
    /**
     * Operate chain: hourlycar_operate, hourlycar_operate_click, then one key per car command:
     * opendoor, closedoor, findcar, whistle and return. A new command key in the same family would
     * be the click key plus _command.
     */
    public static final String analyticsHourlycarOperate = "hourlycar_operate";
    public static final String analyticsHourlycarOperateClick = "hourlycar_operate_click";
    public static final String analyticsHourlycarOperateClickOpenDoor = "hourlycar_operate_click_opendoor";
    public static final String analyticsHourlycarOperateClickCloseDoor = "hourlycar_operate_click_closedoor";
    public static final String analyticsHourlycarOperateClickFindCar = "hourlycar_operate_click_findcar";
    public static final String analyticsHourlycarOperateClickWhistle = "hourlycar_operate_click_whistle";
    public static final String analyticsHourlycarOperateClickReturn = "hourlycar_operate_click_return";
    /**
     * The gps key has a companion _stationname key formed by a suffix, the same event-plus-name
     * pairing used for city and hotcar.
     */
    public static final String analyticsHourlyWaitCarOrderGps = "hourly_waitcarorder_gps";
    public static final String analyticsHourlyWaitCarOrderGpsStationName = "hourly_waitcarorder_gps_stationname";
    public static final String analyticsHourlyWaitCarOrderGiveUp = "hourly_waitcarorder_giveup";
    public static final String analyticsHourlyWaitCarOrderOpen = "hourly_waitcarorderopen";
    public static final String analyticsHourlyWaitCarOrderOpenStatus = "hourly_waitcarorderopen_status";
    public static final String analyticsHourlyWaitCarOrderOpenConfirm = "hourly_waitcarorder_open_confirm";
    public static final String analyticsHourlyOwnCarOrderChangeEndStationConfirm = "hourly_owncarorder_changeendstation_confirm";
    public static final String analyticsHourlyOwnCarChangeEndStationName = "hourly_owncar_changeendstation_name";
    public static final String analyticsHourlyOwnCarOrderOpen = "hourly_owncarorder_open";
    public static final String analyticsHourlyOwnCarOrderClose = "hourly_owncarorder_close";
    /**
     * Completes the daycar_pay_click chain begun at analyticsDaycarPay: it is daycar_pay_click
     * plus _orderdetails.
     */
    public static final String analyticsDaycarPayClickOrderDetails = "daycar_pay_click_orderdetails";
    public static final String analyticsDaycarRemove = "daycar_remove";
    public static final String analyticsDaycarRemoveClick = "daycar_remove_click";
    public static final String analyticsDaycarPayList = "daycar_paylist";
    public static final String analyticsDaycarPayListSelect = "daycar_paylist_select";
    public static final String analyticsDaycarPayResult = "daycar_payresult";
    public static final String analyticsDaycarPayResultClick = "daycar_payresult_click";
    public static final String analyticsDaycarPaySuccess = "daycar_paysuccess";
    public static final String analyticsDaycarPaySuccessClick = "daycar_paysuccess_click";
    public static final String analyticsDaycarPaySuccessClickBack = "daycar_paysuccess_click_back";
    public static final String analyticsDaycarPaySuccessClickViewOrder = "daycar_paysuccess_click_vieworder";
    /**
     * Renew chain ending in orderlist and orderdetails, the same two endings the pay chains use.
     */
    public static final String analyticsDaycarRenew = "daycar_renew";
    public static final String analyticsDaycarRenewClick = "daycar_renew_click";
    public static final String analyticsDaycarRenewClickOrderList = "daycar_renew_click_orderlist";
    public static final String analyticsDaycarRenewClickOrderDetails = "daycar_renew_click_orderdetails";
    /**
     * Hourly counterpart of the daycar pay chain: the values differ only in the hourlycar_ prefix,
     * so hourlycar_pay_click_orderlist mirrors daycar_pay_click_orderlist.
     */
    public static final String analyticsHourlycarPay = "hourlycar_pay";
    public static final String analyticsHourlycarPayClick = "hourlycar_pay_click";
    public static final String analyticsHourlycarPayClickOrderList = "hourlycar_pay_click_orderlist";
    public static final String analyticsHourlycarPayClickOrderDetails = "hourlycar_pay_click_orderdetails";
    public static final String analyticsHourlycarPayList = "hourlycar_paylist";
    /**
     * A save and notsave visit pair sitting among the hourly pay keys; position in this file has
     * no effect, since each field is reached by name.
     */
    public static final String analyticsSesameApplySaveVisit = "sesame_apply_save_visit";
    public static final String analyticsSesameApplyNotSaveVisit = "sesame_apply_notsave_visit";
    public static final String analyticsHourlycarPayListSelect = "hourlycar_paylist_select";
    public static final String analyticsHourlycarPayResult = "hourlycar_payresult";
    public static final String analyticsHourlycarPayResultClick = "hourlycar_payresult_click";
    public static final String analyticsHourlycarPaySuccess = "hourlycar_paysuccess";
    /**
     * Root of the hourlyRate service, ending in a slash. Putting it before ordersPathTemplate or
     * another api/v... relative path gives the same layout as the full hourlyRate addresses in
     * this class; for example ordersUrlV1 is this root followed by api/v1.0/orders/?.
     */
    public static final String hourlyRateBaseUrl = "https://api.carrental.example/hourlyRate/";
    public static final String analyticsHourlyWaitCarOpenTakePicturesSkip = "hourly_waitcar_open_takepictures_skip";
    public static final String analyticsHourlyWaitCarOpenWait = "hourly_waitcar_open_wait";
    public static final String analyticsHourlyWaitCarOpenConfirm = "hourly_waitcar_open_confirm";
    public static final String analyticsHourlyWaitCarOpenTakePictures = "hourly_waitcar_open_takepictures";
    /**
     * Numbered keys _1 to _3 followed by submit and skip keys; the wait-car stage has a matching
     * numbered set further down.
     */
    public static final String analyticsHourlyOwnCarOpenTakePictures1 = "hourly_owncar_open_takepictures_1";
    public static final String analyticsHourlyOwnCarOpenTakePictures2 = "hourly_owncar_open_takepictures_2";
    public static final String analyticsHourlyOwnCarOpenTakePictures3 = "hourly_owncar_open_takepictures_3";
    public static final String analyticsHourlyOwnCarOpenTakePicturesSubmit = "hourly_owncar_open_takepictures_sumbit";
    public static final String analyticsHourlyOwnCarOpenTakePicturesSkip = "hourly_owncar_open_takepictures_skip";
    /**
     * The value begins with a capital C; String comparison is case-sensitive, so the capital is
     * part of the key.
     */
    public static final String analyticsHourlyOwnCarContinueToCar = "hourly_owncar_Continue_to_car";
    public static final String analyticsAdClick = "ad_click";
    public static final String analyticsAdName = "ad_name";
    public static final String analyticsAdBoxClick = "adbox_click";
    /**
     * One click key per menu entry, each in the menu_entry_click form.
     */
    public static final String analyticsMenuHourlyCarClick = "menu_hourlycar_click";
    public static final String analyticsMenuDailyCarClick = "menu_dailycar_click";
    public static final String analyticsMenuChargingClick = "menu_charging_click";
    public static final String analyticsMenuSpecialClick = "menu_special_click";
    public static final String analyticsHourlyGuideClick = "hourly_guide_click";
    public static final String analyticsHourlyRentCarClick = "hourly_rent_car_click";
    /**
     * Name and distance keys for a station, companions to the hourly_rent_car_click event above.
     */
    public static final String analyticsHourlyStationName = "hourly_station_name";
    public static final String analyticsHourlyStationDistance = "hourly_station_distance";
    public static final String analyticsHourlyMapStationNameClick = "hourly_map_stationname_click";
    public static final String analyticsHourlyEndStationClick = "hourly_endstation_click";
    public static final String analyticsHourlyUnapproveGotoApprove = "hourly_unapprove_gotoapprove";
    public static final String analyticsHourlyUnapproveLaterOn = "hourly_unapprove_lateron";
    public static final String analyticsHourlyCheckingUseCar = "hourly_checking_usecar";
    /**
     * Own-car order return keys: a base return key, a confirm key, then returnfail keys for wait,
     * continue, call and changeendstation. The hourly_owncar_ set further down has the same
     * endings except call, under a stem without order.
     */
    public static final String analyticsHourlyOwnCarOrderReturn = "hourly_owncarorder_return";
    public static final String analyticsHourlyOwnCarOrderReturnConfirm = "hourly_owncarorder_return_confirm";
    public static final String analyticsHourlyOwnCarOrderReturnFailWait = "hourly_owncarorder_returnfail_wait";
    public static final String analyticsHourlyOwnCarOrderReturnFailContinue = "hourly_owncarorder_returnfail_continue";
    public static final String analyticsHourlyOwnCarOrderReturnFailCall = "hourly_owncarorder_returnfail_call";
    public static final String analyticsHourlyOwnCarOrderReturnFailChangeEndStation = "hourly_owncarorder_returnfail_changeendstation";
    public static final String analyticsHourlyWaitPayPay = "hourly_waitpay_pay";
    public static final String analyticsHourlyOrderDepositSuccessVisit = "hourly_orde_deposit_success_visit";
    public static final String analyticsHourlyOrderDepositFailVisit = "hourly_order_deposit_fail_visit";
    public static final String analyticsHourlyWaitPayPayCarConfirm = "hourly_waitpay_paycar_comfirm";
    public static final String analyticsHourlyWaitPayPayCarKind = "hourly__waitpay_paycar_kind";
    public static final String analyticsHourlyWaitPayPaySuccessfulDone = "hourly_waitpay_pay_successful_done";
    public static final String analyticsHourlyWaitPayPaySuccessfulViewOrder = "hourly_waitpay_pay_successful_vieworder";
    public static final String analyticsHourlyWaitPayPaySuccessfulShare = "hourly_waitpay_pay_successful_share";
    public static final String analyticsContinueToWhistle = "Continue_to_whistle";
    public static final String analyticsGiveUpWhistle = "giveup_whistle";
    public static final String analyticsHourlyContinueCharge = "hourly_Continue_charge";
    public static final String analyticsHourlyGiveUpCharge = "hourly_giveup_charge";
    public static final String analyticsHourlyScanCharge = "hourly_scan_charge";
    public static final String analyticsHourlyChargeOver = "hourly_charge_over";
    public static final String analyticsHomeLimitReplace = "home_linmit_replace";
    /**
     * Same text as analyticsHourlyWaitCarOpenTakePictures; as equal string literals they are one
     * interned object, so comparing either field with equals or == treats them as the same key.
     */
    public static final String analyticsHourlyWaitCarOpenTakePicturesAlt = "hourly_waitcar_open_takepictures";
    /**
     * Numbered _1 to _3 keys with a submit key, the wait-car counterpart of the own-car set above.
     */
    public static final String analyticsHourlyWaitCarOpenTakePictures1 = "hourly_waitcar_open_takepictures_1";
    public static final String analyticsHourlyWaitCarOpenTakePictures2 = "hourly_waitcar_open_takepictures_2";
    public static final String analyticsHourlyWaitCarOpenTakePictures3 = "hourly_waitcar_open_takepictures_3";
    public static final String analyticsHourlyWaitCarOpenTakePicturesSubmit = "hourly_waitcar_open_takepictures_sumbit";
    /**
     * Root of a separate static-resource host, ending in a slash so a relative file path can
     * follow it directly.
     */
    public static final String staticResourceBaseUrl = "https://p.carrental.example/";
    public static final String analyticsHourlyWaitCarGiveUp = "hourly_waitcar_giveup";
    public static final String analyticsHourlyWaitCarOpenStatus = "hourly_waitcar_open_status";
    public static final String analyticsHourlyWaitCarFind = "hourly_waitcar_find";
    /**
     * Same text as analyticsHourlyWaitCarOpenConfirm, so a consumer receives one key whichever
     * field is used.
     */
    public static final String analyticsHourlyWaitCarOpenConfirmAlt = "hourly_waitcar_open_confirm";
    /**
     * The endstationgps key and its _name companion, following the event-plus-name pairing.
     */
    public static final String analyticsHourlyOwnCarEndStationGps = "hourly_owncar_endstationgps";
    public static final String analyticsHourlyOwnCarEndStationGpsName = "hourly_owncar_endstationgps_name";
    public static final String analyticsHourlyOwnCarOpen = "hourly_owncar_open";
    public static final String analyticsHourlyOwnCarClose = "hourly_owncar_close";
    public static final String analyticsHourlyOwnCarReturn = "hourly_owncar_return";
    public static final String analyticsHourlyOwnCarReturnConfirm = "hourly_owncar_return_confirm";
    public static final String analyticsHourlyOwnCarReturnFailWait = "hourly_owncar_returnfail_wait";
    public static final String analyticsHourlyOwnCarReturnFailContinue = "hourly_owncar_returnfail_continue";
    public static final String analyticsHourlyOwnCarReturnFailChangeEndStation = "hourly_owncar_returnfail_changeendstation";
    public static final String analyticsHourlyReturnCarPay = "hourly_returncar_pay";
    public static final String analyticsHourlyPayCarConfirm = "hourly_paycar_comfirm";
    public static final String analyticsHourlyPayCarKind = "hourly_paycar_kind";
    public static final String analyticsHourlyPaySuccessfulDone = "hourly_pay_successful_done";
    public static final String analyticsHourlyPaySuccessfulViewOrder = "hourly_pay_successful_vieworder";
    public static final String analyticsHourlyPaySuccessfulShare = "hourly_pay_successful_share";
    public static final String analyticsMyDeposit = "my_deposit";
    public static final String analyticsHourlyStation = "hourly_station";
    public static final String analyticsHourlyStationPost = "hourly_station_post";
    public static final String analyticsHourlyIdeaPost = "hourly_idea_post";
    public static final String analyticsHourlyHelpClick = "hourly_help_click";
    public static final String analyticsHourlyHelpMore = "hourly_help_more";
    public static final String analyticsHourlySearch = "hourly_search";
    public static final String analyticsHourlyCheckingDone = "hourly_checking_done";
    public static final String analyticsHourlyCheckingViewDetails = "hourly_checking_viewdetails";
    public static final String analyticsHourlyCheckingLaterOn = "hourly_checking_lateron";
    /**
     * Qualification deposit keys sharing the qualification_deposit_charge stem: a base key,
     * success and fail visit keys, a submit key and a fail_again key further down.
     */
    public static final String analyticsQualificationDepositChargeFailVisit = "qualification_deposit_charge_fail_visit";
    public static final String analyticsQualificationDepositCharge = "qualification_deposit_charge";
    public static final String analyticsQualificationDepositChargeSuccessVisit = "qualification_deposit_charge_success_visit";
    public static final String analyticsHourlyOrderDeposit = "hourly_order_deposit";
    public static final String analyticsHourlyDepositPay = "hourly_deposit_pay";
    public static final String analyticsQualificationDepositChargeSubmit = "qualification_deposit_charge_sumbit";
    public static final String analyticsHourlyOrderDepositPayClick = "hourly_order_deposit_pay_click";
    public static final String analyticsHourlyDepositPayKind = "hourly_deposit_pay_kind";
    /**
     * Backup chain: hourly_deposit_pay_backup with _continue and _cancel endings, one key per
     * choice.
     */
    public static final String analyticsHourlyDepositPayBackup = "hourly_deposit_pay_backup";
    public static final String analyticsHourlyDepositPayBackupContinue = "hourly_deposit_pay_backup_continue";
    public static final String analyticsHourlyDepositPayBackupCancel = "hourly_deposit_pay_backup_cancel";
    public static final String analyticsHourlyDepositPayFailDone = "hourly_deposit_pay_fail_done";
    public static final String analyticsHourlyDepositPayFailAgain = "hourly_deposit_pay_fail_again";
    public static final String analyticsHourlyOrderDepositFailAgain = "hourly_order_deposit_fail_again";
    public static final String analyticsQualificationDepositChargeFailAgain = "qualification_deposit_charge_fail_again";
    public static final String analyticsMyDepositPayAgain = "my_deposit_pay_again";
    public static final String analyticsHourlyOrderFailDone = "hourly_order_fail_done";
    public static final String analyticsHourlyOrderFailAgain = "hourly_order_fail_again";
    public static final String analyticsHourlyOrderNoCar = "hourly_order_nocar";
    public static final String analyticsHourlyEndStationMapClick = "hourly_endstation_mapclick";
    public static final String analyticsHourlyEndStationName = "hourly_endstation_name";
    public static final String analyticsHourlyWaitCarGps = "hourly_waitcar_gps";
    public static final String analyticsHourlyWaitCarGpsStation = "hourly_waitcar_gps_station";
    /**
     * Address on a third host, separate from both the api and mobile web hosts; it has no ?
     * segment.
     */
    public static final String wechatQiniuTokenUrl = "https://wx.carrental.example/wechat/cdn/qiniu/getToken.do";
    public static final String analyticsChargeStationSelect = "chargestation_select";
    public static final String analyticsChargeStationSelectClick = "chargestation_select_click";
    public static final String analyticsChargeStationSelectClickList = "chargechargestation_select_click_list";
    public static final String analyticsChargeStationSelectClickMap = "chargechargestation_select_click_map";
    public static final String analyticsChargeStationSelectClickSearch = "chargechargestation_select_click_search";
    public static final String analyticsChargeFilter = "charge_filter";
    public static final String analyticsChargeFilterClick = "charge_filter_click";
    /**
     * charge_select chain with qrcode, input and selectitem endings after the click key.
     */
    public static final String analyticsChargeSelect = "charge_select";
    public static final String analyticsChargeSelectClick = "charge_select_click";
    public static final String analyticsChargeSelectClickQrcode = "charge_select_click_qrcode";
    public static final String analyticsChargeSelectClickInput = "charge_select_click_input";
    public static final String analyticsChargeSelectClickSelectItem = "charge_select_click_selectitem";
    public static final String analyticsChargeClickFast = "charge_click_fast";
    public static final String analyticsChargeClickSlow = "charge_click_slow";
    /**
     * Same text as analyticsChargeTab further down; both resolve to one interned String, so a
     * consumer cannot tell which field produced it.
     */
    public static final String analyticsCharge = "charge";
    public static final String analyticsChargeClickGo = "charge_click_go";
    public static final String analyticsChargeClickRetry = "charge_click_retry";
    public static final String analyticsChargeClickEnd = "charge_click_end";
    /**
     * Charge pay chain with the same click, orderlist and orderdetails endings as the daycar and
     * hourlycar pay chains.
     */
    public static final String analyticsChargePay = "charge_pay";
    public static final String analyticsChargePayClick = "charge_pay_click";
    public static final String analyticsChargePayClickOrderList = "charge_pay_click_orderlist";
    public static final String analyticsChargePayClickOrderDetails = "charge_pay_click_orderdetails";
    public static final String analyticsChargePayList = "charge_paylist";
    public static final String analyticsChargePayListSelect = "charge_paylist_select";
    public static final String analyticsChargePayResult = "charge_payresult";
    public static final String analyticsChargePayResultClick = "charge_payresult_click";
    public static final String analyticsStationReloadClick = "station_reload_click";
    /**
     * Map car alert keys: click, station and view each add one suffix to the hourly_map_caralert
     * stem.
     */
    public static final String analyticsHourlyMapCarAlertClick = "hourly_map_caralert_click";
    public static final String analyticsHourlyMapCarAlertStation = "hourly_map_caralert_station";
    public static final String analyticsHourlyMapCarAlertView = "hourly_map_caralert_view";
    public static final String analyticsHourlyFreeStationView = "hourly_freestation_view";
    public static final String analyticsHourlyFreeReturnView = "hourly_freereturn_view";
    public static final String analyticsHourlyOwnCarFreeReturn = "hourly_owncar_freereturn";
    public static final String analyticsHourlyOwnCarFreeStation = "hourly_owncar_freestation";
    public static final String analyticsHourlyOwnCarCostFreeStation = "hourly_owncar_costfreestation";
    public static final String analyticsHourlyOwnCarCostContinue = "hourly_owncar_costcontinue";
    public static final String analyticsHourlyOwnCarNext = "hourly_owncar_next";
    public static final String analyticsHourlyOwnCarCloseVoice = "hourly_owncar_closevoice";
    public static final String analyticsHourlyOwnCarOpenVoice = "hourly_owncar_openvoice";
    /**
     * returnplace is an event key and returnplace_value its companion value key, alongside the
     * returnadress and parkstate keys.
     */
    public static final String analyticsHourlyOwnCarReturnAddress = "hourly_owncar_returnadress";
    public static final String analyticsHourlyOwnCarParkState = "hourly_owncar_parkstate";
    public static final String analyticsHourlyOwnCarReturnPlace = "hourly_owncar_returnplace";
    public static final String analyticsHourlyOwnCarReturnPlaceValue = "hourly_owncar_returnplace_value";
    public static final String analyticsHourlyCarFreturn = "hourlycar_freturn";
    public static final String analyticsHourlyCarFreturnClick = "hourlycar_freturn_click";
    public static final String analyticsHourlyCarHelp = "hourlycar_help";
    public static final String analyticsHourlyCarHelpClick = "hourlycar_help_click";
    public static final String analyticsChargeStation = "charge_station";
    public static final String analyticsChargeClick = "charge_click";
    public static final String analyticsChargeSearchClick = "charge_search_click";
    public static final String analyticsChargeListClick = "charge_list_click";
    public static final String analyticsChargeMapClick = "charge_map_click";
    /**
     * Not final, unlike nearly all its neighbours, so any code can assign new text to it and later
     * readers see the new value. It is also not a compile-time constant, so other classes fetch it
     * at run time rather than holding a copied literal.
     */
    public static String defaultCode = "0";
    public static final String analyticsAccountClickFeedback = "account_click_feedback";
    public static final String analyticsAccountClickSetup = "account_click_setup";
    public static final String analyticsAccountClickCredit = "account_click_credit";
    public static final String analyticsAccountClickInviteGift = "account_click_invite_gift";
    /**
     * Coupon keys: the coupon base, then coupon_add_ keys for account, order, click and submit.
     */
    public static final String analyticsCoupon = "coupon";
    public static final String analyticsCouponAddAccount = "coupon_add_account";
    public static final String analyticsCouponAddOrder = "coupon_add_order";
    public static final String analyticsCouponAddClick = "coupon_add_click";
    public static final String analyticsCouponAddSubmit = "coupon_add_submit";
    /**
     * Wallet chain: wallet, wallet_click, then one key per action: rechargelist, paylist,
     * rechange, setup, now and pay.
     */
    public static final String analyticsWallet = "wallet";
    public static final String analyticsWalletClick = "wallet_click";
    public static final String analyticsWalletClickRechargeList = "wallet_click_rechargelist";
    public static final String analyticsWalletClickPayList = "wallet_click_paylist";
    public static final String analyticsWalletClickRecharge = "wallet_click_rechange";
    public static final String analyticsWalletClickSetup = "wallet_click_setup";
    public static final String analyticsWalletClickNow = "wallet_click_now";
    public static final String analyticsWalletClickPay = "wallet_click_pay";
    public static final String analyticsUploadPhoto = "upload_photo";
    public static final String analyticsIdentityClick = "identity_click";
    /**
     * Order list chain: orderlist, orderlist_click, then one key per order kind: daycar, hourlycar
     * and charge.
     */
    public static final String analyticsOrderList = "orderlist";
    public static final String analyticsOrderListClick = "orderlist_click";
    public static final String analyticsOrderListClickDaycar = "orderlist_click_daycar";
    public static final String analyticsOrderListClickHourlycar = "orderlist_click_hourlycar";
    public static final String analyticsOrderListClickCharge = "orderlist_click_charge";
    public static final String analyticsOrderView = "order_view";
    public static final String analyticsPayOrder = "pay_order";
    public static final String analyticsChargePaySuccess = "charge_paysuccess";
    public static final String analyticsChargePaySuccessClick = "charge_paysuccess_click";
    public static final String analyticsChargePaySuccessClickBack = "charge_paysuccess_click_back";
    public static final String analyticsChargePaySuccessClickOrderView = "charge_paysuccess_click_orderview";
    public static final String analyticsChargeOther = "charge_other";
    public static final String analyticsChargeOtherSelect = "charge_other_select";
    public static final String analyticsChargeOtherSelectServicing = "charge_other_select_servicing";
    public static final String analyticsChargeOtherSelectError = "charge_other_select_error";
    /**
     * The click keys end in _1 and _30; these are fixed text inside each key, so any further
     * variant needs its own constant.
     */
    public static final String analyticsChargeRechange = "charge_rechange";
    public static final String analyticsChargeRechangeClick = "charge_rechange_click";
    public static final String analyticsChargeRechangeClick1 = "charge_rechange_click_1";
    public static final String analyticsChargeRechangeClick30 = "charge_rechange_click_30";
    public static final String analyticsGecode = "gecode";
    public static final String analyticsGetCodeClick = "getcode_click";
    public static final String analyticsLogin = "login";
    public static final String analyticsLoginClick = "login_click";
    public static final String analyticsWriteInfo = "write_info";
    public static final String analyticsWriteInfoClick = "write_info_click";
    public static final String analyticsAccount = "account";
    public static final String analyticsAccountClick = "account_click";
    public static final String analyticsAccountClickPhoto = "account_click_photo";
    public static final String analyticsAccountClickCoupon = "account_click_coupon";
    public static final String analyticsAccountClickWallet = "account_click_wallet";
    public static final String analyticsAccountClickInvite = "account_click_invite";
    public static final String analyticsAccountClickIdentity = "account_click_identity";
    public static final String analyticsAccountClickHelp = "account_click_help";
    /**
     * Under the configs prefix with flashAdsUrl further down; both are fixed addresses with no ?
     * marker.
     */
    public static final String appVersionsUrl = "https://api.carrental.example/configs/api/v1.0/app/versions";
    /**
     * share_hourlycar and redshare_hourlycar chains share the click, returncar and order endings;
     * their values differ only by the red prefix.
     */
    public static final String analyticsShareHourlycarClickOrder = "share_hourlycar_click_order";
    public static final String analyticsRedShareHourlycar = "redshare_hourlycar";
    public static final String analyticsRedShareHourlycarClick = "redshare_hourlycar_click";
    public static final String analyticsRedShareHourlycarClickReturnCar = "redshare_hourlycar_click_returncar";
    public static final String analyticsRedShareHourlycarClickOrder = "redshare_hourlycar_click_order";
    public static final String analyticsScreenShotShareClick = "screen_shot_share_click";
    public static final String analyticsHourlyOrderQualificationVisit = "hourly_order_qualifiction_visit";
    public static final String analyticsHourlyOrderQualificationDrivingLicenseClick = "hourly_order_qualifiction_drivinglicense_click";
    public static final String analyticsHourlyOrderQualificationSesameClick = "hourly_order_qualifiction_sesame_click";
    public static final String analyticsHourlyOrderQualificationSesameApplyClick = "hourly_order_qualifiction_sesame_apply_click";
    public static final String analyticsHourlyOrderQualificationSesameRentCarClick = "hourly_order_qualifiction_sesame_rentcar_click";
    public static final String analyticsHourlyOrderQualificationDepositClick = "hourly_order_qualifiction_deposit_click";
    public static final String analyticsHourlyOrderQualificationDepositApplyClick = "hourly_order_qualifiction_deposit_apply_click";
    public static final String analyticsHourlyOrderQualificationDepositRentCarClick = "hourly_order_qualifiction_deposit_rentcar_click";
    public static final String analyticsDrivingLicenseClick = "drivinglicense_click";
    /**
     * Station click key with companion name and distance keys formed by suffix.
     */
    public static final String analyticsHourlyRentStationClick = "hourly_rent_station_click";
    public static final String analyticsHourlyRentStationClickName = "hourly_rent_station_click_name";
    public static final String analyticsHourlyRentStationClickDistance = "hourly_rent_station_click_distance";
    public static final String analyticsSesameApplyClick = "sesame_apply_click";
    public static final String analyticsSesameClick = "sesame_click";
    public static final String analyticsDepositWithdrawClick = "deposit_withdarw_click";
    public static final String analyticsDepositPayClick = "deposit_pay_click";
    public static final String analyticsCustomerServiceClick = "customerservice_click";
    public static final String analyticsQualificationDepositClick = "qualification_deposit_click";
    public static final String analyticsQualificationSesameCreditClick = "qualification_sesamecredit_click";
    public static final String analyticsQualificationDrivingLicenseClick = "qualification_drivinglicense_click";
    /**
     * pay_select and pay_type come first, followed by four short keys; each is a separate
     * constant, so another such key means another field.
     */
    public static final String analyticsPaySelect = "pay_select";
    public static final String analyticsPayType = "pay_type";
    public static final String analyticsQianbao = "qianbao";
    public static final String analyticsUnionPay = "unionpay";
    public static final String analyticsAlipay = "alipay";
    public static final String analyticsWechatPay = "wechat_pay";
    public static final String analyticsLoginButton = "login_button";
    public static final String analyticsGetCodeAction = "get_code";
    public static final String analyticsSubmitInfo = "submit_info";
    /**
     * Daycar help and refund chains, each with a click key and then submit and orderdetails
     * endings.
     */
    public static final String analyticsDaycarHelp = "daycar_help";
    public static final String analyticsDaycarHelpClick = "daycar_help_click";
    public static final String analyticsDaycarHelpClickSubmit = "daycar_help_click_submit";
    public static final String analyticsDaycarHelpClickOrderDetails = "daycar_help_click_orderdetails";
    public static final String analyticsDaycarRefund = "daycar_refund";
    public static final String analyticsDaycarRefundClick = "daycar_refund_click";
    public static final String analyticsDaycarRefundClickSubmit = "daycar_refund_click_submit";
    public static final String analyticsDaycarRefundClickOrderDetails = "daycar_refund_click_orderdetails";
    /**
     * Unbinding has click, submit and cancel keys, while binding has only its base key.
     */
    public static final String analyticsCreditBinding = "credit_binding";
    public static final String analyticsCreditUnbinding = "credit_unbinding";
    public static final String analyticsCreditUnbindingClick = "credit_unbinding_click";
    public static final String analyticsCreditUnbindingSubmit = "credit_unbinding_submit";
    public static final String analyticsCreditUnbindingCancel = "credit_unbinding_cancel";
    public static final String analyticsEvaluateClick = "evaluate_click";
    public static final String analyticsShareHourlycar = "share_hourlycar";
    public static final String analyticsShareHourlycarClick = "share_hourlycar_click";
    public static final String analyticsShareHourlycarClickReturnCar = "share_hourlycar_click_returncar";
    public static final String flashAdsUrl = "https://api.carrental.example/configs/api/v1.0/flashADs";
    public static final String analyticsHourlyEndStationSelectName = "hourly_endstation_select_name";
    public static final String analyticsHourlyOrderSubmit = "hourly_order_submit";
    public static final String analyticsHourlyOrderSubmitCar = "hourly_order_submit_car";
    public static final String analyticsHourlyDepositPaySuccessful = "hourly_deposit_paysuccessful";
    public static final String analyticsHourlyWaitCarOpen = "hourly_waitcar_open";
    public static final String analyticsHourlyRentStation = "hourly_rent_station";
    public static final String analyticsHourlyOrderLogin = "hourly_order_login";
    public static final String analyticsHourlyOrderLoginVisit = "hourly_order_login_visit";
    public static final String analyticsHourlyOrderLoginClick = "hourly_order_login_click";
    public static final String analyticsHourlyOrderGotoApproveSubmitCertificate = "hourly_order_gotoapprove_submit_certificat";
    public static final String analyticsHourlyOrderGotoApproveSubmitCertificateClick = "hourly_order_gotoapprove_Submit_certificat_click";
    /**
     * The verificationmode keys nest three levels: hourly_order_verificationmode, then a method
     * (sesame or deposit), then a step such as apply, rentcar, save_visit or notsave_visit, with
     * _click added for taps. They are spread across this file, so searching by the stem is the way
     * to find them all.
     */
    public static final String analyticsHourlyOrderVerificationModeSesame = "hourly_order_verificationmode_sesame";
    public static final String analyticsHourlyOrderVerificationModeSesameClick = "hourly_order_verificationmode_sesame_click";
    public static final String analyticsHourlyOrderVerificationModeSesameApply = "hourly_order_verificationmode_sesame_apply";
    public static final String analyticsHourlyOrderVerificationModeSesameApplyClick = "hourly_order_verificationmode_sesame_apply_click";
    public static final String analyticsHourlyOrderVerificationModeSesameRentCar = "hourly_order_verificationmode_sesame_rentcar";
    public static final String analyticsHourlyOrderSesameRentCarClick = "hourly_order_sesame_rentcar_click";
    public static final String analyticsHourlyOrderVerificationModeSesameRentCarClick = "hourly_order_verificationmode_sesame_rentcar_click";
    /**
     * An .ihtml address under web/member, alongside the member info and audit addresses near the
     * end.
     */
    public static final String feedbackAddUrl = "https://api.carrental.example/web/member/feedbackadd.ihtml";
    public static final String analyticsHourlyOrderVerificationModeDeposit = "hourly_order_verificationmode_deposit";
    public static final String analyticsHourlyOrderVerificationModeDepositClick = "hourly_order_verificationmode_deposit_click";
    public static final String analyticsHourlyOrderSesameApplyClick = "hourly_order_sesame_apply_click";
    public static final String analyticsHourlyOrderSesameNotSaveVisit = "hourly_order_sesame_notsave_visit";
    public static final String analyticsQualificationSesameCreditApply = "qualification_sesamecredit_apply";
    public static final String analyticsHourlyOrderSesameSaveVisit = "hourly_order_sesame_save_visit";
    public static final String analyticsQualificationSesameCreditSaveVisit = "qualification_sesamecredit_save_visit";
    public static final String analyticsAccomplishDataClick = "accomplishdata_click";
    public static final String analyticsInstructionClick = "instruction_click";
    public static final String analyticsQualificationDrivingLicenseSubmit = "qualification_drivinglicense_submit";
    public static final String analyticsHourRentStationHaveCar = "hour_rent_station_havecar";
    public static final String analyticsHourRentStationNoCar = "hour_rent_station_nocar";
    public static final String analyticsHourlyWaitCarGiveUpSubmit = "hourly_waitcar_giveup_submit";
    public static final String analyticsHourlyOrderVerificationModeSesameSaveVisit = "hourly_order_verificationmode_sesame_save_visit";
    public static final String analyticsHourlyOrderVerificationModeSesameNotSaveVisit = "hourly_order_verificationmode_sesame_notsave_visit";
    public static final String analyticsHourlyOrderVerificationModeSesameVisit = "hourly_order_verificationmode_sesame_visit";
    /**
     * Short tab keys; analyticsChargeTab repeats the text of analyticsCharge.
     */
    public static final String analyticsFuelCar = "fulecar";
    public static final String analyticsNewEnergy = "newenergy";
    public static final String analyticsTimeDivision = "timedivition";
    public static final String analyticsChargeTab = "charge";
    public static final String analyticsRegist = "regist";
    public static final String analyticsAccountIdentity = "account_identity";
    public static final String analyticsAccountIdentityClick = "account_identity_click";
    public static final String analyticsEmpty = "";
    public static final String analyticsHourlyCar2 = "hourly_car";
    public static final String analyticsHourlyCarClick = "hourly_car_click";
    public static final String analyticsHourlyRentCa = "hourly_rent_ca";
    public static final String analyticsHourlyStationClick = "hourly_station_click";
    public static final String analyticsHourlyMapOrderNowClick = "hourly_map_ordernow_click";
    public static final String analyticsHourlyMapOrderNowCarDetail = "hourly_map_ordernow_cardetail";
    public static final String analyticsHourlyStartStationSame = "hourly_startstation_same";
    public static final String analyticsHourlyStartStationSameOperate = "hourly_startstation_same_operate";
    public static final String analyticsHourlyEndStationSelect = "hourly_endstation_select";
    /**
     * Version 2 member info address; memberInfoV3Url further down is the v3 form at the same path,
     * and a version is chosen by choosing the field.
     */
    public static final String memberInfoUrl = "https://api.carrental.example/web/member/v2/getMemberInfo.ihtml";
    public static final String analyticsQualificationSesameCreditNotSaveVisit = "qualification_sesamecredit_notsave_visit";
    public static final String analyticsHourlyOrderVerificationModeDepositApply = "hourly_order_verificationmode_deposit_apply";
    public static final String analyticsHourlyOrderVerificationModeDepositApplyClick = "hourly_order_verificationmode_deposit_apply_click";
    public static final String analyticsHourlyOrderVerificationModeDepositRentCar = "hourly_order_verificationmode_deposit_rentcar";
    public static final String analyticsHourlyOrderDepositSuccessRentCar = "hourly_order_deposit_success_rentcar";
    public static final String analyticsHourlyOrderVerificationModeDepositRentCarClick = "hourly_order_verificationmode_deposit_rentcar_click";
    public static final String analyticsHourlyOrderVerificationMode = "hourly_order_verificationmode";
    public static final String analyticsHourlyOrderVerificationModeVisit = "hourly_order_verificationmode_visit";
    /**
     * v5.0 subscribing address with no marker; subscribingV2PathUrl near the end is the v2.0 form
     * and takes two ? segments.
     */
    public static final String subscribingV5Url = "https://api.carrental.example/hourlyRate/api/v5.0/subscribing";
    public static final String sitesCarsUrl = "https://api.carrental.example/hourlyRate/api/v2.0/sites/cars";
    /**
     * One inner ? before /restriction, so 8 gives car/8/restriction; the path uses a single car
     * segment, not the cars/car pair of the other car addresses.
     */
    public static final String carRestrictionUrl = "https://api.carrental.example/hourlyRate/api/v1.0/car/?/restriction";
    /**
     * Uses a singular order segment with one inner ?, unlike the orders/? addresses around it: 5
     * gives order/5/face.
     */
    public static final String orderFaceUrl = "https://api.carrental.example/hourlyRate/api/v1.0/order/?/face";
    /**
     * A check address and an action address for the same order: each has one inner ? and they
     * differ only in the last segment.
     */
    public static final String orderIsPhotoGraphUrl = "https://api.carrental.example/hourlyRate/api/v1.0/orders/?/isPhotoGraph";
    public static final String orderPhotoGraphUrl = "https://api.carrental.example/hourlyRate/api/v1.0/orders/?/photoGraph";
    public static final String deviceRegisterUrl = "https://api.carrental.example/hourlyRate/api/v1.0/device/register";
    public static final String memberInfoV3Url = "https://api.carrental.example/web/member/v3/getMemberInfo.ihtml";
    public static final String updateMemberUrl = "https://api.carrental.example/web/member/updateMember.ihtml";
    /**
     * The .do, v2 .ihtml and v3 .ihtml forms of the audit commit sit in three separate fields;
     * nothing links them, so a caller picks one by name.
     */
    public static final String commitAuditDoUrl = "https://api.carrental.example/web/member/commitAudit.do";
    public static final String commitAuditV2Url = "https://api.carrental.example/web/member/v2/commitAudit.ihtml";
    public static final String commitAuditV3Url = "https://api.carrental.example/web/member/v3/commitAudit.ihtml";
    /**
     * The ? sits after v1 and before the final .ihtml segment, so 14 gives v1/14/undoAudit.ihtml.
     */
    public static final String undoAuditUrl = "https://api.carrental.example/web/member/v1/?/undoAudit.ihtml";
    public static final String livingVerifyUrl = "https://api.carrental.example/web/living/v1/verify.ihtml";
    /**
     * Query suffix for an image address. It begins with ?, so it fits only an address with no
     * query yet; appended to one that has a query, the second ? becomes plain query text. The
     * segment after image/ is an encoded value shared with the next field and must be kept byte
     * for byte.
     */
    public static final String imageWatermarkSuffixSouthEastFirst = "?imageMogr2/auto-orient|watermark/1/image/aHR0cDovL3AueGlhb2VyenVjaGUuY29tL2ltZ19tYXJrQDEuNXgucG5n/gravity/East/dx/40/dy/40/ws/0.8/dissolve/100";
    /**
     * Differs from the suffix above only in the gravity word and the number after ws, so picking
     * one of the two fields is the only switch between those settings.
     */
    public static final String imageWatermarkSuffixSouthEastSecond = "?imageMogr2/auto-orient|watermark/1/image/aHR0cDovL3AueGlhb2VyenVjaGUuY29tL2ltZ19tYXJrQDEuNXgucG5n/gravity/SouthEast/dx/40/dy/40/ws/0.55/dissolve/100";
    public static final String uploadHeadUrl = "https://api.carrental.example/uploadServletHead.ihtml";
    /**
     * Not final, like most fields from here to the end, so it can be reassigned at run time and
     * readers see its current value. The relative path has two ? segments: with 4 and 2 in order
     * it reads api/v2.1/cars/car/4/return/2 after a base. carReturnV11Url holds the same layout at
     * v1.1 as a full address.
     */
    public static String carReturnPathTemplate = "api/v2.1/cars/car/?/return/?";
    /**
     * Wallet addresses take up to three ? segments in path order: modify and reset take three;
     * set, verify and checkValidatecode take two; check and validatecode take one; pay takes none.
     * Values are placed left to right, so swapping two values moves each into the other's segment.
     */
    public static String walletCheckUrl = "https://api.carrental.example/newEnergy/api/wallet/check/?";
    public static String walletSetUrl = "https://api.carrental.example/newEnergy/api/wallet/set/?/?";
    public static String walletVerifyUrl = "https://api.carrental.example/newEnergy/api/wallet/verify/?/?";
    /**
     * Three trailing ? segments: with a, b and c in order the path ends modify/a/b/c. If the first
     * ? is left unfilled, URL parsing reads everything from it onward as query text.
     */
    public static String walletModifyUrl = "https://api.carrental.example/newEnergy/api/wallet/modify/?/?/?";
    public static String walletValidateCodeUrl = "https://api.carrental.example/newEnergy/api/wallet/validatecode/?";
    public static String walletCheckValidateCodeUrl = "https://api.carrental.example/newEnergy/api/wallet/checkValidatecode/?/?";
    public static String walletResetUrl = "https://api.carrental.example/newEnergy/api/wallet/reset/?/?/?";
    public static String walletPayUrl = "https://api.carrental.example/newEnergy/api/wallet/pay";
    /**
     * One inner ? before the last segment, so 6 gives control/6/oprations.
     */
    public static String terminalControlUrl = "https://api.carrental.example/hourlyRate/api/v1.0/terminal/control/?/oprations";
    public static String carInfoUrl = "https://api.carrental.example/hourlyRate/api/v1.0/cars/car/?/info";
    public static String carReturnV11Url = "https://api.carrental.example/hourlyRate/api/v1.1/cars/car/?/return/?";
    /**
     * Two trailing ? segments in path order: 3 and 9 give subscribing/3/9.
     */
    public static String subscribingV2PathUrl = "https://api.carrental.example/hourlyRate/api/v2.0/subscribing/?/?";
    /**
     * One inner ? before /billing, so 21 gives orders/21/billing.
     */
    public static String orderBillingUrl = "https://api.carrental.example/hourlyRate/api/v1.0/orders/?/billing";
    /**
     * Has an extra order segment, orders/order/?, unlike the orders/? layout of ordersUrlV1 and
     * ordersUrlV2.
     */
    public static String orderV4Url = "https://api.carrental.example/hourlyRate/api/v4.0/orders/order/?";
    /**
     * Final and without a trailing ? segment; ordersUrlV2 earlier holds this same text followed by
     * /?.
     */
    public static final String ordersV2Url = "https://api.carrental.example/hourlyRate/api/v2.0/orders";
    public static String carsUrl = "https://api.carrental.example/hourlyRate/api/v1.0/cars/?/?";
    /**
     * Same text as ruleConfigWidgetAltUrl. Both are non-final, so unlike the final pairs with
     * equal text, they can end up holding different values at run time if either one is
     * reassigned.
     */
    public static String ruleConfigWidgetUrl = "https://api.carrental.example/hourlyRate/api/v2.0/rule/config/widget/?/?";
    public static String serviceBillUrl = "https://api.carrental.example/hourlyRate/api/v1.0/service/?/bill";
    /**
     * Three sites/coordinate versions, v1.0 here, then v2.1 and v3.1, each a fixed address with no
     * marker.
     */
    public static String sitesCoordinateUrl = "https://api.carrental.example/hourlyRate/api/v1.0/sites/coordinate";
    public static String sitesCoordinateV21Url = "https://api.carrental.example/hourlyRate/api/v2.1/sites/coordinate";
    public static String sitesCoordinateV31Url = "https://api.carrental.example/hourlyRate/api/v3.1/sites/coordinate";
    /**
     * sitesGeofencesUrl takes one inner ? for a site, while sitesGeofencesAllUrl further down has
     * no marker.
     */
    public static String sitesGeofencesUrl = "https://api.carrental.example/hourlyRate/api/v1.0/sites/?/geofences";
    public static String ruleConfigWidgetAltUrl = "https://api.carrental.example/hourlyRate/api/v2.0/rule/config/widget/?/?";
    /**
     * Remind addresses: this one takes one ? before /remind/time, sitesRemindUrl takes two before
     * /remind, and sitesRemindAllUrl takes none.
     */
    public static String sitesRemindTimeUrl = "https://api.carrental.example/hourlyRate/api/v1.0/sites/?/remind/time";
    public static String sitesRemindUrl = "https://api.carrental.example/hourlyRate/api/v1.0/sites/?/?/remind";
    public static String sitesRemindAllUrl = "https://api.carrental.example/hourlyRate/api/v1.0/sites/remind";
    /**
     * Two ? segments, inner and trailing: 4 and 2 give cars/car/4/anyReturn/2.
     */
    public static String carAnyReturnUrl = "https://api.carrental.example/hourlyRate/api/v1.0/cars/car/?/anyReturn/?";
    /**
     * Ends in a slash with no ? marker, so a value appended directly becomes the last segment: 20
     * gives withDrawal/20. The text of depositWithdrawalNormalUrl below begins with this one, so a
     * startsWith test against this address also matches that one.
     */
    public static String depositWithdrawalUrl = "https://api.carrental.example/hourlyRate/api/v1.0/deposite/withDrawal/";
    public static String aptitudeUrl = "https://api.carrental.example/hourlyRate/api/v1.0/aptitude";
    public static String depositWithdrawalNormalUrl =
            "https://api.carrental.example/hourlyRate/api/v1.0/deposite/withDrawal/normal/";
    public static String sitesMostUrl = "https://api.carrental.example/hourlyRate/api/v1.0/sites/most";
    /**
     * The ? follows charge/, so 10 gives return/charge/10.
     */
    public static String carReturnChargeUrl = "https://api.carrental.example/hourlyRate/api/v1.0/cars/car/return/charge/?";
    public static String sitesGeofencesAllUrl = "https://api.carrental.example/hourlyRate/api/v1.0/sites/geofences";
    public static String carsAndSitesUrl = "https://api.carrental.example/hourlyRate/api/v1.0/cars/and/sites";
    public static String minimumCarDistanceUrl = "https://api.carrental.example/hourlyRate/api/v1.0/cars/minimumCarDistance";
    public static String citiesAndAreasUrl = "https://api.carrental.example/hourlyRate/api/v1.0/citiesAndAreas";
    /**
     * Final relative path in the pay group with depositPathTemplate and payDetailPath; its one ?
     * is the last segment, so 300 gives api/v1.0/pay/amount/300 after a base.
     */
    public static final String amountPathTemplate = "api/v1.0/pay/amount/?";
    /**
     * Exchange, list and simulateVerification are fixed .do addresses under the newEnergy
     * front/coupon path, with no markers.
     */
    public static String couponExchangeUrl = "https://api.carrental.example/newEnergy/front/coupon/exchange.do";
    public static String couponListUrl = "https://api.carrental.example/newEnergy/front/coupon/list.do";
    public static String couponSimulateVerificationUrl = "https://api.carrental.example/newEnergy/front/coupon/simulateVerification.do";
    public static String carPropertyUrl = "https://api.carrental.example/web/leasecar/carproperty2.ihtml";
    /**
     * Final v1.3 detail address with the same single inner ? as orderDetailUrl, its v1.4
     * counterpart.
     */
    public static final String orderDetailV13Url = "https://api.carrental.example/hourlyRate/api/v1.3/orders/?/detail";
    /**
     * Ends in ? so an appended query follows directly, like the relet addresses; webGenOrderV3Url
     * and webSubmitOrderV3Url below are the .ihtml forms under web/order and do not end in ?.
     */
    public static String genOrderV3Url = "https://api.carrental.example/newEnergy/front/order/v3/genOrder.do?";
    public static String submitOrderV3Url = "https://api.carrental.example/newEnergy/front/order/v3/submitOrder.do?";
    public static String webGenOrderV3Url = "https://api.carrental.example/web/order/v3/genOrder.ihtml";
    public static String webSubmitOrderV3Url = "https://api.carrental.example/web/order/v3/submitOrder.ihtml";
}
