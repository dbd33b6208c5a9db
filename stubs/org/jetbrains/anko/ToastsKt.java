// Stand-in for Anko (org.jetbrains.anko): the Kotlin top-level toast helpers as the static methods
// Java sees, showing a plain android Toast.
package org.jetbrains.anko;

import android.content.Context;
import android.widget.Toast;

public final class ToastsKt {
    private ToastsKt() {
    }

    public static Toast toast(Context receiver, CharSequence message) {
        Toast toast = Toast.makeText(receiver, message, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
