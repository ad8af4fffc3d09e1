package com.syvetor.store.wooozvg.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * TagHandler for html ul tags; currently leaves the output unchanged.
 * usage : add this class into following: Spanned.fromHtml("your html string", FROM_HTML_MODE_LEGACY, null, <this class>)
 */
public class UlTagHandler implements Html.TagHandler
{
    /**
     * Empty on purpose of the class comment: tags are ignored and output is left as the default
     * handler builds it.
     */
    @Override
    public void handleTag(boolean opening, String tag, final Editable output, final XMLReader
            xmlReader) {
    }
}
