/*
 * Supplies the BookSetModel type to Gson when loadSettings parses the stored JSON.
 */
package com.ixvatra.ljgiu.lw.activity

import com.google.gson.reflect.TypeToken
import com.ixvatra.ljgiu.lw.entity.BookSetModel

internal class SettingTypeToken : TypeToken<BookSetModel>()
