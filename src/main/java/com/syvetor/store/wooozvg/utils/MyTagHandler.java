package com.syvetor.store.wooozvg.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Adds plain-text list markers for tags passed to Html.fromHtml's tag handler. ul and ol only
 * record which list is current; each li pair adds a bullet or a running number. For example,
 * <ol><li>a</li><li>b</li></ol> gives "\n\t1. a\n\t2. b".
 */
public class MyTagHandler implements Html.TagHandler
{

    /**
     * first flips on every li event rather than reading the opening flag, so markers come out
     * right only when li tags arrive in open and close pairs. index keeps counting across all
     * ordered lists handled by one instance.
     */
    boolean first = true;
    String parent = null;
    int index = 1;

    @Override
    public void handleTag(final boolean opening, final String tag,
                          Editable output, final XMLReader xmlReader)
    {

        // The last ul or ol seen decides the marker style for the li tags that follow,
        // including after that list's closing tag.
        if (tag.equals("ul"))
        {
            parent = "ul";
        }
        else if (tag.equals("ol"))
        {
            parent = "ol";
        }
        if (tag.equals("li"))
        {
            if ("ul".equals(parent))
            {
                // Only the first event of each li pair appends text, so the marker lands
                // before the item's content. A bullet is preceded by a newline, a tab and a
                // space.
                if (first)
                {
                    output.append("\n\t \u2022 ");
                    first = false;
                }
                else
                {
                    first = true;
                }
            }
            else
            {
                if (first)
                {
                    output.append("\n\t" + index + ". ");
                    first = false;
                    index++;
                }
                else
                {
                    first = true;
                }

            }
        }
    }
}
