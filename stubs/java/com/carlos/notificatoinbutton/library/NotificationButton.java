/*
 * A small stand-in for the NotificationButton library, written for this project: a Button that shows
 * the number given to setNotificationNumber after its own text (e.g. "评论 5").
 */
package com.carlos.notificatoinbutton.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class NotificationButton extends Button {

    /** The button's text before any number was shown. */
    private CharSequence label;

    public NotificationButton(Context context) {
        super(context);
    }

    public NotificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNotificationNumber(int number) {
        if (label == null) {
            label = getText();
        }
        setText(label + " " + number);
    }
}
