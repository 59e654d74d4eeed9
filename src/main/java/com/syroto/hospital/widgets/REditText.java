/*
 * An EditText that treats each inserted token string (token text plus separator) as one unit.
 * insertToken records a TextToken in the list and writes its string at the cursor, and
 * onSelectionChanged moves the cursor out of a token's interior. A delete press with the cursor
 * inside a token selects and highlights it, and the next delete press removes that whole token.
 * The selection override fields and pendingSpanText carry the highlighted token between those two
 * presses. clearHighlight, called on touches, other keys, insert and remove, restores the normal
 * colours, and a text watcher re-colours tokens after every edit.
 */
package com.syroto.hospital.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Rich EditText consisting of text and multiple tokens represented as TextViews.
 *
 */
public class REditText extends EditText {
    /**
     * String of the token currently highlighted for deletion; clearHighlight resets it only when
     * the cursor still lies within that token's first occurrence.
     */
    private String pendingSpanText;
    private int defaultTextColor;
    private int selectedTextColor;
    private int selectedBackgroundColor;
    private List<TextToken> tokens =
            new ArrayList<>();
    /**
     * Bounds of the highlighted token, read by the next delete press instead of the live
     * selection; 0 means unset, so a start of 0 falls back to the live selection start.
     */
    private int selectionStartOverride;
    private int selectionEndOverride;

    public REditText(Context context) {
        this(context, null);
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colours come from the application singleton, so this view must be created after
        // MyApplication.onCreate has set its instance.
        defaultTextColor = MyApplication.getInstance().getResources().getColor(R.color.color_black_333333);
        selectedTextColor = Color.WHITE;
        selectedBackgroundColor = MyApplication.getInstance().getResources().getColor(R.color.color_069a9c);
        setupTextWatcher();
    }

