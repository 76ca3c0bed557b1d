// The host's content service, as the device has it: a change to a URI also reaches the observers
// of the URIs below it (Robolectric's own resolver tells only those of the URI and its ancestors).
package com.htc.uefa.host;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(ContentResolver.class)
public class DeviceContentResolver extends ShadowContentResolver {
    private final Map<ContentObserver, Uri> observed = new ConcurrentHashMap<ContentObserver, Uri>();

    @Implementation
    @Override
    protected void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        super.registerContentObserver(uri, notifyForDescendants, observer);
        observed.put(observer, uri);
    }

    @Implementation
    @Override
    protected void unregisterContentObserver(ContentObserver observer) {
        super.unregisterContentObserver(observer);
        observed.remove(observer);
    }

    @Implementation
    @Override
    protected void notifyChange(Uri uri, ContentObserver self, int flags) {
        super.notifyChange(uri, self, flags);
        String changed = uri.getPath() + "/";
        for (Map.Entry<ContentObserver, Uri> entry : observed.entrySet()) {
            Uri below = entry.getValue();
            if (entry.getKey() != self && uri.getAuthority().equals(below.getAuthority())
                    && below.getPath().startsWith(changed)) {
                entry.getKey().dispatchChange(false, uri);
            }
        }
    }
}
