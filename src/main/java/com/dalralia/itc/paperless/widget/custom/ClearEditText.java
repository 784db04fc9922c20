/*
 * An EditText that shows a clear icon in its right drawable slot while it has focus and holds
 * text, and empties itself when a touch is released over that icon. The constructor picks the
 * icon, registers the view as its own focus and text listener, and starts with the icon hidden.
 * onFocusChange stores focus in a field that onTextChanged reads, so text edits only toggle the
 * icon while the field is focused.
 */
package com.dalralia.itc.paperless.widget.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.util.DeviceUtils;

/**
 * 带清空按钮的EditText
 */
public class ClearEditText extends EditText implements
        TextWatcher, View.OnFocusChangeListener {
    private Drawable clearIcon;//图片
    private Context context;
    private boolean focused;//是否有焦点
    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        //获取Drawable
        clearIcon = getCompoundDrawables()[2];
        // A right drawable set in XML is kept as the clear icon; a built-in tablet or phone icon
        // is chosen only when none was set.
        if (clearIcon == null){
            if(DeviceUtils.isTablet(this.context)){
                clearIcon = getResources().getDrawable(R.drawable.icon_qingchu_nz);
            }else{
                clearIcon = getResources().getDrawable(R.drawable.icon_qingchu_n_m);
            }
        }
        //规定尺寸大小
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        // Hiding the icon empties the right slot, which onTouchEvent checks so that touches are
        // ignored while the icon is hidden.
        setClearIconVisible(false);//一开始按钮不可见
        //焦点变化监听
        setOnFocusChangeListener(this);
        //输入内容变化监听
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            // On regaining focus the icon shows only if text is present: "ab" shows it, while an
            // empty field leaves it hidden.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // The left, top and bottom drawables are read and passed back so they are kept, and the
        // icon is drawn with the bounds set in the constructor.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                int x = (int) event.getX();
                // The x hit area runs from the start of the total right padding, which includes
                // the drawable, to the inner edge of the plain right padding.
                boolean touchableX = x > (getWidth()
                        - getTotalPaddingRight())
                        && (x < ((getWidth() - getPaddingRight())));
                int y =(int)event.getY();
                // Treats the icon as vertically centred: with a height of 100 and an icon of 40,
                // ytop is 30, so y must fall strictly between 30 and 70.
                int ytop = (getHeight() - getCompoundDrawables()[2].getBounds().height()) / 2;
                boolean touchableY = y > ytop
                        && (y < (ytop + getCompoundDrawables()[2].getBounds().height()));
                if (touchableX && touchableY) {
                    // Clearing triggers onTextChanged, which hides the icon while the field has
                    // focus.
                    this.setText("");
                }
            }
        }
        // The event is always passed on, so the normal cursor and focus handling still runs after
        // a clear.
        return super.onTouchEvent(event);
    }

    public interface ClearCallback {

    }

    ClearCallback callback = null;
}
