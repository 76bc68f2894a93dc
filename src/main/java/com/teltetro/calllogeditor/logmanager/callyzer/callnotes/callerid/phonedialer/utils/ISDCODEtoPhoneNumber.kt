package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * International dialling code of a country, as digits without "+" ("US" gives "1", "IN" gives
 * "91"); an unknown country gives "".
 */
object ISDCODEtoPhoneNumber {

    @JvmStatic
    fun getIsdCode(countryIso: String): String {
        val code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryIso.uppercase(Locale.US))
        return if (code == 0) "" else code.toString()
    }
}
