/*
 * Subclasses JCommonService and adds no behaviour of its own.
 */
package com.welvozo.IMMall.jpush

import cn.jpush.android.service.JCommonService

class JService : JCommonService() {
}
