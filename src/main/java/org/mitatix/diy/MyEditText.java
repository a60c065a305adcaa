/*
 * An EditText that regroups typed characters into space-separated blocks according to a numbered
 * rule, and shows its right compound drawable as a clear button. The clear button appears only
 * while the field is focused and non-empty. setRule chooses the grouping and caps the length,
 * spaces included. After each change, the watcher strips spaces, reformats through formatText,
 * rewrites the text when it differs, moves the cursor to the end, and sends a text-change
 * broadcast. A tap on the right drawable's area clears the field, and long press is disabled.
 */
package org.mitatix.diy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mitatix.sys.a.BroadcastSender;

import org.mitatix.utils.helper.Logger;

/**
 * 格式化输入框
 */
public class MyEditText extends EditText {
    private static final String TAG = MyEditText.class.getSimpleName();

    /**
     * Captured once from the right drawable set in layout; hiding swaps in null, so this field is
     * the only copy that lets the icon come back.
     */
    private Drawable clearDrawable;
    /**
     * With the default 0, formatText returns its input unchanged, and no length filter is set
     * until setRule is called.
     */
    private int rule = 0; //格式化规则

    public MyEditText(Context context) {
        super(context);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLongClickable(false);// 禁止长按操作（粘贴、删除、全选等）
        cancelLongPress();
        clearDrawable = getCompoundDrawables()[2];
        setOnFocusChangeListener(new ClearFocusListener());
        addTextChangedListener(new FormatTextWatcher());
        setClearDrawableVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The hit area is the band between the total right padding, which includes the
                // drawable, and the plain padding. When the drawable is hidden, the two paddings
                // are equal and the band is empty, so a tap cannot clear the field.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {//清空输入框操作
                    this.setText("");
                }
                break;