    /**
     * Moves the cursor to the end of any token it lands strictly inside: for "Ann;" at 3..7, a
     * cursor at 4..7 jumps to 7, while 3 stays put. Because the test is selStart > start, the
     * range selection made by onKeyDown (selStart == start) is not collapsed here.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (tokens == null || tokens.size() == 0) {
            return;
        }
        for (int i = 0; i < tokens.size(); i++) {
            TextToken token = tokens.get(i);
            String tokenString = token.toString();
            // Only the first occurrence of each token string is found, here and in every other
            // method of this class.
            int start = getText().toString().indexOf(tokenString);
            int end = start + tokenString.length();
            if (start != -1 && selStart > start
                    && selStart <= end) {
                setSelection(end);
            }
        }
    }

    /**
     * 监听EditText输入字符
     */
    private void setupTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including those made by setText and insert inside this class,
                // re-runs the token colouring.
                updateTokenSpans(s.toString());
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete is a two-step gesture: a press with the cursor inside a token highlights it, and
        // the next press, with that range selected, removes it. Any other key clears the
        // highlight.
        if (keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Bounds saved by the previous delete press take priority over the live selection.
            int selectionStart = selectionStartOverride;
            if (selectionStart == 0) {
                selectionStart = getSelectionStart();
            }
            int selectionEnd = selectionEndOverride;
            if (selectionEnd == 0) {
                selectionEnd = getSelectionEnd();
            }
            boolean rangeSelected = selectionStart != selectionEnd;
            if (rangeSelected) {
                String selectText;
                try {
                    // If the saved bounds no longer fit the text, substring throws; the highlight
                    // is dropped, the cursor goes to 0 and the key is consumed.
                    selectText = getText().toString().substring(selectionStart, selectionEnd);
                } catch (Exception e) {
                    clearHighlight();
                    setSelection(0, 0);
                    return true;
                }
                for (int i = 0; i < tokens.size(); i++) {
                    TextToken token = tokens.get(i);
                    // Only a selection equal to a whole token string removes that token; other
                    // selected text is left to super.
                    if (selectText.equals(token.toString())) {
                        // Only the selected occurrence of the token string is removed.
                        setText(new StringBuilder(getText()).delete(selectionStart, selectionEnd));
                        // After setText replaces the content, the cursor is put back where the
                        // removed token started.
                        setSelection(selectionStart);
                        // Tokens deleted this way must have a view set, since its selected state
                        // is cleared here.
                        token.getView().setSelected(false);
                        tokens.remove(token);
                        selectionStartOverride = 0;
                        selectionEndOverride = 0;
                        // super is not called, so no further character is deleted after the token.
                        return false;
                    }
                }
                // A selection that matches no token is deleted by the default handling.
                return super.onKeyDown(keyCode, event);
            } else {
                Editable editable = getText();
                for (int i = 0; i < tokens.size(); i++) {
                    TextToken token = tokens.get(i);
                    String tokenString = token.toString();
                    // With a collapsed cursor, the token's first occurrence is checked against the
                    // cursor position.
                    int start = getText().toString().indexOf(tokenString, 0);
                    int end = start + tokenString.length();
                    // A cursor just after the separator also counts: backspacing from 7 on "Ann;"
                    // at 3..7 highlights 3..7 instead of deleting the ";".
                    if (start != -1 && selectionStart > start
                            && selectionStart <= end) {
                        setSelection(start, end);
                        // These bounds are kept so the next delete press can check them even if
                        // the live selection has changed.
                        selectionStartOverride = start;
                        selectionEndOverride = end;
                        // The highlight is shown as added spans; clearHighlight later layers
                        // default-coloured spans over them.
                        editable.setSpan(new BackgroundColorSpan(selectedBackgroundColor),
                                start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editable.setSpan(new ForegroundColorSpan(selectedTextColor),
                                start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        pendingSpanText = tokenString;
                        // Consuming the key means this first press deletes nothing.
                        return true;
                    }
                }
            }
        } else {
            clearHighlight();
        }
        // Reached for a collapsed cursor outside every token, and for any non-delete key after the
        // highlight is cleared.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理文本选中效果时点击EditText
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch drops the token highlight before the normal touch handling runs.
        clearHighlight();
        return super.onTouchEvent(event);
    }

    /**
     * 清除token选中效果
     */
    private void clearHighlight() {
        if (pendingSpanText != null) {
            // The overrides are reset even when the colours below are not restored.
            selectionEndOverride = selectionStartOverride = 0;
            int ss = getSelectionStart();
            Editable editable = getText();
            String text = pendingSpanText;
            int start = getText().toString().indexOf(text, 0);
            int end = start + text.length();
            // Colours are restored only while the cursor is inside the highlighted token's first
            // occurrence; otherwise pendingSpanText stays set for a later call.
            if (start != -1 && ss >= start && ss <= end) {
                // Spans are layered, not removed: a transparent background and the default text
                // colour are placed over the highlight spans.
                editable.setSpan(new BackgroundColorSpan(0),
                        start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(new ForegroundColorSpan(defaultTextColor),
                        start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                pendingSpanText = null;
            }
        }
    }

    /**
     * 输入文字重新设置token效果
     */
    private void updateTokenSpans(String s) {
        // With no tokens tracked there is nothing to re-colour.
        if (tokens.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(s)) {
            // Emptying the field forgets every token.
            tokens.clear();
        } else {
            Editable editable = getText();
            for (int i = 0; i < tokens.size(); i++) {
                TextToken tag = tokens.get(i);
                String tagText = tag.toString();
                // The highlighted token is skipped so its highlight colours are not painted over.
                if (tagText.equals(pendingSpanText)) continue;
                int start = s.indexOf(tagText);
                int end = start + tagText.length();
                if (start != -1) {
                    // The default colour is re-applied to each token's first occurrence in the new
                    // text.
                    editable.setSpan(new ForegroundColorSpan(defaultTextColor),
                            start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * 添加token
     */
    public void insertToken(TextToken textToken) {
        if (textToken == null) {
            return;
        }
        String separator = textToken.getSeparator();
        // A token with no text or no separator is ignored entirely and is not added to the list.
        if (TextUtils.isEmpty(textToken.getText())
                || TextUtils.isEmpty(separator)) {
            return;
        }
        clearHighlight();
        // The token is listed before its text is inserted, so the watcher run by the insert
        // already colours it.
        tokens.add(textToken);
        int positionToInsert = getSelectionStart();

        Editable editable = getText();

        String stringToInsert = textToken.toString();
        // If the view has no cursor (a negative start), the token is listed but no text is
        // written.
        if (positionToInsert >= 0) {
            editable.insert(positionToInsert, stringToInsert);
            setSelection(getSelectionStart());
        }
    }

    /**
     * Returns the live list, so changes made by callers alter which strings this view treats as
     * tokens.
     */
    public List<TextToken> getObjects() {
        return tokens;
    }

    /**
     * A plain text search: a matching string typed by hand also counts.
     */
    public boolean containsToken(TextToken token) {
        return getText().toString().contains(token.toString());
    }

    /**
     * Deletes the first occurrence of the token's string and forgets the token; if the string is
     * absent, neither the text nor the list changes.
     */
    public void removeToken(TextToken token) {
        if (token == null) {
            return;
        }
        clearHighlight();
        SpannableStringBuilder ssb = new SpannableStringBuilder(getText());
        String text = ssb.toString();
        int start = text.indexOf(token.toString());
        if (start > -1) {
            try {
                // The token leaves the list before setText, so the watcher run by setText no
                // longer colours it.
                tokens.remove(token);

                setText(ssb.delete(start, start + token.toString().length()));
                setSelection(start);
            } catch (Exception e) {
            }
        }
    }
}
