/*
 * Mutable supplier details, with every field defaulting to an empty string rather than null.
 */
package com.welvozo.IMMall.bean

class SupplierInfoBean {
    var owner = ""
    var phone = ""
    var idcard = ""
    var storeName = ""
    var storeDetailAddress = ""
    var scope = ""
    var idcardFrontUrl = ""
    var idcardBackUrl = ""
    var licenseUrl = ""
}
