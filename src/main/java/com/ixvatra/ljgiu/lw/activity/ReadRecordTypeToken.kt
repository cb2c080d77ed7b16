/*
 * Keeps the full HashMap<Long, BookReadRecordModel> type for Gson, which type erasure would
 * otherwise lose.
 */
package com.ixvatra.ljgiu.lw.activity

import com.google.gson.reflect.TypeToken
import com.ixvatra.ljgiu.lw.entity.BookReadRecordModel
import java.util.HashMap

internal class ReadRecordTypeToken : TypeToken<HashMap<Long, BookReadRecordModel>>()
