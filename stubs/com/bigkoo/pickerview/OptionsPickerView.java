// Stand-in for Android-PickerView (com.bigkoo.pickerview): an options picker of one to three linked
// wheels in a bottom dialog; confirm calls the listener with the selected index of each level.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView {
    private final PickerDialog dialog;
    private final NumberPicker wheel1, wheel2, wheel3;
    private List<?> items1 = Collections.emptyList();
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;
    private View.OnClickListener cancelListener;

    private OptionsPickerView(final Builder builder) {
        dialog = new PickerDialog(builder.context, builder.title, builder.submitColor, builder.cancelColor,
                builder.textColorCenter, builder.contentTextSize, builder.outSideCancelable);
        wheel1 = dialog.addWheel();
        wheel2 = dialog.addWheel();
        wheel3 = dialog.addWheel();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLevel2();
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLevel3();
            }
        });
        dialog.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This stub dismisses the dialog before calling the listener, while
                // Android-PickerView's confirm returns the selection first and dismisses
                // afterwards.
                dialog.dismiss();
                if (builder.listener != null && !items1.isEmpty()) {
                    int i1 = Math.min(wheel1.getValue(), items1.size() - 1);
                    int i2 = items2 == null ? 0 : clamp(wheel2.getValue(), childAt(items2, i1));
                    int i3 = items3 == null ? 0 : clamp(wheel3.getValue(), childAt(childAt(items3, i1), i2));
                    builder.listener.onOptionsSelect(i1, i2, i3, v);
                }
            }
        });
        dialog.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        items1 = options1Items == null ? Collections.emptyList() : options1Items;
        items2 = options2Items;
        items3 = options3Items;
        wheel2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        PickerDialog.fill(wheel1, texts(items1));
        fillLevel2();
    }

    /** Called when the picker is closed with its cancel button. */
    public void setOnCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private void fillLevel2() {
        if (items2 != null) {
            PickerDialog.fill(wheel2, texts(childAt(items2, wheel1.getValue())));
        }
        fillLevel3();
    }

    private void fillLevel3() {
        if (items3 != null) {
            PickerDialog.fill(wheel3, texts(childAt(childAt(items3, wheel1.getValue()), wheel2.getValue())));
        }
    }

    private static int clamp(int index, List<?> list) {
        return Math.max(0, Math.min(index, list.size() - 1));
    }

    private static List<?> childAt(List<?> list, int index) {
        return list != null && index < list.size() && list.get(index) != null
                ? (List<?>) list.get(index) : Collections.emptyList();
    }

    private static List<String> texts(List<?> items) {
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        return texts;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int textColorCenter;
        private int contentTextSize;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /** Row spacing of the wheels; the NumberPicker wheels here keep their own spacing. */
        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public Builder setContentTextSize(int sizeSp) {
            contentTextSize = sizeSp;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