            default:
                break;

        }

        // The event still reaches EditText, so focus and cursor handling keep working after a
        // clear.
        return super.onTouchEvent(event);
    }

    /**
     * 实现VIEW获取焦点时显示隐藏删除按钮
     */
    private class ClearFocusListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                boolean hasText = getText().toString().length() < 1 ? false : true;
                setClearDrawableVisible(hasText);
            } else {
                setClearDrawableVisible(false);
            }
        }

    }

    /**
     * 实现VIEW输入(删除)自动隐藏(显示)删除按钮，自动格式化字符串
     */
    private class FormatTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            Logger.debug(TAG, "afterTextChanged." + this);
            boolean hasText = getText().toString().length() > 0;
            setClearDrawableVisible(hasText);

            // Spaces are stripped first so that earlier separators do not count toward the group
            // widths.
            String oldStr = MyEditText.this.getText().toString().replaceAll(" ", "");
            String newStr = formatText(oldStr);
            Logger.debug(TAG, "newStr=" + newStr);
            // setText fires this watcher again. On that nested pass the text is already formatted,
            // so this equality check stops the recursion.
            if (!getText().toString().equals(newStr)) {
                setText(newStr);
                Logger.debug(TAG, "getText().toString()=" + getText().toString().length());
                Logger.debug(TAG, "newStr=" + newStr.length());
            }

            // The cursor always goes to the end, so an edit in the middle of the text moves it to
            // the end.
            Selection.setSelection(getText(), newStr.length());

            // This also runs on the nested pass started by setText, so one reformatting edit sends
            // two broadcasts.
            BroadcastSender.sendTextChangeBroadcast(getContext());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.debug(TAG, "beforeTextChanged.");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.debug(TAG, "onTextChanged.");
        }

    }

    /**
     * 设置输入规则。
     * <p>
     * 1.格式:3 + 4 + 4， 最大13 <br>
     * 2.格式：6 + 8 + 4， 最大20<br>
     * 3.格式：4 + 4 + 4 + 4 + 4， 最大24<br>
     * 4.格式：4 + 4 + 4 + 3， 最大18<br>
     * 5.格式：4 + 4 + 4 + 4 + 3， 最大23<br>
     * 6.格式：4 + 4 + 4 + 5， 最大20<br>
     * 7.格式：4 + 4 + 4 + 4 + 2， 最大22<br>
     * 8.格式：4 + 4 + 4 + 4 + 3， 最大23<br>
     * 9.格式：4 + 4 + 4 + 4 + 2， 最大22<br>
     * 10.格式：3 + 3， 最大7<br>
     * </p>
     */
    public void setRule(int rule) {
        // Each maximum counts digits plus spaces. For example, rule 1 is 3 + 4 + 4 = 11 characters
        // plus 2 spaces = 13, and rule 10 is 3 + 3 + 1 = 7. Any other rule gets 0, which blocks
        // all input.
        int maxLen = 20;
        this.rule = rule;
        if (this.rule == 1) {
            maxLen = 13;
        } else if (this.rule == 2) {
            maxLen = 20;
        } else if (this.rule == 3) {
            maxLen = 24;
        } else if (this.rule == 4) {
            maxLen = 18;
        } else if (this.rule == 5) {
            maxLen = 23;
        } else if (this.rule == 6) {
            maxLen = 20;
        } else if (this.rule == 7) {
            maxLen = 22;
        } else if (this.rule == 8) {
            maxLen = 23;
        } else if (this.rule == 9) {
            maxLen = 22;
        } else if (this.rule == 10) {
            maxLen = 7;
        } else {
            maxLen = 0;
        }

        //限制用户最大输入长度
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }

    /**
     * 格式化文本
     *
     * @param src 原字符串
     * @return 格式化后的字符串
     */
    public String formatText(String src) {
        String[] arr = null;
        String str = "";

        Pattern p = null;
        if (this.rule == 1) {
            // Each group takes n characters if available, else whatever is left. For example, rule
            // 1 on "1381234567" yields "138", "1234", "567", giving "138 1234 567". Input longer
            // than the pattern's total (11 here) fails matches(), so arr stays null.
            p = Pattern.compile("(.{3}|.{0,3})(.{4}|.{0,4})(.{4}|.{0,4})");
        } else if (this.rule == 2) {
            p = Pattern.compile("(.{6}|.{0,6})(.{8}|.{0,8})(.{4}|.{0,4})");
        } else if (this.rule == 3) {
            p = Pattern.compile("(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})");
        } else if (this.rule == 4) {
            p = Pattern.compile("(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{3}|.{0,3})");
        } else if (this.rule == 5) {
            p = Pattern.compile("(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{3}|.{0,3})");
        } else if (this.rule == 6) {
            p = Pattern.compile("(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{5}|.{0,5})");
        } else if (this.rule == 7) {
            p = Pattern.compile("(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{2}|.{0,2})");
        } else if (this.rule == 8) {
            p = Pattern.compile("(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{3}|.{0,3})");
        } else if (this.rule == 9) {
            p = Pattern.compile("(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{2}|.{0,2})");
        } else if (this.rule == 10) {
            p = Pattern.compile("(.{3}|.{0,3})(.{3}|.{0,3})");
        }

        if (p != null) {
            Matcher m = p.matcher(src);
            if (m.matches()) {
                // groupCount is the number of groups in the pattern, e.g. 3 for rule 1, so arr
                // holds one entry per block.
                int count = m.groupCount();
                arr = new String[count];
                for (int i = 1; i <= count; i++) {
                    arr[i - 1] = m.group(i);
                }
            }
        }

        if (arr != null && arr.length > 0) {
            for (int i = 0; i < arr.length; i++) {
                // Empty trailing groups are skipped to avoid doubled spaces, and trim removes the
                // final separator.
                if (arr[i].equals("")) {
                    continue;
                }
                str += arr[i] + " ";
            }
            str = str.trim();
        } else {
            // Used for rule 0 or unknown rules, and when the input is too long to match; the text
            // is returned as given, which in afterTextChanged is already free of spaces.
            str = src;
        }

        return str;
    }

    /**
     * 设置删除图片的显示与隐藏
     *
     * @param visible 显示为true  隐藏false
     */
    protected void setClearDrawableVisible(boolean visible) {
        Drawable rightDrawable = null;
        if (visible) {
            rightDrawable = clearDrawable;
        }
        // Only the right slot changes; the other three drawables are passed back as they are.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }

    
}
