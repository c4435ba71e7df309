/*
 * Serializable holder pairing a country's name with a code and a pinyin string.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class CountryData implements Serializable {

    public String countryName;
    public String code;
    public String pinyin;
}
