package com.welleno.rubberhose.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A number box between a minus and a plus button. The number never goes below 0; the box also
 * accepts typed digits.
 */
public class AddAndSubView extends LinearLayout {
    private EditText et_num;

    public AddAndSubView(Context context) {
        this(context, null);
    }

    public AddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Button sub = new Button(context);
        sub.setText("－");
        et_num = new EditText(context);
        et_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_num.setGravity(Gravity.CENTER);
        et_num.setSingleLine(true);
        et_num.setMinEms(4);
        Button add = new Button(context);
        add.setText("＋");
        addView(sub);
        addView(et_num);
        addView(add);
        setNum(0);
        sub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getNum() > 0) {
                    setNum(getNum() - 1);
                }
            }
        });
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setNum(getNum() + 1);
            }
        });
    }

    public int getNum() {
        String text = et_num.getText().toString().trim();
        if (text.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setNum(int num) {
        et_num.setText(String.valueOf(num));
        et_num.setSelection(et_num.getText().length());
    }
}
