/*
 * Maps the two supported Chinese variants to short language code strings; getLanguage never
 * returns null.
 */
package com.lorriria.nw.global.utils;

public enum LanguageType {
    CHINESE("ch"),//简体中文
    TAIWANG("cht");//繁体中文

    private String language;
    LanguageType(String language) {
        this.language = language;
    }
    public String getLanguage(){
        return language == null ? "" : language;
    }
}
