/*
 * Holds one server URL and tells registered PropertyChangeListeners about each change under the
 * property name "ServerUrl"; updateServerURL just passes its argument to setServerUrl.
 */
package com.welletro.stratus.filerepo.event;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class AbstractServerUrlChangeNotifier implements ServerUrlChangeNotifier {
    private final String propName = "ServerUrl";
    private String serverUrl;

    private PropertyChangeSupport propertyChangelisteners;
    public AbstractServerUrlChangeNotifier() {
        this.propertyChangelisteners = new PropertyChangeSupport(this);
    }
    
    public synchronized void addServerUrlChangeListener(PropertyChangeListener l) {
        this.propertyChangelisteners.addPropertyChangeListener(l);
    }

    public synchronized void removeServerUrlChangeListener(PropertyChangeListener l) {
        this.propertyChangelisteners.removePropertyChangeListener(l);
    }

    public synchronized void setServerUrl(String serverUrl) {
        
        // Null or empty input is silently ignored, so once a URL has been stored it can never be
        // cleared back to null.
        if (serverUrl == null || serverUrl.isEmpty()) {
            return;
        }
        if (!serverUrl.equals(this.serverUrl)) {
            String oldValue = this.serverUrl;
            this.serverUrl = serverUrl;
            // The first accepted URL fires with an old value of null, and setting the same URL
            // again fires nothing.
            this.propertyChangelisteners.firePropertyChange(propName, oldValue, serverUrl);
        }
            
            
    }

    @Override
    public void updateServerURL(String serverUrl) {
        setServerUrl(serverUrl);

    }
}
