/*
 * Custom message payload with category id, zone name and user id.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

class ZoneCategoryMessage(val categoryId: String, val zoneName: String, val userId: String) :
    BaseCustomeMessage("bussiness_zone_category")
