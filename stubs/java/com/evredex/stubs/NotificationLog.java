/*
 * Part of the device stand-in: Robolectric's notification manager, which also keeps every
 * notification ever posted, so that the host can show one that the app posts and removes at once.
 */
package com.evredex.stubs;

import android.app.Notification;
import android.app.NotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(NotificationManager.class)
public class NotificationLog extends ShadowNotificationManager {
    public static final List<Notification> posted = new CopyOnWriteArrayList<>();

    @Override
    @Implementation
    protected void notify(String tag, int id, Notification notification) {
        // The notification is kept here even after a cancel, unlike NotificationManager's active
        // list.
        posted.add(notification);
        super.notify(tag, id, notification);
    }
}
