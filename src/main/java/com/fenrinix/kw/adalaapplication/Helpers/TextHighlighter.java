/*
 * Highlights a keyword in a set of TextViews. Setters configure the colour, bold style and
 * targets, and return this so calls can be chained. highlight rebuilds each target's text as a
 * SpannableString, removes the spans this class added before, and adds a background span, plus a
 * bold span when asked, for each match the TextMatcher finds. The result is written back as
 * spannable text.
 */
package com.fenrinix.kw.adalaapplication.Helpers;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks every occurrence of a keyword in the text of its target views with a background colour
 * (and bold when asked); earlier marks are cleared first.
 */
public class TextHighlighter {

    /** Finds the keyword in a text, ignoring case. */
    public interface TextMatcher {
        Matcher find(String keyword, CharSequence text);
    }

    /**
     * Pattern.quote makes the keyword match literally: "a.b" matches only "a.b", not "axb".
     * UNICODE_CASE extends case-insensitive matching beyond ASCII.
     */
    public static final TextMatcher CASE_INSENSITIVE_MATCHER = (keyword, text) ->
            Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);

    private final List<TextView> targets = new ArrayList<>();
    /**
     * If setBackgroundColor is never called, this stays 0, which as an ARGB colour is fully
     * transparent.
     */
    private int backgroundColor;
    private boolean bold;

    public TextHighlighter() {
    }

    public TextHighlighter setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public TextHighlighter setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public TextHighlighter addTarget(View view) {
        // Views that are not TextViews are ignored without error.
        if (view instanceof TextView) targets.add((TextView) view);
        return this;
    }

    public void highlight(String keyword, TextMatcher matcher) {
        for (TextView target : targets) {
            // The copy keeps the spans the text already has.
            Spannable text = new SpannableString(target.getText());
            // Only this class's own span subclasses are removed, so other spans on the text stay.
            for (Object span : text.getSpans(0, text.length(), Highlight.class)) text.removeSpan(span);
            for (Object span : text.getSpans(0, text.length(), BoldHighlight.class)) text.removeSpan(span);
            // A null or blank keyword only clears earlier highlights.
            if (keyword != null && !keyword.trim().isEmpty()) {
                Matcher m = matcher.find(keyword, text);
                while (m.find()) {
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at
                    // either end of the match.
                    text.setSpan(new Highlight(backgroundColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (bold) text.setSpan(new BoldHighlight(), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            target.setText(text, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * The subclasses give this class's spans their own types, so the next highlight call can find
     * and remove exactly these spans.
     */
    static class Highlight extends BackgroundColorSpan {
        Highlight(int color) {
            super(color);
        }
    }

    static class BoldHighlight extends StyleSpan {
        BoldHighlight() {
            super(Typeface.BOLD);
        }
    }
}
